/*
 * Looks up the catalog error holder's text view by id when constructed and drops that reference in
 * unbind.
 */
package com.yr.cdread.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yr.cdread.R;

public class CatalogErrorViewHolder_ViewBinding implements Unbinder {
    private CatalogErrorViewHolder target;

    @UiThread
    public CatalogErrorViewHolder_ViewBinding(CatalogErrorViewHolder target, View source) {
        this.target = target;

        // Throws with mTextView in the message if source has no TextView under this id.
        target.mTextView = Utils.findRequiredViewAsType(source, R.id.hint, "field 'mTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CatalogErrorViewHolder target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTextView = null;
    }
}
