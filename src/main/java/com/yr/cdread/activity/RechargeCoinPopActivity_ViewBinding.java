/*
 * Connects RechargeCoinPopActivity to its layout. It stores the exchange view in the activity's
 * field and forwards debounced taps on the root shadow to clickShadow. The shadow view is kept
 * here so unbind can remove its listener and release the activity's reference. Unbind works only
 * once.
 */
package com.yr.cdread.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yr.cdread.R;
import com.yr.cdread.widget.RechargeExchangeView;

public class RechargeCoinPopActivity_ViewBinding implements Unbinder {
  private RechargeCoinPopActivity target;

  private View viewRootShadow;

  @UiThread
  public RechargeCoinPopActivity_ViewBinding(final RechargeCoinPopActivity target, View source) {
    this.target = target;

    View view;
    target.rechargeExchangeView = Utils.findRequiredViewAsType(source, R.id.recharge_exchange_view, "field 'rechargeExchangeView'", RechargeExchangeView.class);
    // The shadow is looked up only to attach the click handler; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.layout_root_shadow, "method 'clickShadow'");
    viewRootShadow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShadow(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RechargeCoinPopActivity target = this.target;
    // target is nulled right after this check, so a second unbind throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rechargeExchangeView = null;

    viewRootShadow.setOnClickListener(null);
    viewRootShadow = null;
  }
}
