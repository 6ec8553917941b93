/*
 * Holds the icon and name views of one MallChannel entry, inflated from a layout the creator
 * supplies and bound through ButterKnife annotations.
 */
package com.yr.cdread.holder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.yr.cdread.R;
import com.yr.cdread.bean.data.MallChannel;

public class MallHeadItemViewHolder extends BaseHolder<MallChannel> {
    @BindView(R.id.channel_icon_view)
    protected ImageView mIconView;
    @BindView(R.id.channel_name_view)
    protected TextView mNameView;

    protected MallHeadItemViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }
}
