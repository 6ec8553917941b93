/*
 * Opens the book library against the test backend, waits for the full list, taps the third status
 * option and checks which book names remain.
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookLibraryActivityTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.get();
    }

    /** The library lists every book, and the "finished" filter keeps only finished ones. */
    @Test
    public void theStatusFilterKeepsFinishedBooks() throws Exception {
        BookLibraryActivity activity = Robolectric.buildActivity(BookLibraryActivity.class).setup().get();
        RecyclerView books = activity.rvVipBooks;
        // eight books and the footer
        waitFor(() -> books.getAdapter().getItemCount() == 9);
        assertEquals(9, books.getAdapter().getItemCount());

        // RecyclerView creates its child views only after measure and layout. Without this,
        // getChildAt would return null.
        layOut(activity.rvBookProcess);
        // Index 2 is the third option in the status row.
        activity.rvBookProcess.getChildAt(2).performClick();
        // 5 is four books plus the footer. The list is laid out again below so that its new
        // children exist.
        waitFor(() -> books.getAdapter().getItemCount() == 5);
        layOut(books);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            names.add(((TextView) books.getChildAt(i).findViewById(R.id.tv_book_name)).getText().toString());
        }
        // Sorting in natural order makes the assertion independent of the order in which the
        // server returns books.
        names.sort(null);
        assertEquals("[夏日回声, 桂花落时, 第七条河, 青石剑录]", names.toString());
    }

    /**
     * Measures and lays the view out at exactly 1080 by 3000 px, tall enough for every row to get
     * a child view.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 3000);
    }
}
