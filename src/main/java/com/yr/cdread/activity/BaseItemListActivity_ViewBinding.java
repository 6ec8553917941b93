/*
 * Binds BaseItemListActivity's list, refresh layout and title fields from the given root. It
 * routes clicks on the back view to back(view) through a debouncing listener. Unbind clears those
 * fields, detaches the listener and throws if called again.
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
import com.yr.cdread.widget.SuperSwipeRefreshLayout;

public class BaseItemListActivity_ViewBinding implements Unbinder {
    private BaseItemListActivity target;

    private View backView;

    @UiThread
    public BaseItemListActivity_ViewBinding(BaseItemListActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        // The layout must contain a SuperSwipeRefreshLayout with this id, otherwise the lookup
        // throws.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SuperSwipeRefreshLayout.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseItemListActivity target = this.target;
        // The target is nulled just below, so a repeated unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mRefreshLayout = null;
        target.mTvTitle = null;

        // Removing the listener drops the anonymous class that holds the activity.
        backView.setOnClickListener(null);
        backView = null;
    }
}
