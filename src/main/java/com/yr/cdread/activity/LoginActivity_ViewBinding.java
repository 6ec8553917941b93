/*
 * Wires LoginActivity's three view fields and six click handlers from an inflated view, and tears
 * them down in unbind. Each clickable view is kept in a field so that unbind can remove its
 * listener later. Every listener is a DebouncingOnClickListener that forwards to the matching
 * activity method, so a burst of rapid taps does not trigger the handler repeatedly.
 */
package com.yr.cdread.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yr.cdread.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view2131296424;

  private View view2131296503;

  private View view2131296504;

  private View view2131296505;

  private View view2131296935;

  private View view2131296937;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source,
            R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tvPhoneNum = Utils.findRequiredViewAsType(source,
            R.id.tv_phone_num, "field 'tvPhoneNum'", EditText.class);
    // The login button is both a bound field and a click target: it is found once, cast for the
    // field, and then given its listener.
    view = Utils.findRequiredView(source,
            R.id.tv_btn_login, "field 'tvBtnLogin' and method 'clickObtainVerifyCode'");
    target.tvBtnLogin = Utils.castView(view,
            R.id.tv_btn_login, "field 'tvBtnLogin'", TextView.class);
    // The view is kept so unbind can detach the listener it is about to receive.
    view2131296935 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickObtainVerifyCode();
      }
    });
    // The protocol, back and three platform-login views have click handlers only; they are stored
    // only so their listeners can be removed.
    view = Utils.findRequiredView(source, R.id.tv_btn_protocol, "method 'clickBtnProtocol'");
    view2131296937 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnProtocol();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back, "method 'clickBack'");
    view2131296424 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_login_qq, "method 'clickQQ'");
    view2131296503 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickQQ();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_login_wechat, "method 'clickWechat'");
    view2131296504 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWechat();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_login_weibo, "method 'clickWeibo'");
    view2131296505 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWeibo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, because the target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tvPhoneNum = null;
    target.tvBtnLogin = null;

    // Removing each listener stops these views from calling back into the activity after
    // unbinding; each stored view reference is then dropped.
    view2131296935.setOnClickListener(null);
    view2131296935 = null;
    view2131296937.setOnClickListener(null);
    view2131296937 = null;
    view2131296424.setOnClickListener(null);
    view2131296424 = null;
    view2131296503.setOnClickListener(null);
    view2131296503 = null;
    view2131296504.setOnClickListener(null);
    view2131296504 = null;
    view2131296505.setOnClickListener(null);
    view2131296505 = null;
  }
}
