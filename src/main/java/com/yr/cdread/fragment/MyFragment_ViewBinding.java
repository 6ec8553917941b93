/*
 * Binds MyFragment's eight view fields from the inflated view and sends clicks on the avatar and
 * on the user-detail layout to onUserInfoClicked. unbind reverses this only once and throws if
 * called again.
 */
package com.yr.cdread.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yr.cdread.R;

public class MyFragment_ViewBinding implements Unbinder {
  private MyFragment target;

  /**
   * Kept so unbind can remove the avatar's click listener.
   */
  private View userIconView;

  private View userDetailView;

  @UiThread
  public MyFragment_ViewBinding(final MyFragment target, View view) {
    this.target = target;

    View view1;
    target.tvUserName = Utils.findRequiredViewAsType(view, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tv_balance = Utils.findRequiredViewAsType(view, R.id.tv_balance, "field 'tv_balance'", TextView.class);
    // The avatar is both a field and a click source. It is looked up once and then cast to
    // ImageView, and the description names both uses in any missing-view error.
    view1 = Utils.findRequiredView(view, R.id.img_user_icon, "field 'imgUserIcon' and method 'onUserInfoClicked'");
    target.imgUserIcon = Utils.castView(view1, R.id.img_user_icon, "field 'imgUserIcon'", ImageView.class);
    userIconView = view1;
    // Passes the clicked view on, but onUserInfoClicked picks its screen from the login button
    // text, not from which view was tapped.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserInfoClicked(p0);
      }
    });
    target.tv_btn_login = Utils.findRequiredViewAsType(view, R.id.tv_btn_login, "field 'tv_btn_login'", TextView.class);
    target.tvBookMoney = Utils.findRequiredViewAsType(view, R.id.tv_book_money, "field 'tvBookMoney'", TextView.class);
    target.tvVipDate = Utils.findRequiredViewAsType(view, R.id.tv_vip_date, "field 'tvVipDate'", TextView.class);
    target.tvDredge = Utils.findRequiredViewAsType(view, R.id.tv_dredge, "field 'tvDredge'", TextView.class);
    target.ivMessage = Utils.findRequiredViewAsType(view, R.id.img_message, "field 'ivMessage'", ImageView.class);
    // The detail layout has no field; it is kept only in userDetailView so its listener can be
    // removed.
    view1 = Utils.findRequiredView(view, R.id.layout_user_detail, "method 'onUserInfoClicked'");
    userDetailView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserInfoClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first, so a second unbind call hits the exception above.
    this.target = null;

    target.tvUserName = null;
    target.tv_balance = null;
    target.imgUserIcon = null;
    target.tv_btn_login = null;
    target.tvBookMoney = null;
    target.tvVipDate = null;
    target.tvDredge = null;
    target.ivMessage = null;

    userIconView.setOnClickListener(null);
    userIconView = null;
    userDetailView.setOnClickListener(null);
    userDetailView = null;
  }
}
