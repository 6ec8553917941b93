/*
 * Robolectric test that logs a user in against the shared test backend, opens the collection
 * screen first, then collects a book bill from its detail screen and checks that the list already
 * built sees the change. The backend is fetched once for the class. The order matters: the
 * collection screen must exist before the collect click, so its list is watched as it updates
 * rather than loaded after the fact.
 */
package com.yr.cdread.activity;

import static com.yr.cdread.activity.ChapterBuyActivityTest.logIn;
import static com.yr.cdread.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.yr.cdread.R;
import com.yr.cdread.TestBackend;
import com.yr.cdread.bean.data.BookBill;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

    /**
     * Shared by every test in the class; set once in startBackend before any test runs.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestBackend.get();
    }

    /** Collecting a book bill on its page puts it in "my collection", which is already open below. */
    @Test
    public void aCollectedBillShowsInTheCollection() throws Exception {
        logIn(backend, "13700006666");
        // Built before the detail screen, so the later count of 2 comes from this existing list
        // updating after the collect.
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        RecyclerView list = collection.rvCollections;

        BookBill bill = new BookBill();
        // Only the position id is set; the detail screen fetches the rest, which is why the name
        // is waited for below.
        bill.setPositionId(302);
        BookBillDetailActivity detail = Robolectric.buildActivity(BookBillDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookBillDetailActivity.class)
                        .putExtra("bda:bill:key", bill)).setup().get();
        // waitFor polls while draining the main looper and gives up quietly after about 20 s, so
        // the assertion that follows reports a timeout.
        waitFor(() -> detail.tvBookBillName.getText().length() > 0);
        assertEquals("雨天读的书", detail.tvBookBillName.getText().toString());

        // The click goes to the whole collect layout; tvCollect turning selected is the sign that
        // the collect request answered.
        detail.findViewById(R.id.layout_collect).performClick();
        waitFor(detail.tvCollect::isSelected);
        assertTrue(detail.tvCollect.isSelected());
        // the bill and the "all loaded" footer
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
