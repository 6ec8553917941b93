/*
 * Checks the limited-time free book screen: a logged-in user's list loads from the shared backend,
 * the first row's rush button is pressed, and the test waits until the button shows the taken text
 * and the book is stored on that user's shelf in the local database. rushButton lays the list out
 * again on each call so the row it reads reflects the latest data.
 */
package com.yr.cdread.activity;

import static com.yr.cdread.activity.ChapterBuyActivityTest.logIn;
import static com.yr.cdread.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yr.cdread.R;
import com.yr.cdread.TestBackend;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.dao.helper.BookInfoDatabaseHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LimitBookActivityTest {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestBackend.get();
    }

    /** Grabbing the running plan's free book marks it taken and puts it on the user's shelf. */
    @Test
    public void grabbingAFreeBookPutsItOnTheShelf() throws Exception {
        // The returned user's id is what the shelf check below is keyed on.
        UserInfo user = logIn(backend, "13700008888");
        LimitBookActivity activity = Robolectric.buildActivity(LimitBookActivity.class).setup().get();
        RecyclerView books = activity.rvLimitBooks;
        waitFor(() -> books.getAdapter() != null && books.getAdapter().getItemCount() > 0);
        TextView rush = rushButton(books);
        assertEquals("立即抢", rush.getText().toString());

        rush.performClick();
        String uid = String.valueOf(user.getuId());
        // Both conditions are waited on together: the button text changing and book 1004 stored
        // for this user; container takes the book id and the user id as a string.
        waitFor(() -> "已抢购".equals(rushButton(books).getText().toString())
                && BookInfoDatabaseHelper.getInstance().container("1004", uid));
        assertEquals("已抢购", rushButton(books).getText().toString());
        assertTrue(BookInfoDatabaseHelper.getInstance().container("1004", uid));
    }

    /**
     * Measures and lays the list out again on every call, so a changed item shows in the row read;
     * a list with no rows makes getChildAt(0) null.
     */
    private static TextView rushButton(RecyclerView books) {
        books.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        books.layout(0, 0, 1080, 1920);
        return books.getChildAt(0).findViewById(R.id.tv_rush_btn);
    }
}
