/*
 * Binds the activity's view fields by id and wires both try-again views to onTryArainClicked
 * through a debouncing click listener. unbind reverses this: it nulls the fields, detaches the
 * listeners and clears its own target, so a second unbind call throws.
 */
package com.yr.cdread.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yr.cdread.R;
import com.yr.cdread.widget.SuperSwipeRefreshLayout;

public class BookLibraryActivity_ViewBinding implements Unbinder {
  private BookLibraryActivity target;

  /**
   * Kept so that unbind can detach this view's click listener.
   */
  private View errorTryAgainView;

  private View emptyTryAgainView;

  /**
   * Each required lookup fails with the quoted field or method name if the id is missing from
   * source or the view has the wrong type.
   */
  @UiThread
  public BookLibraryActivity_ViewBinding(final BookLibraryActivity target, View source) {
    this.target = target;

    View view;
    target.rvVipBooks = Utils.findRequiredViewAsType(source, R.id.rv_vip_books, "field 'rvVipBooks'", RecyclerView.class);
    target.rvBookProcess = Utils.findRequiredViewAsType(source, R.id.rv_book_process, "field 'rvBookProcess'", RecyclerView.class);
    target.rvBookTypes = Utils.findRequiredViewAsType(source, R.id.rv_book_types, "field 'rvBookTypes'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.layout_swipe_refresh, "field 'refreshLayout'", SuperSwipeRefreshLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'emptyLayout'", ViewGroup.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.layout_network_error, "field 'errorLayout'", ViewGroup.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'loadingLayout'", ViewGroup.class);
    target.ivLoadingImage = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoadingImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_error_try_again, "method 'onTryArainClicked'");
    errorTryAgainView = view;
    // Butterknife's DebouncingOnClickListener suppresses repeated clicks in quick succession, so
    // fast double taps do not start two reloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTryArainClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_empty_try_again, "method 'onTryArainClicked'");
    emptyTryAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTryArainClicked();
      }
    });
  }

  /**
   * target is cleared first so that a repeat call throws. After this, the activity's bound fields
   * are null, so no code may use them after unbind.
   */
  @Override
  @CallSuper
  public void unbind() {
    BookLibraryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvVipBooks = null;
    target.rvBookProcess = null;
    target.rvBookTypes = null;
    target.refreshLayout = null;
    target.emptyLayout = null;
    target.errorLayout = null;
    target.loadingLayout = null;
    target.ivLoadingImage = null;

    errorTryAgainView.setOnClickListener(null);
    errorTryAgainView = null;
    emptyTryAgainView.setOnClickListener(null);
    emptyTryAgainView = null;
  }
}
