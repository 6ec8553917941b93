/*
 * Opens the category grid, taps the second category, and checks that it starts an intent with
 * action "action.classify". It then builds the fragment container from that intent and checks the
 * title and the sorted names of the books listed.
 */
package com.yr.cdread.activity;

import static com.yr.cdread.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yr.cdread.R;
import com.yr.cdread.adapter.BookListAdapter;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.TestBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookTypeActivityTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.get();
    }

    /** A tapped category opens the list of its books. */
    @Test
    public void aCategoryListsItsBooks() throws Exception {
        BookTypeActivity types = Robolectric.buildActivity(BookTypeActivity.class).setup().get();
        RecyclerView grid = types.rvBookTypes;
        // Waits for the grid to hold 6 categories before laying it out.
        waitFor(() -> grid.getAdapter().getItemCount() == 6);
        layOut(grid);
        grid.getChildAt(1).performClick();
        // The tap only records the started intent in the shadow. The next screen is built from it
        // by hand below.
        Intent next = shadowOf(types).getNextStartedActivity();
        assertEquals("action.classify", next.getAction());

        FragmentContainerActivity list = Robolectric.buildActivity(FragmentContainerActivity.class, next).setup().get();
        assertEquals("都市", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView books = list.findViewById(R.id.recycler_view);
        // The recycler view's adapter becomes a BookListAdapter once the data arrives, so the wait
        // is on the adapter's type.
        waitFor(() -> books.getAdapter() instanceof BookListAdapter);
        List<String> names = new ArrayList<>();
        for (BookInfo book : ((BookListAdapter) books.getAdapter()).getBooks()) {
            names.add(book.getName());
        }
        // Sorted so the assertion does not depend on server order.
        names.sort(null);
        assertEquals("[第七条河, 雾城来客]", names.toString());
    }

    /**
     * 1080 by 1920 px, exact, so that the grid's children are created before being clicked.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
