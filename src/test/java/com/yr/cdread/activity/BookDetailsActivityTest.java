/*
 * Tests the book details screen against the test backend. The first test opens it with only a book
 * id, checks that the server's name and author show, and checks that "add to shelf" stores the
 * book. The second test loads the common config first and checks that the ad slot appears. Before
 * each test the shelf helper is dropped, so it opens the current test's database.
 */
package com.yr.cdread.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.TestBackend;
import com.yr.cdread.TestDatabase;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.dao.helper.BookInfoDatabaseHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BookDetailsActivityTest {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestBackend.get();
    }

    @Before
    public void forgetShelfHelper() {
        // Without this, a helper kept from an earlier test would use that test's database.
        TestDatabase.forgetShelfHelper();
    }

    /**
     * Opened as the mall banners open it, with only the book's id: the details come from the
     * server, and "add to shelf" puts the book on the guest's shelf.
     */
    @Test
    public void showsTheServersBookAndAddsItToTheShelf() throws Exception {
        // A blank UserInfo makes the current user a guest.
        AppContext.getInstance().setUserInfo(new UserInfo());
        BookInfo book = new BookInfo();
        book.setId("1002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailsActivity.class)
                .putExtra("bookInfo", book);
        BookDetailsActivity activity = Robolectric.buildActivity(BookDetailsActivity.class, intent).setup().get();

        waitFor(() -> activity.mNameView.getText().length() > 0);
        assertEquals("雾城来客", activity.mNameView.getText().toString());
        assertEquals("周未眠 著", activity.mAuthorView.getText().toString());
        assertEquals("加入书架", activity.mBtnLayoutAdd.getText().toString());

        // The add runs asynchronously. The button label switching to "已在书架" is the signal that it
        // finished.
        activity.mBtnLayoutAdd.performClick();
        waitFor(() -> activity.mBtnLayoutAdd.getText().toString().equals("已在书架"));
        // Checked with "0" as the second argument of container.
        assertTrue(BookInfoDatabaseHelper.getInstance().container("1002", "0"));
    }

    /** With the backend's ad config, the details screen shows the book_detail slot's ad. */
    @Test
    public void showsTheBookDetailAd() throws Exception {
        // Both the ad config and the audit switch must be in place before the screen opens, since
        // the screen reads them when it sets up.
        AppContext.getInstance().loadCommonConfig();
        waitFor(() -> AppContext.getInstance().getCommonAdConfig() != null
                && !AppContext.getString("cdread_audit_switch_key", "").isEmpty());
        BookInfo book = new BookInfo();
        book.setId("1002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailsActivity.class)
                .putExtra("bookInfo", book);
        BookDetailsActivity activity = Robolectric.buildActivity(BookDetailsActivity.class, intent).setup().get();

        waitFor(() -> activity.mRlAd.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.mRlAd.getVisibility());
        // Exactly one view has been added into the layout_gdt container.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.layout_gdt)).getChildCount());
    }

    /**
     * Polls up to 250 times, 20 ms apart (about 5 s), idling the main looper on each pass. It
     * returns silently on timeout, so the following assertion reports the failure.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
