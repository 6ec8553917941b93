/*
 * Exposes the adapter package's group holder under this package without adding any behaviour.
 */
package com.yr.corelib.holder;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

/**
 * Another name for {@link com.yr.corelib.adapter.GroupViewHolder}; its builder is the inherited
 * {@code AdapterBuilder}.
 */
public class BindableHolder extends com.yr.corelib.adapter.GroupViewHolder {

    /**
     * Passes the parent and layout resource straight to the adapter package's holder.
     */
    public BindableHolder(@NonNull ViewGroup parent, @LayoutRes int layout) {
        super(parent, layout);
    }
}
