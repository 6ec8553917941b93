/*
 * Wires BookTypeActivity to its layout: the constructor finds the recycler view and title text
 * view in the source view, then attaches debouncing click listeners that forward title, back and
 * search taps to the activity's handlers. unbind reverses this and can run only once.
 */
package com.yr.cdread.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yr.cdread.R;

public class BookTypeActivity_ViewBinding implements Unbinder {
  private BookTypeActivity target;

  /**
   * These views are kept because the activity has no fields for back and search, and unbind must
   * reach all three to detach their listeners.
   */
  private View titleView;

  private View backView;

  private View searchView;

  @UiThread
  public BookTypeActivity_ViewBinding(BookTypeActivity target, View source) {
    this.target = target;

    View view;
    target.rvBookTypes = Utils.findRequiredViewAsType(source, R.id.rv_book_types, "field 'rvBookTypes'", RecyclerView.class);
    // One lookup serves both the tvTitle field and the onTitleClicked listener, so the failure
    // message names both.
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onTitleClicked'");
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTitleClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_layout_back, "method 'onBackIconClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackIconClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.title_layout_search, "method 'onSearchClicked'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BookTypeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so a second unbind throws instead of touching views already
    // released.
    this.target = null;

    target.rvBookTypes = null;
    target.tvTitle = null;

    titleView.setOnClickListener(null);
    titleView = null;
    backView.setOnClickListener(null);
    backView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
