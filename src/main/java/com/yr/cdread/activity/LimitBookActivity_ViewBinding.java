/*
 * Binds LimitBookActivity's annotated fields to views in the given root and wires both retry views
 * to onTryArainClicked. The constructor does all lookups at once; unbind reverses them and may be
 * called only once.
 */
package com.yr.cdread.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yr.cdread.R;
import com.yr.cdread.widget.SuperSwipeRefreshLayout;

public class LimitBookActivity_ViewBinding implements Unbinder {
  private LimitBookActivity target;

  /**
   * Kept so unbind can detach the click listener from the error retry view.
   */
  private View tvErrorTryAgain;

  private View tvEmptyTryAgain;

  @UiThread
  public LimitBookActivity_ViewBinding(final LimitBookActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at binding time if the id is missing or has another type; the text names
    // the field for that error.
    target.rvLimitBooks = Utils.findRequiredViewAsType(source, R.id.rv_limit_books, "field 'rvLimitBooks'", RecyclerView.class);
    target.rvLimitTabs = Utils.findRequiredViewAsType(source, R.id.rv_limit_tabs, "field 'rvLimitTabs'", RecyclerView.class);
    target.tvRemainHour = Utils.findRequiredViewAsType(source, R.id.tv_remain_hour, "field 'tvRemainHour'", TextView.class);
    target.tvRemainMinute = Utils.findRequiredViewAsType(source, R.id.tv_remain_minute, "field 'tvRemainMinute'", TextView.class);
    target.tvRemainSecond = Utils.findRequiredViewAsType(source, R.id.tv_remain_second, "field 'tvRemainSecond'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.layout_swipe_refresh, "field 'refreshLayout'", SuperSwipeRefreshLayout.class);
    target.tvPlanProcess = Utils.findRequiredViewAsType(source, R.id.tv_plan_process, "field 'tvPlanProcess'", TextView.class);
    target.tvSaleProcess = Utils.findRequiredViewAsType(source, R.id.tv_sale_process, "field 'tvSaleProcess'", TextView.class);
    target.countDownLayout = Utils.findRequiredViewAsType(source, R.id.layout_count_down, "field 'countDownLayout'", ViewGroup.class);
    target.tvRemindBtn = Utils.findRequiredViewAsType(source, R.id.tv_remind_btn, "field 'tvRemindBtn'", TextView.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.layout_main, "field 'mainLayout'", ViewGroup.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'emptyLayout'", ViewGroup.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.layout_network_error, "field 'errorLayout'", ViewGroup.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'loadingLayout'", ViewGroup.class);
    target.ivLoadingImage = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoadingImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_error_try_again, "method 'onTryArainClicked'");
    tvErrorTryAgain = view;
    // The debouncing listener ignores rapid repeat taps, so one burst of taps starts at most one
    // reload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTryArainClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_empty_try_again, "method 'onTryArainClicked'");
    tvEmptyTryAgain = view;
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
    LimitBookActivity target = this.target;
    // A second call finds the target already cleared and throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding views after unbinding.
    target.rvLimitBooks = null;
    target.rvLimitTabs = null;
    target.tvRemainHour = null;
    target.tvRemainMinute = null;
    target.tvRemainSecond = null;
    target.refreshLayout = null;
    target.tvPlanProcess = null;
    target.tvSaleProcess = null;
    target.countDownLayout = null;
    target.tvRemindBtn = null;
    target.mainLayout = null;
    target.emptyLayout = null;
    target.errorLayout = null;
    target.loadingLayout = null;
    target.ivLoadingImage = null;

    // The listeners capture the target, so they are removed before the view references are
    // dropped.
    tvErrorTryAgain.setOnClickListener(null);
    tvErrorTryAgain = null;
    tvEmptyTryAgain.setOnClickListener(null);
    tvEmptyTryAgain = null;
  }
}
