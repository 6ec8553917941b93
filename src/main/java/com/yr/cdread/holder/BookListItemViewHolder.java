/*
 * Holds the views of one book row (cover, name, author, description, tag, free-chapter note,
 * original price and price), bound by ButterKnife from a layout that the creator chooses. It
 * overrides no BaseHolder method, so these views are filled outside this class.
 */
package com.yr.cdread.holder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.yr.cdread.R;
import com.yr.cdread.bean.data.BookInfo;

public class BookListItemViewHolder extends BaseHolder<BookInfo> {
    @BindView(R.id.book_description_view)
    protected TextView mDescriptionView;
    @BindView(R.id.book_author_view)
    protected TextView mAuthorView;
    @BindView(R.id.book_cover_view)
    protected ImageView mCoverView;
    @BindView(R.id.book_name_view)
    protected TextView mNameView;
    @BindView(R.id.book_tag_view)
    protected TextView mTagView;
    @BindView(R.id.tv_book_free_chapter)
    TextView tvFreeChapter;
    @BindView(R.id.tv_book_src_price)
    TextView tvSrcPrice;
    @BindView(R.id.tv_book_price)
    TextView tvPrice;

    /**
     * Being protected, only subclasses and classes in this package can construct it, and the
     * layout they pass must contain every id bound above.
     */
    protected BookListItemViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }
}
