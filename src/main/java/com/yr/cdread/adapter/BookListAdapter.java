/*
 * Lists BookInfo rows followed by one footer row, so the count is the number of books plus one and
 * an empty list still shows the footer. The footer binds loadState, and book rows are
 * BookInfoHolders built with flag. Because flag is read only when holders are created, setFlag
 * must come before the list is first laid out.
 */
package com.yr.cdread.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.holder.BookListLoadViewHolder;
import com.yr.cdread.holder.book.BookInfoHolder;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.navigation.EngineManager;

import java.util.List;

/**
 * Paged book list: one row per book, drawn in the flag's style, and a last row showing the load
 * state. A row click reports the list's event id and opens the book's details.
 */
public class BookListAdapter extends BaseItemAdapter<BookInfo, RecyclerView.ViewHolder> {

    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_BOOK = 1;

    private int flag;
    private int eventId;

    public void setBooks(List<BookInfo> books) {
        setData(books);
    }

    public void addBooks(List<BookInfo> books) {
        addData(books);
    }

    public List<BookInfo> getBooks() {
        return getItems();
    }

    public int getPage() {
        return getCurrentPage();
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 books, positions 0 to 2 are books and position 3 is the footer.
        return position == getItems().size() ? TYPE_FOOTER : TYPE_BOOK;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new BookListLoadViewHolder(parent);
        }
        return new BookInfoHolder(parent, flag);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class stands in for its view type here, since each type creates exactly one
        // holder class.
        if (holder instanceof BookListLoadViewHolder) {
            ((BookListLoadViewHolder) holder).bind(loadState);
            return;
        }
        final BookInfo book = getItems().get(position);
        ((BookInfoHolder) holder).bind(book);
        holder.itemView.setOnClickListener(v -> {
            // eventId is read when the row is clicked, so a later setEventId also applies to rows
            // already bound.
            EngineManager.getInstance().getShelfEngine().recordEvent(eventId);
            AppNavigator.openBookDetails(v.getContext(), book);
        });
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, and BaseItemAdapter.setLoadState relies on this count to
        // rebind that footer.
        return getItems().size() + 1;
    }
}
