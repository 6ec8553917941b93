/*
 * Attaches BookInfoListFragment's RecyclerView by id lookup in the root view, and clears it again
 * on unbind.
 */
package com.yr.cdread.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yr.cdread.R;

public class BookInfoListFragment_ViewBinding implements Unbinder {
  private BookInfoListFragment target;

  @UiThread
  public BookInfoListFragment_ViewBinding(BookInfoListFragment target, View source) {
    this.target = target;

    target.rvBookList = Utils.findRequiredViewAsType(source, R.id.rv_book_list, "field 'rvBookList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookInfoListFragment target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvBookList = null;
  }
}
