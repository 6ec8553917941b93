/*
 * Lays out recharge options like the list above but always with holder style 1, plus a trailing
 * load row. It keeps its own loadState and columnSpan and overrides the base accessors to use
 * them. setLoadState rebinds only that last row.
 */
package com.yr.cdread.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yr.cdread.bean.RechargeInfo;
import com.yr.cdread.holder.BookListLoadViewHolder;
import com.yr.cdread.holder.RechargeHolder;

public class RechargeFooterAdapter extends BaseItemAdapter<RechargeInfo,RecyclerView.ViewHolder>{

    /**
     * Hides the inherited loadState, so the overridden getter and setter, and the bind of the load
     * row, all use this field.
     */
    private int loadState = 0;
    private int columnSpan = 1;



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (1 == type) {
            return new RechargeHolder(parent,1);
        }else if(type==0){
            return new BookListLoadViewHolder(parent);
        }
        // getItemViewType returns only 0 or 1, so this line is never reached.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        if (holder instanceof RechargeHolder){
            ((RechargeHolder)holder).bind(getItems().get(position));
        }

        if (holder instanceof BookListLoadViewHolder) {
            ((BookListLoadViewHolder) holder).bind(loadState);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // The last position, at index items.size(), is always the load row.
        if (getItemCount() - 1 == position) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        return getItems().size() + 1;
    }

    @Override
    public void setLoadState(int state) {
        this.loadState = state;
        // The load row is the last position: with 5 items it is position 5.
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public int getLoadState() {
        return loadState;
    }

    @Override
    public void setColumnSpan(int columnSpan) {
        // Only stores the value; nothing here rebinds rows after a change.
        this.columnSpan = columnSpan;
    }

    @Override
    public int getColumnSpan() {
        return columnSpan;
    }


}
