/*
 * Binds WebActivity's views by id into its fields and routes the back and close icons to back and
 * finish(View) through debouncing click listeners; unbind reverses all of it and may run only
 * once.
 */
package com.yr.cdread.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yr.cdread.R;
import com.yr.cdread.web.QYWebView;

public class WebActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind, which is how a second unbind is detected.
   */
  private WebActivity target;

  /**
   * Kept so unbind can detach the click listener from the back icon.
   */
  private View backView;

  private View closeView;

  @UiThread
  public WebActivity_ViewBinding(final WebActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if an id is missing from the layout or has the wrong type, so a
    // layout change fails at bind time.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mQyWebView = Utils.findRequiredViewAsType(source, R.id.qy_web, "field 'mQyWebView'", QYWebView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_web_title, "field 'mTvTitle'", TextView.class);
    target.topBarLayout = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'topBarLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'finish'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finish(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebActivity target = this.target;
    // A second call throws here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mProgressBar = null;
    target.mQyWebView = null;
    target.mTvTitle = null;
    target.topBarLayout = null;

    // Listeners are removed so the views no longer reference the activity through these anonymous
    // classes.
    backView.setOnClickListener(null);
    backView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
