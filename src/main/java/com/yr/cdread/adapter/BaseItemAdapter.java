/*
 * Stores one item list, a load state, a page number and a column span for all the list adapters.
 * The several getters return the same live list, and the record and chapter setters forward to
 * setData or addData. Subclasses supply the row count and views, while this class notifies the
 * RecyclerView whenever the list or the state changes.
 */
package com.yr.cdread.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: one item list and one load state, each reached under the names its
 * subclasses and screens use. Load states: 0 idle with more pages, 1 loading, 2 all loaded;
 * adapters with a footer row show the state in their last row.
 */
public abstract class BaseItemAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * This list is returned as is by getItems, getData and getDataList, so a caller that edits it
     * directly must notify the adapter itself.
     */
    private final List<T> items = new ArrayList<>();
    protected int loadState;
    /**
     * The page starts at 1, and only setPage changes it in this class.
     */
    private int page = 1;
    /**
     * Nothing in this class reads columnSpan; it is only stored for callers.
     */
    private int columnSpan = 1;

    public List<T> getItems() {
        return items;
    }

    public List<T> getData() {
        return items;
    }

    public List<T> getDataList() {
        return items;
    }

    /**
     * Replaces the items with a copy of the given list (null clears them).
     */
    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        // A full refresh is used because the new contents may differ from the old at any position.
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data != null) {
            items.addAll(data);
        }
        // A null list adds nothing but still triggers a refresh.
        notifyDataSetChanged();
    }

    public void setRecords(List<T> records) {
        setData(records);
    }

    public void appendRecords(List<T> records) {
        addData(records);
    }

    public void setChapters(List<T> chapters) {
        setData(chapters);
    }

    public int getLoadState() {
        return loadState;
    }

    /**
     * Stores the state and rebinds the last row, where a footer shows it.
     */
    public void setLoadState(int state) {
        this.loadState = state;
        // getItemCount is the subclass's count, so with a footer the last row is the footer. The
        // guard avoids notifying position -1 when there are no rows.
        if (getItemCount() > 0) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public int getLoadingState() {
        return getLoadState();
    }

    public void setLoadingState(int state) {
        setLoadState(state);
    }

    public int getCurrentPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getColumnSpan() {
        return columnSpan;
    }

    public void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }
}
