/*
 * Binds the six view fields of VipCenterActivity from the layout and wires the back button to
 * clickBack. The constructor fills the fields, and unbind nulls them again and removes the click
 * listener.
 */
package com.yr.cdread.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yr.cdread.R;
import com.yr.cdread.widget.PayMethodView;
import com.yr.cdread.widget.QYRecycleView;

public class VipCenterActivity_ViewBinding implements Unbinder {
  private VipCenterActivity target;

  private View backView;

  @UiThread
  public VipCenterActivity_ViewBinding(final VipCenterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", QYRecycleView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_vip_time = Utils.findRequiredViewAsType(source, R.id.tv_vip_time, "field 'tv_vip_time'", TextView.class);
    target.tv_pop_message = Utils.findRequiredViewAsType(source, R.id.tv_pop_message, "field 'tv_pop_message'", TextView.class);
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
    target.payMethodView = Utils.findRequiredViewAsType(source, R.id.layout_pay_method, "field 'payMethodView'", PayMethodView.class);
    // The back view is kept so that unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
    backView = view;
    // The debouncing listener drops rapid repeat taps before they reach clickBack.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipCenterActivity target = this.target;
    // A second unbind call fails here, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.tv_name = null;
    target.tv_vip_time = null;
    target.tv_pop_message = null;
    target.iv_head = null;
    target.payMethodView = null;

    // Removing the listener drops the listener's hold on the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
