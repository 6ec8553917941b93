/*
 * Checks search in two ways. A typed keyword from a title must find exactly one book, and tapping
 * its row opens BookDetailsActivity with that book as an extra. From the mall, the search bar
 * opens SearchActivity with the init data's default keyword as the hint. A search with an empty
 * box then fills the box with that keyword and shows results. The second test reuses
 * MallMoreTest.openMain to reach the mall.
 */
package com.yr.cdread.activity;

import static com.yr.cdread.activity.LaunchFlowTest.run;
import static com.yr.cdread.activity.LoginActivityTest.waitFor;
import static com.yr.cdread.activity.MainActivityTest.fragment;
import static com.yr.cdread.activity.MallMoreTest.openMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.TestBackend;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.fragment.BookMallFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.get();
    }

    /** A keyword from a title finds the book, and its row opens the book's details. */
    @Test
    public void findsABookByKeywordAndOpensIt() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        activity.editSearch.setText("雾城");
        // Typing alone does not search; the search icon's click starts it.
        activity.findViewById(R.id.iv_search).performClick();
        RecyclerView results = activity.rvSearchBooks;
        // The wait needs the result list to be both visible and non-empty before the count is
        // asserted.
        waitFor(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getItemCount() > 0);
        assertEquals(1, results.getAdapter().getItemCount());

        // Rows exist only after layout, so the list is measured and laid out before its first
        // child is tapped.
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1080, 1920);
        results.getChildAt(0).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details intent carries the chosen book as the serializable "bookInfo" extra, and its
        // name must be the full title.
        assertEquals("雾城来客", ((BookInfo) details.getSerializableExtra("bookInfo")).getName());
    }

    /** From the mall's search bar the box hints the init data's keyword, which an empty search looks for. */
    @Test
    public void mallSearchBarSearchesTheDefaultKeyword() throws Exception {
        MainActivity main = openMain();
        fragment(main, BookMallFragment.class).getView().findViewById(R.id.title_layout_search).performClick();
        // The search screen is built from the intent the mall started, so it gets whatever extras
        // the mall passed.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        String keyword = AppContext.getInstance().getInitData().getDefaultSearchKeyword();
        // The hint must equal the init data's default keyword, which the test reads straight from
        // AppContext.
        assertEquals(keyword, activity.editSearch.getHint().toString());

        activity.findViewById(R.id.iv_search).performClick();
        RecyclerView results = activity.rvSearchBooks;
        // Runs up to 100 rounds of run(100) and stops as soon as the list is visible. Visibility
        // itself is not asserted; the assertions below check the result.
        for (int i = 0; i < 100 && results.getVisibility() != View.VISIBLE; i++) {
            run(100);
        }
        // After the empty search, the box holds the hinted keyword as its text.
        assertEquals(keyword, activity.editSearch.getText().toString());
        assertTrue(results.getAdapter().getItemCount() > 0);
    }
}
