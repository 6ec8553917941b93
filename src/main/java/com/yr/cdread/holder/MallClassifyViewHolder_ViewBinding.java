/*
 * Looks up the classify image view when built and clears it in unbind, which throws if it is
 * repeated.
 */
package com.yr.cdread.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yr.cdread.R;

public class MallClassifyViewHolder_ViewBinding implements Unbinder {
    private MallClassifyViewHolder target;

    @UiThread
    public MallClassifyViewHolder_ViewBinding(MallClassifyViewHolder target, View source) {
        this.target = target;

        // Throws, naming mImageView, if source holds no ImageView under this id.
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.classify_image_view, "field 'mImageView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MallClassifyViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageView = null;
    }
}
