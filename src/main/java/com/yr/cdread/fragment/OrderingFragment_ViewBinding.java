/*
 * Binds OrderingFragment's tab layout, pager and category list fields, and sends debounced clicks
 * on the search title to onTitleLayoutSearchClicked. unbind clears the fields and that listener,
 * and a second unbind throws.
 */
package com.yr.cdread.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yr.cdread.R;
import com.yr.cdread.widget.qytab.YJTabLayout;

public class OrderingFragment_ViewBinding implements Unbinder {
  private OrderingFragment target;

  /**
   * The search title has no field, so it is stored here only so unbind can remove its listener.
   */
  private View searchView;

  @UiThread
  public OrderingFragment_ViewBinding(final OrderingFragment target, View source) {
    this.target = target;

    View view;
    // Throws an exception naming the field if the id is missing or the view is not a YJTabLayout.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", YJTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_category, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.title_layout_search, "method 'onTitleLayoutSearchClicked'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleLayoutSearchClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.mRecyclerView = null;

    searchView.setOnClickListener(null);
    searchView = null;
  }
}
