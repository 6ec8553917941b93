/*
 * Binds the vertical group item's six views from source when constructed and clears them in
 * unbind. Construction must come first, and unbind succeeds only once.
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

public class MallGroupVItemViewHolder_ViewBinding implements Unbinder {
    private MallGroupVItemViewHolder target;

    @UiThread
    public MallGroupVItemViewHolder_ViewBinding(MallGroupVItemViewHolder target, View source) {
        this.target = target;

        // Each call finds the view by id and checks its type; a missing or mismatched view throws
        // with the quoted field name and aborts the constructor.
        target.mDescriptionView = Utils.findRequiredViewAsType(source, R.id.book_description_view, "field 'mDescriptionView'", TextView.class);
        target.mAuthorView = Utils.findRequiredViewAsType(source, R.id.book_author_view, "field 'mAuthorView'", TextView.class);
        target.mCoverView = Utils.findRequiredViewAsType(source, R.id.book_cover_view, "field 'mCoverView'", ImageView.class);
        target.mNameView = Utils.findRequiredViewAsType(source, R.id.book_name_view, "field 'mNameView'", TextView.class);
        target.mTagView = Utils.findRequiredViewAsType(source, R.id.book_tag_view, "field 'mTagView'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_book_price, "field 'tvPrice'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MallGroupVItemViewHolder target = this.target;
        // A null target means the holder was already unbound, so this throws rather than repeating
        // the clearing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the references lets the inflated views be freed even if the holder object is
        // still referenced.
        target.mDescriptionView = null;
        target.mAuthorView = null;
        target.mCoverView = null;
        target.mNameView = null;
        target.mTagView = null;
        target.tvPrice = null;
    }
}
