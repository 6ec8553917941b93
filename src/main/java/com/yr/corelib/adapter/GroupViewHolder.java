/*
 * Generic RecyclerView support: AdapterBuilder is itself the adapter, configured through its
 * setters, and asks its Creator for a holder per view type. Each holder inflates its layout and,
 * when bound, calls the Binder it was given with the row position. Row count and type are pulled
 * from the providers on every call, so they may change between notifications.
 */
package com.yr.corelib.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A holder that inflates one layout and runs a {@link Binder} when it is bound. The binder and click
 * setters come under several names, all doing the same thing. {@link AdapterBuilder} turns a creator,
 * a size and an optional type function into an adapter.
 */
public class GroupViewHolder extends RecyclerView.ViewHolder {

    /**
     * Null until one of the binder setters runs; the setters replace the binder rather than add to
     * it.
     */
    private Binder binder;

    public GroupViewHolder(@NonNull ViewGroup parent, @LayoutRes int layout) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches holders itself.
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    /** Binds the row at the given adapter position; does nothing if no binder is set. */
    public void bind(int position) {
        if (binder != null) {
            binder.bind(this, position);
        }
    }

    public GroupViewHolder setBinder(Binder binder) {
        this.binder = binder;
        return this;
    }

    public GroupViewHolder withBinder(Binder binder) {
        return setBinder(binder);
    }

    public GroupViewHolder onBind(Binder binder) {
        return setBinder(binder);
    }

    public GroupViewHolder bindView(Binder binder) {
        return setBinder(binder);
    }

    public GroupViewHolder bind(Binder binder) {
        // Overloads bind(int): passing a Binder sets it, while passing a position runs it.
        return setBinder(binder);
    }

    public GroupViewHolder setBindAction(Binder binder) {
        return setBinder(binder);
    }

    public GroupViewHolder setOnBindListener(Binder binder) {
        return setBinder(binder);
    }

    public void setOnClick(View.OnClickListener listener) {
        // Listens on the whole row view and replaces any earlier listener.
        itemView.setOnClickListener(listener);
    }

    public void onClick(View.OnClickListener listener) {
        setOnClick(listener);
    }

    public void setOnItemClick(View.OnClickListener listener) {
        setOnClick(listener);
    }

    public interface Binder {
        void bind(GroupViewHolder holder, int position);
    }

    /**
     * Adapter whose rows come from a {@link Creator}, counted by a {@link SizeProvider} (0 rows if
     * none) and typed by a {@link TypeProvider} (type 0 if none). Every setter returns this adapter.
     */
    public static class AdapterBuilder extends RecyclerView.Adapter<GroupViewHolder> {

        /**
         * Must be set before the adapter creates holders, because onCreateViewHolder calls it
         * without a check.
         */
        private Creator creator;
        private SizeProvider sizeProvider;
        private TypeProvider typeProvider;

        public AdapterBuilder setCreator(Creator creator) {
            this.creator = creator;
            return this;
        }

        public AdapterBuilder setHolderCreator(Creator creator) {
            return setCreator(creator);
        }

        public AdapterBuilder holderCreator(Creator creator) {
            return setCreator(creator);
        }

        public AdapterBuilder holderFactory(Creator creator) {
            return setCreator(creator);
        }

        public AdapterBuilder setViewHolderCreator(Creator creator) {
            return setCreator(creator);
        }

        public AdapterBuilder setViewHolderFactory(Creator creator) {
            return setCreator(creator);
        }

        public AdapterBuilder viewHolder(Creator creator) {
            return setCreator(creator);
        }

        public AdapterBuilder withHolderFactory(Creator creator) {
            return setCreator(creator);
        }

        public AdapterBuilder createAdapter(Creator creator) {
            return setCreator(creator);
        }

        public AdapterBuilder setItemCount(SizeProvider sizeProvider) {
            this.sizeProvider = sizeProvider;
            return this;
        }

        public AdapterBuilder itemCount(SizeProvider sizeProvider) {
            return setItemCount(sizeProvider);
        }

        public AdapterBuilder setItemCountSupplier(SizeProvider sizeProvider) {
            return setItemCount(sizeProvider);
        }

        public AdapterBuilder build(SizeProvider sizeProvider) {
            // Sets only the size provider and returns this same adapter, not a new one.
            return setItemCount(sizeProvider);
        }

        public AdapterBuilder setItemType(TypeProvider typeProvider) {
            this.typeProvider = typeProvider;
            return this;
        }

        public AdapterBuilder itemType(TypeProvider typeProvider) {
            return setItemType(typeProvider);
        }

        @NonNull
        @Override
        public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view type from getItemViewType is passed through, so one creator can inflate a
            // different layout per type.
            return creator.create(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
            // The holder's own binder does the work, so a creator must attach one for rows to show
            // data.
            holder.bind(position);
        }

        @Override
        public int getItemViewType(int position) {
            return typeProvider == null ? 0 : typeProvider.getItemType(position);
        }

        @Override
        public int getItemCount() {
            // Asked on each call, so a provider backed by a list reflects the list's current size.
            return sizeProvider == null ? 0 : sizeProvider.getSize();
        }

        public interface Creator {
            /**
             * The result goes straight out of onCreateViewHolder, which is marked non-null.
             */
            GroupViewHolder create(ViewGroup parent, int viewType);
        }

        public interface SizeProvider {
            int getSize();
        }

        /** A size provider that counts under another name. */
        public interface ItemCounter extends SizeProvider {
            int getCount();

            @Override
            default int getSize() {
                return getCount();
            }
        }

        public interface TypeProvider {
            /**
             * Called for each position; the value becomes the viewType handed to the Creator.
             */
            int getItemType(int position);
        }
    }
}
