/*
 * Checks the screen shown at the end of a book: the book is first fetched through the book engine
 * from the shared backend, then opened the way the navigator opens it. The screen's two lists, the
 * author's books and the bills holding the book, must each show exactly one named row.
 */
package com.yr.cdread.activity;

import static com.yr.cdread.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.yr.cdread.R;
import com.yr.cdread.TestBackend;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.navigation.EngineManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompleteReadActivityTest {

    /**
     * Opened as the reader opens it at the end of a book, with the book its novel-info request
     * loaded: the author's other book and the bill holding the book come from that answer.
     */
    @Test
    public void showsTheAuthorsBooksAndBillsOfTheNovelInfo() throws Exception {
        // Called only for its effect; the returned server isn't needed here.
        TestBackend.get();
        // blockingFirst waits on this thread for the first answer, so the book is fully loaded
        // before it is handed to the navigator.
        BookInfo book = EngineManager.getInstance().getBookEngine().getNovelInfo(1001).blockingFirst().getData().getInfo();
        // A bare activity is enough as the host whose start request the navigator records.
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openReadComplete(reader, book);
        // Built from the intent the navigator recorded, so the screen gets exactly the extras that
        // openReadComplete puts in. visible() attaches the window so the lists lay out and report
        // their bound rows.
        CompleteReadActivity screen = Robolectric.buildActivity(CompleteReadActivity.class,
                shadowOf(reader).getNextStartedActivity()).setup().visible().get();

        RecyclerView authorBooks = screen.findViewById(R.id.rv_author_books);
        RecyclerView bills = screen.findViewById(R.id.rv_recommend_bills);
        // Both lists must have rows before the exact counts of one are checked.
        waitFor(() -> authorBooks.getChildCount() > 0 && bills.getChildCount() > 0);
        assertEquals(1, authorBooks.getChildCount());
        assertEquals("山海灯", ((TextView) authorBooks.getChildAt(0).findViewById(R.id.book_name_view)).getText().toString());
        assertEquals(1, bills.getChildCount());
        assertEquals("江湖与远方", ((TextView) bills.getChildAt(0).findViewById(R.id.tv_book_bill_name)).getText().toString());
    }
}
