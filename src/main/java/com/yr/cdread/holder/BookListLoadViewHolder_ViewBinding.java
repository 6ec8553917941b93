/*
 * Binds the load footer holder's container layout and hint text view from source in the
 * constructor and clears both in unbind, which may run only once.
 */
package com.yr.cdread.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yr.cdread.R;

public class BookListLoadViewHolder_ViewBinding implements Unbinder {
    private BookListLoadViewHolder target;

    @UiThread
    public BookListLoadViewHolder_ViewBinding(BookListLoadViewHolder target, View source) {
        this.target = target;

        // Both ids must exist in source with these exact types, or the lookup throws and names the
        // field.
        target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.load_container_layout, "field 'mContainerLayout'", LinearLayout.class);
        target.mHintView = Utils.findRequiredViewAsType(source, R.id.load_hint_view, "field 'mHintView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BookListLoadViewHolder target = this.target;
        // A null target means unbind already ran, so a repeat call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContainerLayout = null;
        target.mHintView = null;
    }
}
