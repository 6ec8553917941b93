/*
 * Finds the channel icon and name views in source at construction and sets the holder's fields;
 * unbind nulls them and may run only once.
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

public class MallHeadItemViewHolder_ViewBinding implements Unbinder {
    private MallHeadItemViewHolder target;

    @UiThread
    public MallHeadItemViewHolder_ViewBinding(MallHeadItemViewHolder target, View source) {
        this.target = target;

        // Both lookups throw, naming the field, if the id is missing or the view type differs.
        target.mIconView = Utils.findRequiredViewAsType(source, R.id.channel_icon_view, "field 'mIconView'", ImageView.class);
        target.mNameView = Utils.findRequiredViewAsType(source, R.id.channel_name_view, "field 'mNameView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MallHeadItemViewHolder target = this.target;
        // A null target marks an earlier unbind, so this call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIconView = null;
        target.mNameView = null;
    }
}
