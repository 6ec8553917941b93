/*
 * Tests the main screen's shelf and Me tabs against the shared backend and the app database:
 * deleting a book from the long-press panel, emptying the shelf in edit mode, leaving edit mode
 * with back, and the Me button before and after login. Each test starts with the sex type and the
 * import flag saved, so MainActivity opens without the first-run screens, and with frames paused
 * so the looper time from LaunchFlowTest.run drives the edit-bar animations. Helpers put books on
 * both the stored and the server shelf, find a tab's fragment, and send a real touch to a view.
 */
package com.yr.cdread.activity;

import static com.yr.cdread.activity.ChapterBuyActivityTest.logIn;
import static com.yr.cdread.activity.LaunchFlowTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.TestBackend;
import com.yr.cdread.TestDatabase;
import com.yr.cdread.TestMainLooper;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.dao.bean.BookInfoDatabase;
import com.yr.cdread.dao.helper.BookInfoDatabaseHelper;
import com.yr.cdread.fragment.MyFragment;
import com.yr.cdread.fragment.ShelfFragment;
import com.yr.cdread.navigation.EngineManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** The main screen's shelf and Me tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private BackendServer backend;

    @Before
    public void skipTheFirstRun() {
        backend = TestBackend.get();
        // Run before every test, since each test builds a new MainActivity that reads this state.
        TestDatabase.forgetShelfHelper();
        TestMainLooper.forgetLostPosts();
        ShadowChoreographer.setPaused(true);
        AppContext.saveInt("sp_key_sex_type", 1);
        AppContext.saveBoolean("loadCollection", true);
    }

    /** The long-press panel's 删除 takes the pressed book off the shelf, the stored one and the server's. */
    @Test
    public void shelfPanelDeletesThePressedBook() {
        // The user id as a string keys both the stored shelf and the server shelf.
        String uid = String.valueOf(logIn(backend, "13700008888").getuId());
        putOnShelf(uid, "1001", "1002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(1000);
        ShelfFragment shelf = fragment(main, ShelfFragment.class);
        RecyclerView cells = shelf.getView().findViewById(R.id.recycler_view);
        cells.getChildAt(0).performLongClick(); // edit mode
        run(500);
        cells.getChildAt(0).performLongClick(); // the book's panel
        run(500);
        // Read before the delete, since afterwards only the other book remains.
        String pressed = shelf.getShelfAdapter().getSelectedBook().getId();
        main.findViewById(R.id.tv_btn_delete).performClick();
        run(1000);

        // Checked three ways: the adapter holds one book that isn't the pressed one, the database
        // no longer has it for this user, and a fresh fetch of the server shelf returns one other
        // book.
        assertEquals(1, shelf.getShelfAdapter().getBooks().size());
        assertFalse(pressed.equals(shelf.getShelfAdapter().getBooks().get(0).getId()));
        assertFalse(BookInfoDatabaseHelper.getInstance().container(pressed, uid));
        List<BookInfo> server = EngineManager.getInstance().getBookEngine().fetchShelfBooks(uid).blockingFirst().getData();
        assertEquals(1, server.size());
        assertFalse(pressed.equals(server.get(0).getId()));
    }

    /** Deleting every book in edit mode shows the empty shelf with the edit bars moved off. */
    @Test
    public void deletingTheLastBookLeavesEditMode() {
        MainActivity main = editingAShelfOfOneBook("13700008889");
        ShelfFragment shelf = fragment(main, ShelfFragment.class);
        View view = shelf.getView();
        view.findViewById(R.id.title_layout_block_b_btn_l).performClick(); // 全选
        run(100);
        // Deletes the selected books, here all of them, so the shelf ends empty.
        view.findViewById(R.id.bottom_btn_delete).performClick();
        run(1000);

        assertTrue(view.findViewById(R.id.layout_empty).isShown());
        assertFalse(shelf.getShelfAdapter().isEditMode());
        // A negative translation on the title edit bar and a positive one on the delete bar mean
        // they have moved up and down out of view; run gave the animations time on the paused
        // clock.
        assertTrue(view.findViewById(R.id.title_layout_block_b).getTranslationY() < 0);
        assertTrue(view.findViewById(R.id.bottom_layout_delete).getTranslationY() > 0);
    }

    /** Back in edit mode leaves it: the edit bars move off and the tab bar comes back. */
    @Test
    public void backLeavesEditMode() {
        MainActivity main = editingAShelfOfOneBook("13700008890");
        ShelfFragment shelf = fragment(main, ShelfFragment.class);
        View view = shelf.getView();
        // Edit mode has pushed the tab bar down before back is pressed.
        assertTrue(main.findViewById(R.id.bottom_layout_block_t).getTranslationY() > 0);

        main.onBackPressed();
        run(1000);
        assertFalse(main.isFinishing());
        assertFalse(shelf.getShelfAdapter().isEditMode());
        assertTrue(view.findViewById(R.id.title_layout_block_b).getTranslationY() < 0);
        assertTrue(view.findViewById(R.id.bottom_layout_delete).getTranslationY() > 0);
        // The tab bar must be back at exactly 0.
        assertEquals(0f, main.findViewById(R.id.bottom_layout_block_t).getTranslationY(), 0f);
    }

    /** The Me tab's button (登录) opens the login for a guest, and (充值) recharging once logged in. */
    @Test
    public void meTabButtonLogsInThenRecharges() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(1000);
        View me = fragment(main, MyFragment.class).getView();
        TextView button = me.findViewById(R.id.tv_btn_login);
        // No login is made before this check.
        assertEquals("登录", button.getText().toString());
        // tap instead of performClick, so the touch travels down the view tree as a finger's
        // would.
        tap(me, button);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        logIn(backend, "13700008899");
        run(500);
        // 500 ms lets the same Me tab show the login without being rebuilt.
        assertEquals("充值", button.getText().toString());
        tap(me, button);
        // Recharging is started for a result, so it is read with getNextStartedActivityForResult.
        assertEquals(RechargeCoinActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** The main screen on the shelf tab of a user with one book, held down into edit mode. */
    private MainActivity editingAShelfOfOneBook(String phone) {
        // One book, 1003, on both shelves, so select-all and delete can empty the shelf.
        putOnShelf(String.valueOf(logIn(backend, phone).getuId()), "1003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(1000);
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(0); // 书架
        run(1000);
        View shelf = fragment(main, ShelfFragment.class).getView();
        ((RecyclerView) shelf.findViewById(R.id.recycler_view)).getChildAt(0).performLongClick();
        run(1000);
        return main;
    }

    /** The books, on the user's stored shelf and the server's. */
    private static void putOnShelf(String uid, String... ids) {
        List<BookInfo> books = new ArrayList<>();
        for (String id : ids) {
            // Each book carries only its id.
            BookInfo book = new BookInfo();
            book.setId(id);
            // Converted to the stored form and inserted for this user one by one.
            BookInfoDatabaseHelper.getInstance().insert(BookInfoDatabase.parse(book), uid, true);
            books.add(book);
        }
        // The server gets all ids in one addToShelf call, blocking until it answers.
        EngineManager.getInstance().getBookEngine().addToShelf(uid, books).blockingFirst();
    }

    static <T extends Fragment> T fragment(MainActivity main, Class<T> cls) {
        // Only fragments of the activity's own manager are searched; the first match wins, and
        // none throws an AssertionError naming the class.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls);
    }

    /** A finger's tap on the target, given to the screen from the root. */
    private static void tap(View root, View target) {
        // Target centre relative to root: root at (0,100) and a 200 by 60 target at (40,300) give
        // x = 40 - 0 + 100 = 140 and y = 300 - 100 + 30 = 230.
        int[] r = new int[2];
        int[] t = new int[2];
        root.getLocationInWindow(r);
        target.getLocationInWindow(t);
        // A zero width means the target isn't laid out, so a tap would land at its left edge.
        assertTrue(target.getWidth() > 0);
        float x = t[0] - r[0] + target.getWidth() / 2f;
        float y = t[1] - r[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make a tap; run then lets the click handler
        // run.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        run(100);
    }
}
