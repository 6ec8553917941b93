/*
 * Connects a BookListItemViewHolder to its inflated view. The constructor looks up each annotated
 * id in source and stores the typed view in the holder's field. Later, unbind drops those
 * references, and it works only once.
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

public class BookListItemViewHolder_ViewBinding implements Unbinder {
    private BookListItemViewHolder target;

    @UiThread
    public BookListItemViewHolder_ViewBinding(BookListItemViewHolder target, View source) {
        this.target = target;

        target.mDescriptionView = Utils.findRequiredViewAsType(source, R.id.book_description_view, "field 'mDescriptionView'", TextView.class);
        target.mAuthorView = Utils.findRequiredViewAsType(source, R.id.book_author_view, "field 'mAuthorView'", TextView.class);
        target.mCoverView = Utils.findRequiredViewAsType(source, R.id.book_cover_view, "field 'mCoverView'", ImageView.class);
        target.mNameView = Utils.findRequiredViewAsType(source, R.id.book_name_view, "field 'mNameView'", TextView.class);
        target.mTagView = Utils.findRequiredViewAsType(source, R.id.book_tag_view, "field 'mTagView'", TextView.class);
        target.tvFreeChapter = Utils.findRequiredViewAsType(source, R.id.tv_book_free_chapter, "field 'tvFreeChapter'", TextView.class);
        target.tvSrcPrice = Utils.findRequiredViewAsType(source, R.id.tv_book_src_price, "field 'tvSrcPrice'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_book_price, "field 'tvPrice'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BookListItemViewHolder target = this.target;
        // Clearing target before nulling the fields makes any second unbind throw here instead of
        // touching the holder again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field lets the views be collected while the holder object may still be
        // referenced; reads after this see null.
        target.mDescriptionView = null;
        target.mAuthorView = null;
        target.mCoverView = null;
        target.mNameView = null;
        target.mTagView = null;
        target.tvFreeChapter = null;
        target.tvSrcPrice = null;
        target.tvPrice = null;
    }
}
