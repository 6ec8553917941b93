/*
 * Fills the chapter row holder's text, lock icon and state views from source at construction and
 * nulls them in unbind; a holder can be unbound only once.
 */
package com.yr.cdread.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yr.cdread.R;

public class CatalogItemViewHolder_ViewBinding implements Unbinder {
    private CatalogItemViewHolder target;

    @UiThread
    public CatalogItemViewHolder_ViewBinding(CatalogItemViewHolder target, View source) {
        this.target = target;

        // Every lookup throws, naming the field, if the id is absent or the view is of another
        // type.
        target.mTextView = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTextView'", TextView.class);
        target.imgLock = Utils.findRequiredViewAsType(source, R.id.img_lock, "field 'imgLock'", ImageView.class);
        target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CatalogItemViewHolder target = this.target;
        // Because target is nulled first, a repeat call fails here rather than clearing the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTextView = null;
        target.imgLock = null;
        target.tvState = null;
    }
}
