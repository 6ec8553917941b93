/*
 * A single footer row that shows a NetworkHolder. Binding does nothing, so what the row shows
 * comes from the holder when it is created.
 */
package com.yr.cdread.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yr.cdread.holder.NetworkHolder;

public class FooterPlaceholderAdapter extends BaseItemAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFooterHolder((NetworkHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createFooterHolder(parent, type);
    }

    public NetworkHolder createFooterHolder(final ViewGroup parent, int type) {
        return new NetworkHolder(parent);
    }

    /**
     * Nothing depends on the position, so there is nothing to bind.
     */
    public void bindFooterHolder(NetworkHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // Always exactly one footer row.
        return 1;
    }
}
