/*
 * Fills the three view fields of a RankingFragment from the views under source, found by id, and
 * sets them back to null on unbind.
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

public class RankingFragment_ViewBinding implements Unbinder {
  private RankingFragment target;

  @UiThread
  public RankingFragment_ViewBinding(RankingFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is of another type; the
    // quoted string names the field in that error.
    target.rvRankBooks = Utils.findRequiredViewAsType(source, R.id.rv_rank_books, "field 'rvRankBooks'", RecyclerView.class);
    target.rvBookNames = Utils.findRequiredViewAsType(source, R.id.rv_rank_names, "field 'rvBookNames'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SuperSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankingFragment target = this.target;
    // target is nulled below, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvRankBooks = null;
    target.rvBookNames = null;
    target.refreshLayout = null;
  }
}
