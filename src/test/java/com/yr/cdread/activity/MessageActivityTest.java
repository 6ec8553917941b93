/*
 * Loads the init data so the server's notices reach the MessageInfo DAO, and waits for two rows.
 * It opens MessageActivity, lays out its list and checks that the top row carries the title
 * "限时免费". Tapping that row must start WebActivity, and afterwards only the row with key 2 has its
 * read flag set to "1".
 */
package com.yr.cdread.activity;

import static com.yr.cdread.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.dao.MessageInfoDao;
import com.yr.cdread.TestBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /**
     * The backend is started once for the class, before init data is loaded.
     */
    @BeforeClass
    public static void startBackend() {
        TestBackend.get();
    }

    /** The server's notices are listed newest first; opening one marks it read. */
    @Test
    public void noticesAreListedNewestFirstAndMarkedReadWhenOpened() throws Exception {
        MessageInfoDao dao = AppContext.getInstance().getDaoSession().getMessageInfoDao();
        AppContext.getInstance().loadInitData();
        // The DAO is polled until both of the backend's notices have been stored.
        waitFor(() -> dao.loadAll().size() == 2);

        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = activity.rvMessage;
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // RecyclerView creates its child rows only on layout, so the list is measured and laid out
        // before getChildAt(0) can return the top row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View newest = list.getChildAt(0);
        assertEquals("限时免费", ((TextView) newest.findViewById(R.id.tv_message_name)).getText().toString());

        newest.performClick();
        assertEquals(WebActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The read flag is a string, and it is polled rather than checked at once after the click.
        waitFor(() -> "1".equals(dao.load(2L).getIsRead()));
        assertEquals("1", dao.load(2L).getIsRead());
        // Key 1 keeps "0", which shows that only the opened notice changed.
        assertEquals("0", dao.load(1L).getIsRead());
    }
}
