/*
 * Supplies a list's size to the adapter builder, reading size() on every call so later changes to
 * the list are always counted.
 */
package com.yr.cdread.activity;

import com.yr.corelib.adapter.GroupViewHolder;

import java.util.List;

final class ListSizeGauge implements GroupViewHolder.AdapterBuilder.SizeProvider {
    private final List items;

    private ListSizeGauge(List items) {
        this.items = items;
    }

    static GroupViewHolder.AdapterBuilder.SizeProvider of(List list) {
        return new ListSizeGauge(list);
    }

    @Override
    public int getSize() {
        return items.size();
    }
}
