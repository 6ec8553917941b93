/*
 * Attaches the collection holder's seven annotated views by looking each one up in source by id
 * and casting it to the declared type, then releases them in unbind. The holder's bind and helper
 * methods rely on these fields being set before they run.
 */
package com.yr.cdread.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yr.cdread.R;

public class CollectionViewHolder_ViewBinding implements Unbinder {
    private CollectionViewHolder target;

    @UiThread
    public CollectionViewHolder_ViewBinding(CollectionViewHolder target, View source) {
        this.target = target;

        // A missing id or a view of another type throws at once with the field name in the
        // message, so the layout must match all seven ids.
        target.mCheckView = Utils.findRequiredViewAsType(source, R.id.book_edit_check_view, "field 'mCheckView'", ImageView.class);
        target.mCoverLayout = Utils.findRequiredViewAsType(source, R.id.book_cover_layout, "field 'mCoverLayout'", FrameLayout.class);
        target.tvReadProgress = Utils.findRequiredViewAsType(source, R.id.book_read_progress, "field 'tvReadProgress'", TextView.class);
        target.mCoverView = Utils.findRequiredViewAsType(source, R.id.book_cover_view, "field 'mCoverView'", ImageView.class);
        target.mNameView = Utils.findRequiredViewAsType(source, R.id.book_name_view, "field 'mNameView'", TextView.class);
        target.mTvTag = Utils.findRequiredViewAsType(source, R.id.book_tag_view, "field 'mTvTag'", TextView.class);
        target.tvLocalFileName = Utils.findRequiredViewAsType(source, R.id.tv_local_file_name, "field 'tvLocalFileName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CollectionViewHolder target = this.target;
        // Unbinding twice throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, setNameText and setReadProgress return early on their null checks.
        target.mCheckView = null;
        target.mCoverLayout = null;
        target.tvReadProgress = null;
        target.mCoverView = null;
        target.mNameView = null;
        target.mTvTag = null;
        target.tvLocalFileName = null;
    }
}
