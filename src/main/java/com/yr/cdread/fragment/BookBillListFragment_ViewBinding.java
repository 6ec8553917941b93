/*
 * Attaches BookBillListFragment's RecyclerView by looking it up by id in the given root view, and
 * detaches it again on unbind.
 */
package com.yr.cdread.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yr.cdread.R;

public class BookBillListFragment_ViewBinding implements Unbinder {
  private BookBillListFragment target;

  @UiThread
  public BookBillListFragment_ViewBinding(BookBillListFragment target, View source) {
    this.target = target;

    target.rvBookBillList = Utils.findRequiredViewAsType(source, R.id.rv_book_bill_list, "field 'rvBookBillList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookBillListFragment target = this.target;
    // unbind works once per binding. A second call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvBookBillList = null;
  }
}
