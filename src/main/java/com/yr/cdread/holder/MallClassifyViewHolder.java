/*
 * Holds the single image view of a mall classify item, bound from a layout the creator chooses; it
 * adds no binding logic of its own.
 */
package com.yr.cdread.holder;

import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.yr.cdread.R;
import com.yr.cdread.bean.data.MallClassify;

public class MallClassifyViewHolder extends BaseHolder<MallClassify> {
    @BindView(R.id.classify_image_view)
    protected ImageView mImageView;

    protected MallClassifyViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }
}
