/*
 * A single empty-state row. The text and image are optional overrides: bind applies the text only
 * when it is non-empty and the image only when the resource id is positive, otherwise the holder's
 * defaults stay. The setters do not notify, so call them before the row is bound.
 */
package com.yr.cdread.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yr.cdread.holder.PagerEmptyViewHolder;
import com.yr.cdread.utils.StringUtils;

public class PagerEmptyAdapter extends BaseItemAdapter {

    String emptyText;
    /**
     * 0 means no image was set, and bind then skips it.
     */
    int emptyImageRes;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPagerEmptyHolder((PagerEmptyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createPagerEmptyHolder(parent, type);
    }

    public PagerEmptyViewHolder createPagerEmptyHolder(ViewGroup parent, int type) {
        return new PagerEmptyViewHolder(parent);
    }

    public void bindPagerEmptyHolder(PagerEmptyViewHolder holder, int position) {
        if (!StringUtils.isEmpty(emptyText)) {
            holder.tv_text.setText(emptyText);
        }
        // Valid resource ids are positive, so 0 leaves the holder's image unchanged.
        if (emptyImageRes > 0) {
            holder.iv_img.setImageResource(emptyImageRes);
        }
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    public void setEmptyImageRes(int emptyImageRes) {
        this.emptyImageRes = emptyImageRes;
    }


    @Override
    public int getItemCount() {
        return 1;
    }
}
