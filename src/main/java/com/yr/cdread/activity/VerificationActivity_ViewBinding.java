/*
 * Binds VerificationActivity's phone number, resend link and countdown views by id, failing with a
 * message that names the field if any is missing. The resend view also gets a
 * DebouncingOnClickListener that calls clickObtainAgain, so quick repeat taps are filtered out.
 * unbind nulls the three fields and the target, removes that click listener, and throws
 * IllegalStateException on a second call.
 */
package com.yr.cdread.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yr.cdread.R;

public class VerificationActivity_ViewBinding implements Unbinder {
  private VerificationActivity target;

  private View viewObtainAgain;

  @UiThread
  public VerificationActivity_ViewBinding(final VerificationActivity target, View source) {
    this.target = target;

    target.tvPhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_phone_num, "field 'tvPhoneNum'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_obtain_again, "field 'tvObtainAgain' and method 'clickObtainAgain'");
    target.tvObtainAgain = Utils.castView(view, R.id.tv_obtain_again, "field 'tvObtainAgain'", TextView.class);
    // Kept so that unbind can remove the click listener.
    viewObtainAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickObtainAgain();
      }
    });
    target.tvTimeCount = Utils.findRequiredViewAsType(source, R.id.tv_time_count, "field 'tvTimeCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerificationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPhoneNum = null;
    target.tvObtainAgain = null;
    target.tvTimeCount = null;

    viewObtainAgain.setOnClickListener(null);
    viewObtainAgain = null;
  }
}
