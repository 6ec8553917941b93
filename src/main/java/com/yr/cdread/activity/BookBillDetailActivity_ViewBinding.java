/*
 * Connects the activity's view fields and click handlers to its layout. The constructor finds each
 * required view by id, casts it, assigns it to the activity's fields and wires five clickable
 * views to the activity's methods through debouncing click listeners. unbind undoes this, clearing
 * the fields and listeners so the activity no longer holds its views; it may be called only once.
 */
package com.yr.cdread.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yr.cdread.R;

public class BookBillDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; used to detect a second unbind.
   */
  private BookBillDetailActivity target;

  /**
   * Kept so unbind can remove the listener; both retry views call onTryArainClicked.
   */
  private View viewErrorTryAgain;

  private View viewEmptyTryAgain;

  private View viewBack;

  private View viewShare;

  private View viewCollect;

  @UiThread
  public BookBillDetailActivity_ViewBinding(final BookBillDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails, naming the quoted field, if the id is missing from the layout
    // or has another view type.
    target.tvBookBillName = Utils.findRequiredViewAsType(source, R.id.tv_book_bill_name, "field 'tvBookBillName'", TextView.class);
    target.tvBookBillDesc = Utils.findRequiredViewAsType(source, R.id.tv_book_bill_desc, "field 'tvBookBillDesc'", TextView.class);
    target.tvBookBillNums = Utils.findRequiredViewAsType(source, R.id.tv_book_bill_nums, "field 'tvBookBillNums'", TextView.class);
    target.rvBookList = Utils.findRequiredViewAsType(source, R.id.rv_book_list, "field 'rvBookList'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    target.tvCollect = Utils.findRequiredViewAsType(source, R.id.tv_collect, "field 'tvCollect'", TextView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'emptyLayout'", ViewGroup.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.layout_network_error, "field 'errorLayout'", ViewGroup.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'loadingLayout'", ViewGroup.class);
    target.ivLoadingImage = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoadingImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_error_try_again, "method 'onTryArainClicked'");
    viewErrorTryAgain = view;
    // DebouncingOnClickListener drops clicks that arrive right after another, so a fast double tap
    // runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTryArainClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_empty_try_again, "method 'onTryArainClicked'");
    viewEmptyTryAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTryArainClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onBackIconClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackIconClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_share, "method 'onShareBtnClicked'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_collect, "method 'onCollectBtnClicked'");
    viewCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCollectBtnClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BookBillDetailActivity target = this.target;
    // Clearing target first makes a second call throw instead of touching views that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBookBillName = null;
    target.tvBookBillDesc = null;
    target.tvBookBillNums = null;
    target.rvBookList = null;
    target.scrollView = null;
    target.tvCollect = null;
    target.emptyLayout = null;
    target.errorLayout = null;
    target.loadingLayout = null;
    target.ivLoadingImage = null;

    // Removing the listeners stops the views from reaching the activity through the anonymous
    // listeners.
    viewErrorTryAgain.setOnClickListener(null);
    viewErrorTryAgain = null;
    viewEmptyTryAgain.setOnClickListener(null);
    viewEmptyTryAgain = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewCollect.setOnClickListener(null);
    viewCollect = null;
  }
}
