/*
 * Binds the activity's seven view fields to views found by id under a given root view, and clears
 * them again. The constructor stores the target and looks up each id with findRequiredViewAsType,
 * which raises an error if the view is absent or has another type. unbind nulls every field and
 * the stored target, so a second unbind throws IllegalStateException.
 */
package com.yr.cdread.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yr.cdread.R;

public class VipBookLibraryActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, so it doubles as the flag that tells whether
     * bindings are still in place.
     */
    private VipBookLibraryActivity bindTarget;

    @UiThread
    public VipBookLibraryActivity_ViewBinding(VipBookLibraryActivity target, View source) {
        this.bindTarget = target;
        // Each description string names the field in the error raised when its view is missing or
        // has the wrong type.
        target.rvVipBooks = Utils.findRequiredViewAsType(source, R.id.rv_vip_books, "field 'rvVipBooks'", RecyclerView.class);
        target.rvBookProcess = Utils.findRequiredViewAsType(source, R.id.rv_book_process, "field 'rvBookProcess'", RecyclerView.class);
        target.rvBookTypes = Utils.findRequiredViewAsType(source, R.id.rv_book_types, "field 'rvBookTypes'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.layout_swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.layout_no_data, "field 'noDataLayout'", LinearLayout.class);
        target.noDataImg = Utils.findRequiredViewAsType(source, R.id.img_no_data, "field 'noDataImg'", ImageView.class);
        target.noDataTv = Utils.findRequiredViewAsType(source, R.id.tv_no_data_msg, "field 'noDataTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VipBookLibraryActivity target = this.bindTarget;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The target is cleared first, so any later unbind fails the null check above.
            this.bindTarget = null;
            target.rvVipBooks = null;
            target.rvBookProcess = null;
            target.rvBookTypes = null;
            target.refreshLayout = null;
            target.noDataLayout = null;
            target.noDataImg = null;
            target.noDataTv = null;
        }
    }
}
