/*
 * Wires the horizontal group item's cover, name and price views from source and releases them in
 * unbind. The cover field must be set before the holder's onInitView reads its layout params.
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

public class MallGroupHItemViewHolder_ViewBinding implements Unbinder {
    private MallGroupHItemViewHolder target;

    @UiThread
    public MallGroupHItemViewHolder_ViewBinding(MallGroupHItemViewHolder target, View source) {
        this.target = target;

        // Missing ids or wrong view types throw immediately, naming the field.
        target.mCoverView = Utils.findRequiredViewAsType(source, R.id.book_cover_view, "field 'mCoverView'", ImageView.class);
        target.mNameView = Utils.findRequiredViewAsType(source, R.id.book_name_view, "field 'mNameView'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_book_price, "field 'tvPrice'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MallGroupHItemViewHolder target = this.target;
        // A second unbind throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCoverView = null;
        target.mNameView = null;
        target.tvPrice = null;
    }
}
