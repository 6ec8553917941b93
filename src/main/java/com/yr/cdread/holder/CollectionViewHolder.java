/*
 * Renders one book of a collection grid from a BookInfo. bind sets the reading progress text, the
 * cover image and the name. It also shows a separate file-name label, but only when the book's
 * type equals the local_file string resource. Covers load through Glide with loading and error
 * drawables, or use a fixed local-file cover when there is no URL. The tag view is toggled on its
 * own through setTagVisible.
 */
package com.yr.cdread.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.yr.cdread.R;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.dao.bean.ReadHistory;

import java.text.DecimalFormat;

public class CollectionViewHolder extends BaseHolder<BookInfo> {
    @BindView(R.id.book_edit_check_view)
    protected ImageView mCheckView;
    @BindView(R.id.book_cover_layout)
    protected FrameLayout mCoverLayout;
    @BindView(R.id.book_read_progress)
    protected TextView tvReadProgress;
    @BindView(R.id.book_cover_view)
    protected ImageView mCoverView;
    @BindView(R.id.book_name_view)
    protected TextView mNameView;
    @BindView(R.id.book_tag_view)
    protected TextView mTvTag;

    @BindView(R.id.tv_local_file_name)
    protected TextView tvLocalFileName;

    private int viewType;

    public CollectionViewHolder(ViewGroup parent, int viewType) {
        super(parent, R.layout.qy_item_book_type_01);
        this.viewType = viewType;
    }

    @Override
    public void bind(BookInfo data) {
        // data must be non-null, since each helper and the type check read it directly.
        setReadProgress(data);
        setCover(data.getCover());
        setNameText(data.getName());
        // Compares the localized local_file string with the book's type; a null type fails equals,
        // so the label is hidden.
        if (getContext().getResources().getString(R.string.local_file).equals(data.getType())) {
            tvLocalFileName.setVisibility(View.VISIBLE);
            tvLocalFileName.setText(data.getName());
        } else {
            tvLocalFileName.setVisibility(View.GONE);
        }
    }

    public void setTagVisible(boolean show) {
        if (show) {
            mTvTag.setVisibility(View.VISIBLE);
        } else {
            mTvTag.setVisibility(View.GONE);
        }
    }

    private void setCover(String url) {
        // A null or empty URL selects the bundled local-file cover instead of a network load.
        if (TextUtils.isEmpty(url)) {
            mCoverView.setImageResource(R.drawable.local_file_cover);
        } else {
            if (mCoverView == null) return;
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.qy_drawable_book_cover_loading)
                    .error(R.drawable.qy_img_book_cover_holder);

            // Glide shows the loading drawable until the image arrives and the holder drawable if
            // the load fails, and it ties the request to this context's lifecycle.
            Glide.with(getContext()).load(url).apply(options).into(mCoverView);
        }
    }

    private void setNameText(String name) {
        if (mNameView == null) return;

        // A null or whitespace-only name shows 未知; otherwise the trimmed name is shown, so "  Foo
        // " becomes "Foo".
        String nameText =
                (name == null || name.trim().length() <= 0) ? "未知" : name.trim();

        mNameView.setText(nameText);
    }

    private void setReadProgress(BookInfo bookInfo) {
        if (tvReadProgress == null) return;

        ReadHistory readHistory = bookInfo.getReadHistory();
        // Progress is treated as a fraction: 0.1234 becomes 12.34, which the ##0.0 pattern prints
        // as 12.3, giving 读至12.3%. A value of zero or less, or a missing history, shows 未读.
        if (readHistory != null && readHistory.getReadProgressF() > 0) {
            String format = new DecimalFormat("##0.0").format(readHistory.getReadProgressF() * 100);
            tvReadProgress.setText("读至" + format + "%");
        } else {
            tvReadProgress.setText("未读");
        }
    }

}
