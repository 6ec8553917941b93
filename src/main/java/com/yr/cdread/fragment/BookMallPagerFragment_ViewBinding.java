/*
 * Connects the fragment's view fields and its two retry buttons to the inflated layout, and
 * releases them on unbind. The constructor looks up each required view by id and stores it on the
 * target, and both retry buttons call onTryArainClicked through a debouncing listener. unbind
 * nulls the fields and detaches both listeners, and it can run only once.
 */
package com.yr.cdread.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yr.cdread.R;
import com.yr.cdread.widget.SuperSwipeRefreshLayout;

public class BookMallPagerFragment_ViewBinding implements Unbinder {
  private BookMallPagerFragment target;

  private View viewErrorTryAgain;

  private View viewEmptyTryAgain;

  @UiThread
  public BookMallPagerFragment_ViewBinding(final BookMallPagerFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the view is missing or has the wrong type, and names the field in the
    // message.
    target.rvPlateList = Utils.findRequiredViewAsType(source, R.id.rv_plate_list, "field 'rvPlateList'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.layout_swipe_refresh, "field 'refreshLayout'", SuperSwipeRefreshLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'emptyLayout'", ViewGroup.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.layout_network_error, "field 'errorLayout'", ViewGroup.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'loadingLayout'", ViewGroup.class);
    target.ivLoadingImage = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoadingImage'", ImageView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.tv_error_try_again, "method 'onTryArainClicked'");
    viewErrorTryAgain = view;
    // The debouncing listener ignores clicks that follow too closely, so a double tap starts only
    // one reload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTryArainClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_empty_try_again, "method 'onTryArainClicked'");
    viewEmptyTryAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTryArainClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BookMallPagerFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPlateList = null;
    target.refreshLayout = null;
    target.emptyLayout = null;
    target.errorLayout = null;
    target.loadingLayout = null;
    target.ivLoadingImage = null;
    target.scrollView = null;

    // The button references are kept only so their listeners can be detached here.
    viewErrorTryAgain.setOnClickListener(null);
    viewErrorTryAgain = null;
    viewEmptyTryAgain.setOnClickListener(null);
    viewEmptyTryAgain = null;
  }
}
