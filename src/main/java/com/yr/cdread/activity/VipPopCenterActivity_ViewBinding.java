/*
 * Binds VipPopCenterActivity's annotated view fields and click handlers to a root view, and clears
 * them again on unbind. The constructor looks up each view by id, assigns the eight fields on the
 * target, and attaches debouncing click listeners that call clickRoot, clickBack and clickConfirm.
 * It keeps those three views so unbind can detach their listeners. unbind may be called only once.
 */
package com.yr.cdread.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yr.cdread.R;
import com.yr.cdread.widget.PayMethodView;
import com.yr.cdread.widget.QYRecycleView;
import com.yr.cdread.widget.RechargeExchangeView;

public class VipPopCenterActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it to detect a second call.
   */
  private VipPopCenterActivity target;

  private View rootView;

  private View backView;

  private View confirmView;

  @UiThread
  public VipPopCenterActivity_ViewBinding(final VipPopCenterActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails when the id is absent or the view has another type, and the description
    // string names the field in the error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", QYRecycleView.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.layout_main, "field 'mainLayout'", ViewGroup.class);
    target.payMethodView = Utils.findRequiredViewAsType(source, R.id.layout_pay_method, "field 'payMethodView'", PayMethodView.class);
    target.rechargeExchangeView = Utils.findRequiredViewAsType(source, R.id.recharge_exchange_view, "field 'rechargeExchangeView'", RechargeExchangeView.class);
    target.exchangeConfirmLayout = Utils.findRequiredViewAsType(source, R.id.layout_exchange_confirm, "field 'exchangeConfirmLayout'", ViewGroup.class);
    target.tvExchangeName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvExchangeName'", TextView.class);
    target.tvExchangePrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvExchangePrice'", TextView.class);
    target.tvExchangeRemainMoney = Utils.findRequiredViewAsType(source, R.id.tv_remain_money, "field 'tvExchangeRemainMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_root, "method 'clickRoot'");
    rootView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRoot(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'clickConfirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickConfirm(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipPopCenterActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mainLayout = null;
    target.payMethodView = null;
    target.rechargeExchangeView = null;
    target.exchangeConfirmLayout = null;
    target.tvExchangeName = null;
    target.tvExchangePrice = null;
    target.tvExchangeRemainMoney = null;

    // Listeners are removed so these views no longer call into the activity after unbinding.
    rootView.setOnClickListener(null);
    rootView = null;
    backView.setOnClickListener(null);
    backView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
