/*
 * Base RecyclerView holder that inflates a layout without attaching it, binds ButterKnife views,
 * keeps the parent's Context and then runs two setup hooks in order.
 */
package com.yr.cdread.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {

    private Context context;

    public BaseHolder(ViewGroup parent, int layoutId) {
        super(LayoutInflater
                .from(parent.getContext())
                .inflate(layoutId, parent, false));
        ButterKnife.bind(this, itemView);
        setContext(parent.getContext());
        // Both hooks run inside this super constructor, before the subclass's field initializers
        // and constructor body, so subclass fields set there are still unset. RechargeHolder's
        // rechargeType, for example, is still 0 at this point.
        onInitView();
        onInitData();
    }

    /**
     * Shows one item; subclasses override it for their data type.
     */
    public void bind(T data) {
    }

    protected void onInitView() {

    }

    protected void onInitData() {
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
