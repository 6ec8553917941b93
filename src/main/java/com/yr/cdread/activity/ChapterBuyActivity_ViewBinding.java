/*
 * Binds ChapterBuyActivity's nine annotated view fields to views found in a source view, and
 * throws if any id is missing or has the wrong type. unbind sets all of them back to null.
 */
package com.yr.cdread.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yr.cdread.R;

public class ChapterBuyActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private ChapterBuyActivity target;

  @UiThread
  public ChapterBuyActivity_ViewBinding(ChapterBuyActivity target, View source) {
    this.target = target;

    // No click listeners are attached here; the activity sets its own in initData, so unbind has
    // only fields to clear.
    target.tv_pay = Utils.findRequiredViewAsType(source, R.id.tv_pay, "field 'tv_pay'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_book_price, "field 'tvPrice'", TextView.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.layout_main, "field 'mainLayout'", ViewGroup.class);
    target.buyRuleLayout = Utils.findRequiredViewAsType(source, R.id.layout_buy_rule, "field 'buyRuleLayout'", LinearLayout.class);
    target.rvBuyRule = Utils.findRequiredViewAsType(source, R.id.rv_buy_rule, "field 'rvBuyRule'", RecyclerView.class);
    target.imgAutoBuy = Utils.findRequiredViewAsType(source, R.id.img_auto_buy_select, "field 'imgAutoBuy'", ImageView.class);
    target.tvUserBalance = Utils.findRequiredViewAsType(source, R.id.tv_user_balance, "field 'tvUserBalance'", TextView.class);
    target.tvSrcPrice = Utils.findRequiredViewAsType(source, R.id.tv_src_price, "field 'tvSrcPrice'", TextView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'rootLayout'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the activity reachable after the field is cleared, so its views can
    // still be nulled; a second call throws.
    ChapterBuyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_pay = null;
    target.tvPrice = null;
    target.mainLayout = null;
    target.buyRuleLayout = null;
    target.rvBuyRule = null;
    target.imgAutoBuy = null;
    target.tvUserBalance = null;
    target.tvSrcPrice = null;
    // Clearing these fields releases the view hierarchy from the activity, which then must not
    // touch its views.
    target.rootLayout = null;
  }
}
