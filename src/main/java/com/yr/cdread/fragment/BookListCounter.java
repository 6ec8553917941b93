/*
 * Reports the size of the given list as an adapter item count, reading it on each call so later
 * changes to that list show up.
 */
package com.yr.cdread.fragment;

import com.yr.corelib.adapter.GroupViewHolder.AdapterBuilder;

import java.util.List;

final class BookListCounter implements AdapterBuilder.ItemCounter {
    private final List items;

    private BookListCounter(final List items) {
        this.items = items;
    }

    static AdapterBuilder.ItemCounter of(final List items) {
        return new BookListCounter(items);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }
}
