/*
 * Drives a RecyclerView of the shelf from one in-memory list that is re-sorted on every setBooks
 * or addBooks call, with an extra add cell after the last book that exists only outside edit mode.
 * Edit mode, the ticked set and the last long-pressed book are adapter state that the click
 * listeners built in onBindViewHolder read and change. Each change of that state is reported
 * outward as an EditModeEvent on the default EventBus instead of through a callback. Deleting
 * removes the local database rows at once and the server copies on an io thread.
 */
package com.yr.cdread.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.event.EditModeEvent;
import com.yr.cdread.dao.bean.BookInfoDatabase;
import com.yr.cdread.dao.helper.BookInfoDatabaseHelper;
import com.yr.cdread.fragment.ShelfFragment;
import com.yr.cdread.holder.CollectionViewHolder;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.observer.BaseObserver;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The shelf: one cell per book (list mode 1 or 3-column cover mode 0) and, outside edit mode, an
 * "add book" cell at the end. A tap opens the book in the reader; a long press starts edit mode,
 * or, while editing, picks the book for the detail panel. In edit mode a tap ticks a book, and the
 * ticked books can be deleted. Changes are announced with EditModeEvent.
 */
public class ShelfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept apart from the show modes 0 and 1 that getItemViewType otherwise returns, so the add
     * cell never shares a recycled holder type with a book cell.
     */
    private static final int TYPE_ADD = 2;

    private final ShelfFragment fragment;
    private final List<BookInfo> books = new ArrayList<>();
    /**
     * Ticked books in edit mode; a LinkedHashSet holds each book once and keeps tick order for
     * deleteSelected. BookInfo does not override equals, so membership is by object identity and a
     * re-fetched copy of the same book counts as a different entry.
     */
    private final Set<BookInfo> selectedBooks = new LinkedHashSet<>();
    /**
     * Set by every long press and never cleared by this class, so it can still point at a book
     * that has since been removed.
     */
    private BookInfo selectedBook;
    private boolean editMode;
    /**
     * Returned as the view type of book cells: 1 for list rows, 0 for cover cells.
     */
    private int showMode;

    public ShelfAdapter(ShelfFragment fragment) {
        this.fragment = fragment;
        // With no stored preference the default false gives 0, the cover grid.
        this.showMode = AppContext.getBoolean2("shelf_show_mode_is_list", false) ? 1 : 0;
    }

    /**
     * The caller's elements are copied into books, so later changes to the caller's list do not
     * show here.
     */
    public void setBooks(List<BookInfo> list, Comparator<BookInfo> comparator) {
        books.clear();
        books.addAll(list);
        Collections.sort(books, comparator);
        notifyDataSetChanged();
    }

    public void addBooks(List<BookInfo> list, int index, Comparator<BookInfo> comparator) {
        // index must lie in 0..books.size() or addAll throws; the stable sort that follows
        // reorders everything, so index only decides the order among books the comparator ranks
        // equal.
        books.addAll(index, list);
        Collections.sort(books, comparator);
        notifyDataSetChanged();
    }

    /**
     * The live list the adapter shows.
     */
    public List<BookInfo> getBooks() {
        // Returns the adapter's own list, not a copy; changing it directly skips the notify calls
        // the other methods make.
        return books;
    }

    public void removeBook(BookInfo book) {
        // Dropping the book from the ticks as well keeps the ticked set a subset of the shown
        // books, which the size comparisons in toggleSelectAll and the click handler rely on.
        books.remove(book);
        selectedBooks.remove(book);
        notifyDataSetChanged();
    }

    /**
     * 1 list, 0 cover grid.
     */
    public void setShowMode(int showMode) {
        // Only stores the type; cells take the new layout once the adapter is next notified.
        this.showMode = showMode;
    }

    public void enterEditMode() {
        // Clearing and notifying makes every cell rebind with its check view shown, and
        // getItemCount stops counting the add cell.
        editMode = true;
        selectedBooks.clear();
        notifyDataSetChanged();
    }

    public void exitEditMode() {
        // Leaving edit mode discards the ticks without deleting anything and brings the add cell
        // back.
        editMode = false;
        selectedBooks.clear();
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Ticks every book, or unticks them all when all are ticked already.
     */
    public void toggleSelectAll() {
        // The isEmpty test keeps an empty shelf (0 ticked == 0 books) from counting as all ticked,
        // so an empty shelf goes to selectAll.
        if (!books.isEmpty() && selectedBooks.size() == books.size()) {
            selectedBooks.clear();
            notifyDataSetChanged();
            postEditEvent(EditModeEvent.ACTION_SELECT_STATE_F);
        } else {
            selectAll();
        }
    }

    public void selectAll() {
        // Books already ticked are ignored by the set, so repeated calls still leave one entry per
        // book.
        selectedBooks.addAll(books);
        notifyDataSetChanged();
        postEditEvent(EditModeEvent.ACTION_SELECT_STATE_T);
    }

    public Collection<BookInfo> getSelectedBooks() {
        return selectedBooks;
    }

    /**
     * The book last long-pressed, shown in the detail panel.
     */
    public BookInfo getSelectedBook() {
        return selectedBook;
    }

    public BookInfo getSingleSelected() {
        return getSelectedBook();
    }

    /**
     * Takes the ticked books off the user's shelf: the local records at once (announced with a
     * CollectionEvent 289, on which the shelf drops them and leaves edit mode), and the server
     * copy of the books that are not local files.
     */
    public void deleteSelected() {
        // With no user logged in, nothing is deleted and the ticks are kept.
        UserInfo user = AppContext.getInstance().getUserInfo();
        if (selectedBooks.isEmpty() || user == null) {
            return;
        }
        String uid = String.valueOf(user.getuId());
        // Books whose type equals this local-file string live only on the device, so no server
        // call is made for them.
        String localType = AppContext.getInstance().getString(R.string.local_file);
        List<BookInfoDatabase> records = new ArrayList<>();
        List<BookInfo> netBooks = new ArrayList<>();
        for (BookInfo book : selectedBooks) {
            // Every ticked book, local or not, becomes a record for the local delete.
            records.add(BookInfoDatabase.parse(book));
            if (!localType.equals(book.getType())) {
                netBooks.add(book);
            }
        }
        // Ticks are cleared before the deletes; the book list itself is not changed here, so the
        // cells stay until the list is updated.
        selectedBooks.clear();
        BookInfoDatabaseHelper.getInstance().delete(records, uid);
        // 289 matches the delete action listed in CollectionEvent, and the same records are passed
        // on.
        BookInfoDatabaseHelper.getInstance().postEvent(289, records);
        if (!netBooks.isEmpty()) {
            // Runs on an io thread with BaseObserver as subscriber; the method returns before the
            // call ends, and nothing here waits on or reacts to its outcome.
            EngineManager.getInstance().getBookEngine().removeBooksFromShelf(uid, netBooks)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(new BaseObserver<>());
        }
    }

    /**
     * Takes the book last long-pressed (the one of the detail panel) off the shelf alone, as
     * deleteSelected does with the ticked books.
     */
    public void deleteSelectedBook() {
        // Replaces any earlier ticks with this one book, so deleteSelected sees only it.
        selectedBooks.clear();
        selectedBooks.add(selectedBook);
        deleteSelected();
    }

    private void postEditEvent(int action) {
        EditModeEvent event = new EditModeEvent();
        event.setAction(action);
        EventBus.getDefault().post(event);
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 books, positions 0 to 4 are books and position 5 is the add cell; in edit mode
        // getItemCount stops at 5, so position 5 is never bound then.
        return position == books.size() ? TYPE_ADD : showMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CollectionViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CollectionViewHolder holder = (CollectionViewHolder) viewHolder;
        // Its visibility and state are set on every path because a recycled holder keeps whatever
        // the previous bind left.
        View checkView = holder.itemView.findViewById(R.id.book_edit_check_view);
        holder.setTagVisible(false);
        if (position == books.size()) {
            bindAddCell(holder);
            checkView.setVisibility(View.GONE);
            return;
        }
        final BookInfo book = books.get(position);
        holder.bind(book);
        checkView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        checkView.setSelected(selectedBooks.contains(book));
        // The listeners capture the book, not the position, so they stay right after a re-sort;
        // the current position is found again with indexOf.
        holder.itemView.setOnClickListener(v -> {
            if (editMode) {
                // remove returns false for an unticked book, so one tap toggles the tick.
                if (!selectedBooks.remove(book)) {
                    selectedBooks.add(book);
                }
                notifyItemChanged(books.indexOf(book));
                // Posts the ticked state only when every shown book is ticked; any other count
                // posts the unticked state.
                postEditEvent(selectedBooks.size() == books.size()
                        ? EditModeEvent.ACTION_SELECT_STATE_T : EditModeEvent.ACTION_SELECT_STATE_F);
            } else {
                AppNavigator.openSMReader(fragment.getActivity(), book);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            // Recorded in both modes; outside edit mode the same press also asks for edit mode to
            // start.
            selectedBook = book;
            postEditEvent(editMode ? EditModeEvent.ACTION_LONG_CLICK_BOOK : EditModeEvent.ACTION_START_EDIT);
            // Returning true consumes the long press, so the click listener does not also fire.
            return true;
        });
    }

    private void bindAddCell(CollectionViewHolder holder) {
        View item = holder.itemView;
        ((ImageView) item.findViewById(R.id.book_cover_view)).setImageResource(R.drawable.qy_img_book_cover_holder);
        ((TextView) item.findViewById(R.id.book_name_view)).setText("添加书籍");
        ((TextView) item.findViewById(R.id.book_read_progress)).setText("");
        // The add cell reuses the book layout, so fields a book cell would fill are reset here.
        item.findViewById(R.id.tv_local_file_name).setVisibility(View.GONE);
        item.setOnClickListener(v -> postEditEvent(EditModeEvent.ACTION_CLICK_BOOK_ADD));
        // The add cell has no long-press action.
        item.setOnLongClickListener(null);
    }

    @Override
    public int getItemCount() {
        // Example: 5 books give 6 cells outside edit mode and 5 in it; an empty shelf in edit mode
        // shows nothing.
        return books.size() + (editMode ? 0 : 1);
    }
}
