/*
 * Connects RechargeHolder's three TextView fields to views found by id in a source view, and
 * clears them again on unbind.
 */
package com.yr.cdread.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yr.cdread.R;

public class RechargeHolder_ViewBinding implements Unbinder {
    private RechargeHolder target;

    @UiThread
    public RechargeHolder_ViewBinding(RechargeHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or the view is not a TextView, and the
        // quoted field name appears in that error.
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_des = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tv_des'", TextView.class);
        target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RechargeHolder target = this.target;
        // Unbinding twice throws, because target is set to null after the first unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
        target.tv_des = null;
        target.tv_right = null;
    }
}
