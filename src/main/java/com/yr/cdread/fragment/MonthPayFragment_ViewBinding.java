/*
 * Binds MonthPayFragment's views by id and wires its two retry views. The constructor fills the
 * fragment's fields from the inflated source view, and unbind clears them again. It must be
 * constructed first, and unbind works only once, because it nulls target and throws on a second
 * call. The retry views in the error layout and in the empty layout both call the same fragment
 * method, onTryArainClicked.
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
import com.yr.cdread.widget.PayMethodView;

public class MonthPayFragment_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; a null value means the bindings have already been
   * cleared.
   */
  private MonthPayFragment target;

  /**
   * Kept so unbind can detach the click listener from the retry view in the error layout.
   */
  private View errorTryAgainView;

  private View emptyTryAgainView;

  @UiThread
  public MonthPayFragment_ViewBinding(final MonthPayFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field when the id is missing from source
    // or the view has another type, so the layout must contain every one of these ids.
    target.rvPlateList = Utils.findRequiredViewAsType(source, R.id.rv_plate_list, "field 'rvPlateList'", RecyclerView.class);
    target.ivBanner = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'ivBanner'", ImageView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    target.rvPayInfoList = Utils.findRequiredViewAsType(source, R.id.rv_pay_info_list, "field 'rvPayInfoList'", RecyclerView.class);
    target.payMethodView = Utils.findRequiredViewAsType(source, R.id.layout_pay_method, "field 'payMethodView'", PayMethodView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'emptyLayout'", ViewGroup.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.layout_network_error, "field 'errorLayout'", ViewGroup.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'loadingLayout'", ViewGroup.class);
    target.ivLoadingImage = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoadingImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_error_try_again, "method 'onTryArainClicked'");
    errorTryAgainView = view;
    // DebouncingOnClickListener drops a click that comes right after another one, so a quick
    // double tap retries only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTryArainClicked();
      }
    });
    // Uses the same handler as the error retry, so the empty state and the error state reload the
    // same way.
    view = Utils.findRequiredView(source, R.id.tv_empty_try_again, "method 'onTryArainClicked'");
    emptyTryAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTryArainClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MonthPayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are, so a second unbind call fails at the check above instead of
    // clearing twice.
    this.target = null;

    target.rvPlateList = null;
    target.ivBanner = null;
    target.scrollView = null;
    target.rvPayInfoList = null;
    target.payMethodView = null;
    target.emptyLayout = null;
    target.errorLayout = null;
    target.loadingLayout = null;
    target.ivLoadingImage = null;

    // Removing the listeners means the views stop holding the anonymous listeners that reference
    // the fragment.
    errorTryAgainView.setOnClickListener(null);
    errorTryAgainView = null;
    emptyTryAgainView.setOnClickListener(null);
    emptyTryAgainView = null;
  }
}
