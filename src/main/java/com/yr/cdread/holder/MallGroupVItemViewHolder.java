/*
 * Holds the views of a book in a vertical mall group (cover, name, author, description, tag and
 * price) from a layout the creator chooses, with no binding logic of its own.
 */
package com.yr.cdread.holder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.yr.cdread.R;
import com.yr.cdread.bean.data.BookInfo;

public class MallGroupVItemViewHolder extends BaseHolder<BookInfo> {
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
    @BindView(R.id.tv_book_price)
    protected TextView tvPrice;

    /**
     * The layout passed in must contain all six ids bound above.
     */
    protected MallGroupVItemViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }
}
