/*
 * Sizes each grid cell from the screen width on every bind, then fills author, cover and name,
 * with a fallback for blank text. Bind sets the context used for the cover load before it calls
 * loadCover, so that order must stay.
 */
package com.yr.cdread.holder.book;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.coder.mario.android.utils.DensityUtils;
import com.yr.cdread.R;
import com.yr.cdread.bean.data.BookInfo;

/**
 * Grid cell that takes a third of the screen width (mWidth) and shows name, author and cover. The
 * views are injected by the generated binding class when the holder is built.
 */
public class RecommendViewHolder extends BookItemHolder {
    @BindView(R.id.book_edit_check_view) protected ImageView mCheckView;
    @BindView(R.id.book_cover_layout) protected FrameLayout mCoverLayout;
    @BindView(R.id.book_author_view) protected TextView mAuthorView;
    @BindView(R.id.book_cover_view) protected ImageView mCoverView;
    @BindView(R.id.book_name_view) protected TextView mNameView;
    private Context mContext2;
    /**
     * Screen width in pixels, read once in the constructor.
     */
    private int mWidth;

    protected RecommendViewHolder(View itemView) {
        super(itemView, 0);
        ButterKnife.bind(this, itemView);
        mWidth = DensityUtils.getScreenWidth(itemView.getContext());
    }

    @Override
    public void bind(@NonNull BookInfo bookInfo) {
        // Assigned before loadCover runs, which passes it to Glide.
        mContext2 = itemView.getContext();
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // On a 1080 px screen the cell is 360 px wide and 480 px plus 46 dp tall; 480 px is 4/3 of
        // the 360 px width.
        params.width = mWidth / 3;
        params.height = mWidth * 4 / 9 + DensityUtils.dpToPx(mContext2, 46.0F);
        itemView.setLayoutParams(params);

        bindAuthor(bookInfo.getAuthor());
        loadCover(bookInfo.getCover());
        bindName(bookInfo.getName());
    }

    private void loadCover(String coverUrl) {
        if (mCoverView == null) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.qy_drawable_book_cover_loading)
                .error(R.drawable.qy_img_book_cover_holder);

        Glide.with(mContext2).load(coverUrl).apply(options).into(mCoverView);
    }

    private void bindName(String name) {
        if (mNameView == null) {
            return;
        }
        String txt = "未知";
        // Null, empty or whitespace-only names show "未知". Other names are trimmed.
        if (name != null && name.trim().length() > 0) {
            txt = name.trim();
        }
        mNameView.setText(txt);
    }

    private void bindAuthor(String author) {
        if (mAuthorView == null) {
            return;
        }
        String txt = "未知";
        // Only a non-blank author gets the " 著" suffix; a blank one shows plain "未知". The outer
        // "%s" format leaves the text unchanged.
        if (author != null && author.trim().length() > 0) {
            txt = String.format("%s 著", author.trim());
        }
        mAuthorView.setText(String.format("%s",
                txt
                ));
    }
}
