/*
 * Shows an empty-page placeholder whose image and text views are public for callers to set
 * directly; it extends the raw BaseHolder type, so no typed data is bound.
 */
package com.yr.cdread.holder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.yr.cdread.R;

public class PagerEmptyViewHolder extends BaseHolder {
    @BindView(R.id.iv_img)
    public ImageView iv_img;
    @BindView(R.id.tv_text)
    public TextView tv_text;

    public PagerEmptyViewHolder(ViewGroup parent) {
        super(parent, R.layout.qy_item_pager_empty);
    }
}
