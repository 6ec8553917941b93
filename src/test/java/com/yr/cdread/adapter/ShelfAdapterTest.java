/*
 * Drives ShelfAdapter through edit mode, using two local books saved for user 7. It covers sorting
 * with the newest book first and the extra add-book cell that edit mode drops. It also covers
 * select-all toggling and the EventBus events that toggling posts, ticking a cell with a tap, and
 * deleting the ticked book from the database while announcing the deletion. Events records
 * whatever is posted to the default bus while it is registered.
 */
package com.yr.cdread.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.TestDatabase;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.event.CollectionEvent;
import com.yr.cdread.bean.event.EditModeEvent;
import com.yr.cdread.dao.bean.BookInfoDatabase;
import com.yr.cdread.dao.helper.BookInfoDatabaseHelper;
import com.yr.cdread.fragment.ShelfFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShelfAdapterTest {

    public static class Events {
        final List<Integer> actions = new ArrayList<>();
        final List<CollectionEvent> collection = new ArrayList<>();

        @Subscribe
        public void onEdit(EditModeEvent event) {
            actions.add(event.getAction());
        }

        @Subscribe
        public void onCollection(CollectionEvent event) {
            collection.add(event);
        }
    }

    private final Events events = new Events();

    /**
     * Runs both before and after each test, so neither a registered subscriber nor a cached shelf
     * helper from one test can reach the next.
     */
    @Before
    @After
    public void forgetHelper() throws Exception {
        EventBus.getDefault().unregister(events);
        TestDatabase.forgetShelfHelper();
    }

    /**
     * Saves the book to the database under user "7" and returns it. Its name equals its id, its
     * type is the local-file label, and its time decides where it falls in the sort.
     */
    private static BookInfo localBook(String id, long time) {
        BookInfo book = new BookInfo();
        book.setId(id);
        book.setName(id);
        book.setType(AppContext.getInstance().getString(R.string.local_file));
        book.setTime(time);
        BookInfoDatabaseHelper.getInstance().insert(BookInfoDatabase.parse(book), "7", true);
        return book;
    }

    @Test
    public void editModeSelectsAllAndDeletesTheTickedBook() {
        UserInfo user = new UserInfo();
        // Uid 7 matches the "7" used when the books are inserted, so the adapter's deletions apply
        // to these rows.
        user.setuId(7);
        AppContext.getInstance().setUserInfo(user);
        BookInfo a = localBook("/sd/a.txt", 1);
        BookInfo b = localBook("/sd/b.txt", 2);
        EventBus.getDefault().register(events);

        ShelfAdapter adapter = new ShelfAdapter(new ShelfFragment());
        // The comparator compares y to x, so larger times come first: b (time 2) is placed before
        // a (time 1).
        adapter.setBooks(new ArrayList<>(Arrays.asList(a, b)), (x, y) -> Long.compare(y.getTime(), x.getTime()));
        assertEquals(Arrays.asList(b, a), adapter.getBooks());
        // Edit mode removes the add-book cell, so the count falls from 2 + 1 = 3 to 2.
        assertEquals(3, adapter.getItemCount()); // the "add book" cell
        adapter.enterEditMode();
        assertEquals(2, adapter.getItemCount());

        // The first toggle ticks both books and the second clears them; each toggle posts an edit
        // event.
        adapter.toggleSelectAll();
        assertEquals(2, adapter.getSelectedBooks().size());
        adapter.toggleSelectAll();
        assertTrue(adapter.getSelectedBooks().isEmpty());
        // 320: all ticked, 321: not all ticked
        assertEquals(Arrays.asList(320, 321), events.actions);

        // tick the second cell (book a) with a tap
        FrameLayout parent = new FrameLayout(AppContext.getInstance());
        // After sorting, position 1 holds book a, because b is at position 0.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(holder, 1);
        // Tapping a bound cell while in edit mode ticks that cell's book.
        holder.itemView.performClick();
        assertEquals(Arrays.asList(a), new ArrayList<>(adapter.getSelectedBooks()));

        // Only a was ticked, so only a's row for user "7" is removed, and b stays.
        adapter.deleteSelected();
        assertFalse(BookInfoDatabaseHelper.getInstance().container(a.getId(), "7"));
        assertTrue(BookInfoDatabaseHelper.getInstance().container(b.getId(), "7"));
        // the shelf drops the books listed in the 289 event
        CollectionEvent deleted = events.collection.get(events.collection.size() - 1);
        assertEquals(289, deleted.getAction());
        // The bundle's "set" entry carries the removed books as a Serializable list, which the
        // test casts back without a check.
        assertEquals(a.getId(), ((List<BookInfo>) deleted.getBundle().getSerializable("set")).get(0).getId());
    }
}
