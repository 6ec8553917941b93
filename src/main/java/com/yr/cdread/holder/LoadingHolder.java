/*
 * Holder for the paging loading layout; it binds no data.
 */
package com.yr.cdread.holder;

import android.view.ViewGroup;

import com.yr.cdread.R;

public class LoadingHolder extends BaseHolder<Object> {


    public LoadingHolder(ViewGroup parent) {
        super(parent, R.layout.qy_item_pager_loading);
    }

}
