/*
 * Opens the author page through its own launch method from a blank activity. It then builds the
 * started intent and waits for the backend's data to fill in the author's name, book count and
 * book list.
 */
package com.yr.cdread.activity;

import static com.yr.cdread.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.yr.cdread.TestBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthorDetailActivityTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.get();
    }

    /** The author page, opened as the book details open it, shows the author and their books. */
    @Test
    public void showsTheAuthorAndTheirBooks() throws Exception {
        // A blank activity acts as the caller, so the shadow records the intent that launch
        // starts.
        Activity details = Robolectric.buildActivity(Activity.class).setup().get();
        AuthorDetailActivity.launch(details, "1");
        AuthorDetailActivity activity = Robolectric.buildActivity(AuthorDetailActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        // Data arrives asynchronously. Waiting for the name first keeps the assertions below from
        // reading empty views.
        waitFor(() -> activity.tvAuthorName.getText().length() > 0);
        assertEquals("林照", activity.tvAuthorName.getText().toString());
        assertEquals("2", activity.tvBookNum.getText().toString());
        // The book list may fill after the header, so it gets its own wait.
        waitFor(() -> activity.rvAuthorBooks.getAdapter().getItemCount() >= 2);
        assertEquals(2, activity.rvAuthorBooks.getAdapter().getItemCount());
    }
}
