/*
 * Sets the empty-page holder's image and text fields from source when built and clears them in
 * unbind, which throws if called twice.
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

public class PagerEmptyViewHolder_ViewBinding implements Unbinder {
    private PagerEmptyViewHolder target;

    @UiThread
    public PagerEmptyViewHolder_ViewBinding(PagerEmptyViewHolder target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, when source lacks the id or the view is of another
        // type.
        target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ImageView.class);
        target.tv_text = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tv_text'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PagerEmptyViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Callers reading these public fields see null after this point.
        target.iv_img = null;
        target.tv_text = null;
    }
}
