/*
 * Holds the cover, name and price of a book in a horizontal mall group. In onInitView it resizes
 * the cover to a width computed from the screen width.
 */
package com.yr.cdread.holder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.coder.mario.android.utils.ScreenUtils;
import com.yr.cdread.R;
import com.yr.cdread.bean.data.BookInfo;

public class MallGroupHItemViewHolder extends BaseHolder<BookInfo> {
    @BindView(R.id.book_cover_view)
    protected ImageView mCoverView;
    @BindView(R.id.book_name_view)
    protected TextView mNameView;
    @BindView(R.id.tv_book_price)
    protected TextView tvPrice;

    @Override
    protected void onInitView() {
        // four covers per row, 3:4 aspect ratio
        int width = (int) ((ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 24f))*1.0f/4f) - ScreenUtils.dp2px(getContext(), 6f);
        // mCoverView must already be bound here, since its params are read and changed. For
        // example, with a screen width of 1080 and dp2px results of 72 and 18, width =
        // (1080-72)/4-18 = 234 and height = 312, with the int casts truncating.
        ViewGroup.LayoutParams layoutParams = mCoverView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = (int) (width*1.0f*4/3);
        mCoverView.setLayoutParams(layoutParams);
    }

    protected MallGroupHItemViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }
}
