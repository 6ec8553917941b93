/*
 * Subclass that adds nothing: it has the same constructor, inflating the layout against the parent
 * without attaching it, and the same binder and click setters.
 */
package com.yr.corelib.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

/**
 * Another name for {@link GroupViewHolder}; its builder is the inherited
 * {@code AdapterBuilder}.
 */
public class ViewHolder extends GroupViewHolder {

    public ViewHolder(@NonNull ViewGroup parent, @LayoutRes int layout) {
        super(parent, layout);
    }
}
