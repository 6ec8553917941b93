/*
 * Holder for the paging network layout; it binds no data.
 */
package com.yr.cdread.holder;

import android.view.ViewGroup;

import com.yr.cdread.R;

public class NetworkHolder extends BaseHolder<Object> {


    public NetworkHolder(ViewGroup parent) {
        super(parent, R.layout.qy_item_pager_network);
    }

}
