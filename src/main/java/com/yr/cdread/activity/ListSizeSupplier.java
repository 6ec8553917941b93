/*
 * Feeds a list's element count to the group adapter builder, read again on each getSize so edits
 * after construction are reflected.
 */
package com.yr.cdread.activity;

import com.yr.corelib.adapter.GroupViewHolder;

import java.util.List;

final class ListSizeSupplier implements GroupViewHolder.AdapterBuilder.SizeProvider {
    private final List items;

    private ListSizeSupplier(List items) {
        this.items = items;
    }

    static GroupViewHolder.AdapterBuilder.SizeProvider of(List list) {
        return new ListSizeSupplier(list);
    }

    @Override
    public int getSize() {
        return items.size();
    }
}
