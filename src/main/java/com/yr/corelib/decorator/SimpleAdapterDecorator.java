/*
 * Decorates a RecyclerView adapter with a switchable state. In state 0 every call goes to the
 * wrapped adapter; in any other state the list collapses to one row whose view type is the state
 * value. setState triggers a full refresh, after which getItemCount, getItemViewType,
 * onCreateViewHolder and onBindViewHolder all branch on the same state field. The three creators
 * supply the holders for the loading, error and empty rows.
 */
package com.yr.corelib.decorator;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yr.corelib.adapter.GroupViewHolder;
import com.yr.corelib.adapter.GroupViewHolder.AdapterBuilder.Creator;

/**
 * Wraps a list adapter and can show one loading, error or empty row in its place. State 0 shows the
 * wrapped list; the other states are also used as the view type of their single row.
 */
public class SimpleAdapterDecorator<VH extends RecyclerView.ViewHolder, A extends RecyclerView.Adapter<VH>>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int STATE_NORMAL = 0;
    /**
     * These values double as view types, so a wrapped adapter view type equal to one of them is
     * handed to the matching creator instead of the wrapped adapter.
     */
    public static final int STATE_LOADING = Integer.MAX_VALUE - 1;
    public static final int STATE_ERROR = Integer.MAX_VALUE - 2;
    public static final int STATE_EMPTY = Integer.MAX_VALUE - 3;

    private final A adapter;
    private final Creator loadingCreator;
    private final Creator errorCreator;
    private final Creator emptyCreator;
    private int state = STATE_NORMAL;

    public SimpleAdapterDecorator(A adapter, Creator loadingCreator, Creator errorCreator, Creator emptyCreator) {
        this.adapter = adapter;
        this.loadingCreator = loadingCreator;
        this.errorCreator = errorCreator;
        this.emptyCreator = emptyCreator;
    }

    public int getState() {
        return state;
    }

    /**
     * There is no range check: any value other than 0 switches to one-row mode and becomes that
     * row's view type.
     */
    public void setState(int state) {
        this.state = state;
        // A full refresh is needed because both the row count and the view types change.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case STATE_LOADING:
                return loadingCreator.create(parent, viewType);
            case STATE_ERROR:
                return errorCreator.create(parent, viewType);
            case STATE_EMPTY:
                return emptyCreator.create(parent, viewType);
            default:
                return adapter.onCreateViewHolder(parent, viewType);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Outside state 0 the single row is position 0; only GroupViewHolder rows are bound, and
        // any other holder from a creator is shown as created.
        if (state != STATE_NORMAL) {
            if (holder instanceof GroupViewHolder) {
                ((GroupViewHolder) holder).bind(position);
            }
        } else {
            // In state 0 the view types come from the wrapped adapter, so the holder was made by
            // its onCreateViewHolder; the cast relies on that.
            adapter.onBindViewHolder((VH) holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return state != STATE_NORMAL ? state : adapter.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // For example, STATE_EMPTY gives a count of 1 even when the wrapped adapter has items.
        return state != STATE_NORMAL ? 1 : adapter.getItemCount();
    }

    // Other names for GroupViewHolder used for the state rows.

    public static class SimpleHolder extends GroupViewHolder {
        public SimpleHolder(@NonNull ViewGroup parent, @LayoutRes int layout) {
            super(parent, layout);
        }
    }

    public static class CallbackHolder extends GroupViewHolder {
        public CallbackHolder(@NonNull ViewGroup parent, @LayoutRes int layout) {
            super(parent, layout);
        }
    }

    public static class StateHolder extends GroupViewHolder {
        public StateHolder(@NonNull ViewGroup parent, @LayoutRes int layout) {
            super(parent, layout);
        }
    }

    public static class BindHolder extends GroupViewHolder {
        public BindHolder(@NonNull ViewGroup parent, @LayoutRes int layout) {
            super(parent, layout);
        }
    }

    public static class StaticHolder extends GroupViewHolder {
        public StaticHolder(@NonNull ViewGroup parent, @LayoutRes int layout) {
            super(parent, layout);
        }
    }

    public static class BindingHolder extends GroupViewHolder {
        public BindingHolder(@NonNull ViewGroup parent, @LayoutRes int layout) {
            super(parent, layout);
        }
    }

    public static class PlainHolder extends GroupViewHolder {
        public PlainHolder(@NonNull ViewGroup parent, @LayoutRes int layout) {
            super(parent, layout);
        }
    }
}
