/*
 * Connects a CatalogFragment's view fields to the views in its inflated layout, and later clears
 * them. The constructor looks up each id in source and assigns the matching field, failing at once
 * if a view is missing or of the wrong type. unbind sets every field back to null and may be
 * called only once.
 */
package com.yr.cdread.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yr.cdread.R;

public class CatalogFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value marks the bindings as already cleared.
   */
  private CatalogFragment target;

  @UiThread
  public CatalogFragment_ViewBinding(CatalogFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mMenuLayout = Utils.findRequiredViewAsType(source, R.id.menu_layout, "field 'mMenuLayout'", LinearLayout.class);
    // The background is bound as a plain View, so no type check is done for it.
    target.mBackground = Utils.findRequiredView(source, R.id.background, "field 'mBackground'");
    target.ivDicBack = Utils.findRequiredViewAsType(source, R.id.iv_dic_back, "field 'ivDicBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivVipBanner = Utils.findRequiredViewAsType(source, R.id.iv_vip_dic_banner, "field 'ivVipBanner'", ImageView.class);
    target.tvDicCount = Utils.findRequiredViewAsType(source, R.id.tv_dic_count, "field 'tvDicCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CatalogFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mMenuLayout = null;
    target.mBackground = null;
    target.ivDicBack = null;
    target.tvTitle = null;
    target.ivVipBanner = null;
    target.tvDicCount = null;
  }
}
