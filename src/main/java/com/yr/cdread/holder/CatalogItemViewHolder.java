/*
 * Shows one chapter row of a catalog. bind writes the trimmed chapter name, while the lock icon
 * and state text are exposed through getters so the caller can set them.
 */
package com.yr.cdread.holder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.yr.cdread.R;
import com.yr.cdread.bean.ChapterInfo;

public class CatalogItemViewHolder extends BaseHolder<ChapterInfo> {
    @BindView(R.id.text)
    protected TextView mTextView;
    @BindView(R.id.img_lock)
    protected ImageView imgLock;
    @BindView(R.id.tv_state)
    TextView tvState;

    public CatalogItemViewHolder(ViewGroup parent) {
        super(parent, R.layout.qy_item_catalog);
    }

    @Override
    public void bind(ChapterInfo data) {
        // Returns silently on null data or an unbound text view; getChapterName must not return
        // null, or trim throws.
        if (data == null || mTextView == null) {
            return;
        }
        String chapterTitle = data.getChapterName().trim();
        mTextView.setText(chapterTitle);
    }

    public ImageView getImgLock() {
        return imgLock;
    }

    public TextView getTvState() {
        return tvState;
    }
}
