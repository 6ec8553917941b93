/*
 * Checks the reading-history screen: two entries are written straight into the app's database with
 * different times, the screen is built and laid out, and each row is clicked. The newer local file
 * must come first and open the reader, while the older store book opens its details page with the
 * book passed as an extra.
 */
package com.yr.cdread.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.dao.bean.ReadHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    /**
     * Writes one history entry through the ReadHistory dao; insertOrReplace overwrites an entry
     * with the same key instead of adding a second.
     */
    private static void read(String id, String name, String type, long time) {
        BookInfo book = new BookInfo();
        book.setId(id);
        book.setName(name);
        book.setType(type);
        ReadHistory history = new ReadHistory(book);
        history.setTime(time);
        AppContext.getInstance().getDaoSession().getReadHistoryDao().insertOrReplace(history);
    }

    /** Latest reading comes first; a local file reopens in the reader, a store book on its details. */
    @Test
    public void rowsReopenTheirBooks() {
        // The type is the app's own local-file string, which is what this entry needs to be
        // treated as a local file on click.
        String local = RuntimeEnvironment.getApplication().getString(R.string.local_file);
        read("1002", "雾城来客", "悬疑", 1000L);
        // Time 2000 is later than 1000, so this entry is expected in row 0 and the store book in
        // row 1.
        read("/sdcard/a.txt", "a", local, 2000L);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_history_list);
        // A fixed 1080 by 1920 measure and layout create the rows, so getChildAt returns them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("a", ((TextView) list.getChildAt(0).findViewById(R.id.tv_book_name)).getText().toString());

        list.getChildAt(0).performClick();
        // getNextStartedActivity takes the intent off the queue, so the next call sees only the
        // second click's start.
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(SMReaderActivity.class.getName(), reader.getComponent().getClassName());
        list.getChildAt(1).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The store book arrives as a serializable extra under bookInfo.
        assertEquals("雾城来客", ((BookInfo) details.getSerializableExtra("bookInfo")).getName());
    }
}
