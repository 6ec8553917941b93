/*
 * Exposes a list's size through the builder's SizeProvider, holding the list itself so additions
 * and removals show up on later calls.
 */
package com.yr.cdread.activity;

import com.yr.corelib.adapter.GroupViewHolder;

import java.util.List;

final class ListSizeWrapper implements GroupViewHolder.AdapterBuilder.SizeProvider {
    private final List items;

    private ListSizeWrapper(List items) {
        this.items = items;
    }

    static GroupViewHolder.AdapterBuilder.SizeProvider of(List list) {
        return new ListSizeWrapper(list);
    }

    @Override
    public int getSize() {
        return items.size();
    }
}
