/*
 * Attaches the recharge screen's views and click handlers to a RechargeCoinActivity, and detaches
 * them again. The constructor finds three recycler views and two image views by id and stores them
 * in the activity's fields. It also hooks debounced click listeners that forward to the activity's
 * click methods. The four clicked views are also kept here so that unbind can remove their
 * listeners. The constructor must run before unbind, and unbind works only once.
 */
package com.yr.cdread.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yr.cdread.R;

public class RechargeCoinActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind call hits the guard and throws.
   */
  private RechargeCoinActivity target;

  private View viewWxSelect;

  private View viewZfbSelect;

  private View viewPay;

  private View viewBack;

  @UiThread
  public RechargeCoinActivity_ViewBinding(final RechargeCoinActivity target, View source) {
    this.target = target;

    View view;
    target.rvNormalPayRuleList = Utils.findRequiredViewAsType(source, R.id.rv_normal_pay_rules, "field 'rvNormalPayRuleList'", RecyclerView.class);
    target.rvSalePayRuleList = Utils.findRequiredViewAsType(source, R.id.rv_sale_pay_rules, "field 'rvSalePayRuleList'", RecyclerView.class);
    target.rvVipRules = Utils.findRequiredViewAsType(source, R.id.rv_vip_rules, "field 'rvVipRules'", RecyclerView.class);
    // The WeChat icon is both a field and a click target, so it is looked up once, cast for the
    // field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.iv_wx_select, "field 'iv_wx_select' and method 'clickWxSelect'");
    target.iv_wx_select = Utils.castView(view, R.id.iv_wx_select, "field 'iv_wx_select'", ImageView.class);
    viewWxSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWxSelect(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_zfb_select, "field 'iv_zfb_select' and method 'clickZfbSelect'");
    target.iv_zfb_select = Utils.castView(view, R.id.iv_zfb_select, "field 'iv_zfb_select'", ImageView.class);
    viewZfbSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickZfbSelect(p0);
      }
    });
    // The pay button and the back icon get only click handlers; no activity field is set for them.
    view = Utils.findRequiredView(source, R.id.tv_pay, "method 'clickPay'");
    viewPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPay(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RechargeCoinActivity target = this.target;
    // Nulling target before anything else makes a repeated unbind fail fast instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvNormalPayRuleList = null;
    target.rvSalePayRuleList = null;
    target.rvVipRules = null;
    target.iv_wx_select = null;
    target.iv_zfb_select = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the released activity.
    viewWxSelect.setOnClickListener(null);
    viewWxSelect = null;
    viewZfbSelect.setOnClickListener(null);
    viewZfbSelect = null;
    viewPay.setOnClickListener(null);
    viewPay = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
