/*
 * Lists recharge options plus one extra trailing row. The last position has type 0 and is a
 * BookListLoadViewHolder bound with the inherited loadState. Every other position has type 1 and
 * is a RechargeHolder built with holderStyle and bound to the item at the same index.
 */
package com.yr.cdread.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yr.cdread.bean.RechargeInfo;
import com.yr.cdread.holder.BookListLoadViewHolder;
import com.yr.cdread.holder.RechargeHolder;

/**
 * 描述：充值界面适配类
 */

public class RechargeAdapter extends BaseItemAdapter<RechargeInfo,RecyclerView.ViewHolder> {

    private int holderStyle;


    /**
     * Read only when holders are created, so holders that already exist keep their old style.
     */
    public void setHolderStyle(int style){
        this.holderStyle = style;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (1 == type) {
            return new RechargeHolder(parent,holderStyle);
        }else if(type==0){
            return new BookListLoadViewHolder(parent);
        }
        // Any other view type falls back to a recharge row.
        return new RechargeHolder(parent,holderStyle);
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
        // With 3 items the count is 4, so position 3 is the load row and positions 0 to 2 are
        // items.
        if (getItemCount() - 1 == position) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // The +1 is the trailing load row, so an empty list still has one row.
        return getItems().size() + 1;
    }


}
