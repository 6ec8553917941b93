/*
 * Binds MessageActivity's list view and routes clicks on the back image to onBackClick, keeping
 * that image so unbind can detach its listener.
 */
package com.yr.cdread.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yr.cdread.R;

public class MessageActivity_ViewBinding implements Unbinder {
    private MessageActivity target;
    private View backButtonView;

    @UiThread
    public MessageActivity_ViewBinding(MessageActivity target, View source) {
        this.target = target;

        target.rvMessage = Utils.findRequiredViewAsType(source, R.id.rv_massages, "field 'rvMessage'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onBackClick'");
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBackClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageActivity target = this.target;
        // A second unbind throws here, because the first one nulls target.
        if(target==null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.rvMessage = null;
        // Removing the listener drops the anonymous class, which holds the activity.
        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
