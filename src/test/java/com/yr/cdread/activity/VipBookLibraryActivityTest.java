/*
 * Checks that the VIP library screen, running under Robolectric against the shared test backend,
 * lists exactly one book and that its first row shows that book's title.
 */
package com.yr.cdread.activity;

import static com.yr.cdread.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yr.cdread.R;
import com.yr.cdread.TestBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VipBookLibraryActivityTest {

    @BeforeClass
    public static void startBackend() {
        // The server must be running before any activity sends requests; this test only needs it
        // started and drops the returned server.
        TestBackend.get();
    }

    /** The VIP library lists only the books that VIP members read free. */
    @Test
    public void listsOnlyVipBooks() throws Exception {
        VipBookLibraryActivity activity = Robolectric.buildActivity(VipBookLibraryActivity.class).setup().get();
        RecyclerView books = activity.rvVipBooks;
        // The list loads asynchronously, so the test waits for the first non-empty count before it
        // asserts that the count is exactly one.
        waitFor(() -> books.getAdapter().getItemCount() > 0);
        assertEquals(1, books.getAdapter().getItemCount());
        // A RecyclerView creates no child views until it is measured and laid out, so this 1080 by
        // 1920 pass is what makes row 0 available to getChildAt.
        books.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        books.layout(0, 0, 1080, 1920);
        assertEquals("山海灯", ((TextView) books.getChildAt(0).findViewById(R.id.tv_book_name)).getText().toString());
    }
}
