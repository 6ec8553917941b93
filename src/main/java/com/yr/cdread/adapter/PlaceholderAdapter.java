/*
 * A single loading row backed by LoadingHolder; there is no data to bind, so the row is whatever
 * the holder sets up.
 */
package com.yr.cdread.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yr.cdread.holder.LoadingHolder;

public class PlaceholderAdapter extends BaseItemAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPlaceholderHolder((LoadingHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createPlaceholderHolder(parent, type);
    }

    public LoadingHolder createPlaceholderHolder(ViewGroup parent, int type) {
        return new LoadingHolder(parent);
    }

    /**
     * Binds nothing; the row shows only what LoadingHolder creates.
     */
    public void bindPlaceholderHolder(LoadingHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
