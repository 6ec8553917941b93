/*
 * Connects BookMallFragment's annotated view fields to views found by id under the given root and
 * routes clicks on tv_classify to onClassifyClicked. unbind clears those references and the click
 * listener.
 */
package com.yr.cdread.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yr.cdread.R;
import com.yr.cdread.widget.qytab.YJTabLayout;

public class BookMallFragment_ViewBinding implements Unbinder {
  private BookMallFragment target;

  private View classifyView;

  /**
   * Each lookup throws, naming the field or method, when its view is missing or has the wrong
   * type, so a layout mismatch fails at bind time.
   */
  @UiThread public BookMallFragment_ViewBinding(final BookMallFragment target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", YJTabLayout.class);
    target.vipBannerLayout = Utils.findRequiredViewAsType(source, R.id.layout_vip_banner, "field 'vipBannerLayout'", ViewGroup.class);
    target.ivVipLayoutSwitch = Utils.findRequiredViewAsType(source, R.id.iv_vip_layout_switch, "field 'ivVipLayoutSwitch'", ImageView.class);
    target.tvSearchKeyword = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'tvSearchKeyword'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_classify, "method 'onClassifyClicked'");
    classifyView = view;
    // The debouncing listener drops rapid repeat clicks, so several quick taps do not open the
    // type screen more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            target.onClassifyClicked();
          }
        });
  }

  @Override
  @CallSuper
  public void unbind() {
    BookMallFragment target = this.target;
    // Calling unbind twice throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.tabLayout = null;
    target.vipBannerLayout = null;
    target.ivVipLayoutSwitch = null;
    target.tvSearchKeyword = null;

    classifyView.setOnClickListener(null);
    classifyView = null;
  }
}
