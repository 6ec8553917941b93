/*
 * Attaches the RecyclerView and SuperSwipeRefreshLayout of BookListFragmentBase by looking them up
 * by id in the root view. On unbind it sets both back to null.
 */
package com.yr.cdread.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yr.cdread.R;
import com.yr.cdread.widget.SuperSwipeRefreshLayout;

public class BookListFragmentBase_ViewBinding implements Unbinder {
  private BookListFragmentBase target;

  @UiThread
  public BookListFragmentBase_ViewBinding(BookListFragmentBase target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SuperSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookListFragmentBase target = this.target;
    // Unbind works once. The cleared target makes a second call throw, and neither view field is
    // touched then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
