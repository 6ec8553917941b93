/*
 * Shows a single row carrying a catalog load-failure message. Tapping the row forwards the click
 * to the listener given to setRetryListener. setErrorMessage replaces the text and rebinds that
 * one row.
 */
package com.yr.cdread.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yr.cdread.holder.CatalogErrorViewHolder;

public class CatalogErrorAdapter extends BaseItemAdapter {

    private View.OnClickListener retryListener;
    /**
     * Shown until setErrorMessage supplies other text.
     */
    private CharSequence errorMessage = "加载失败，点击重试";

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindErrorHolder((CatalogErrorViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createErrorHolder(parent, type);
    }

    public CatalogErrorViewHolder createErrorHolder(ViewGroup parent, int type) {
        return new CatalogErrorViewHolder(parent);
    }

    public void bindErrorHolder(CatalogErrorViewHolder holder, int position) {
        // The whole row is the retry target, not just the text.
        holder.itemView.setOnClickListener(new RetryClickListener());
        holder.bind(errorMessage);
    }

    public void setRetryListener(View.OnClickListener listener){
        this.retryListener = listener;
    }

    public void setErrorMessage(CharSequence message){
        this.errorMessage = message;
        // Position 0 is the only row, since getItemCount is fixed at 1.
        notifyItemChanged(0);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    private class RetryClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // setRetryListener must be called before the first tap, or this throws
            // NullPointerException.
            retryListener.onClick(view);
        }
    }



}
