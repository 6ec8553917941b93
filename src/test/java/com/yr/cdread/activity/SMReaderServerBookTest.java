/*
 * Reads books served by the test backend in SMReaderActivity. openReader starts the reader through
 * AppNavigator from a plain activity, and presenter pulls the private pagePresenter by reflection.
 * tapRight waits until the next page is paginated, then sends a down and up at 90% of the width
 * and idles the main looper for a second. readsOn and firstLine poll the first line of the current
 * page. The tests cover paging into the pay bar, recharge and coin purchase, a batch purchase
 * through ChapterBuyActivity, the whole-book offer, and title spacing measured on the drawn
 * bitmap.
 */
package com.yr.cdread.activity;

import static com.yr.cdread.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.yr.cdread.R;
import com.yr.cdread.TestBackend;
import com.yr.cdread.TestDatabase;
import com.yr.cdread.TestMainLooper;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.navigation.EngineManager;
import com.yr.readerlibrary.util.PagePresenter;
import com.yr.readerlibrary.view.PageWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SMReaderServerBookTest {

    private BackendServer backend;

    /**
     * This runs before each test and clears the state kept by TestDatabase and TestMainLooper, so
     * tests do not see each other's leftovers.
     */
    @Before
    public void startBackend() {
        backend = TestBackend.get();
        TestDatabase.forgetShelfHelper();
        TestMainLooper.forgetLostPosts();
    }

    /**
     * A book sold by the chapter (two free chapters, then 12 coins each): its chapters are fetched,
     * deciphered and turned by tapping; the first paid chapter is refused without coins, leading to
     * recharge, and bought with coins through the user engine.
     */
    @Test
    public void readsOnIntoAPaidChapterAndBuysItWithCoins() throws Exception {
        // The returned user supplies the uid that coins are later added to.
        UserInfo user = ChapterBuyActivityTest.logIn(backend, "13900001001");
        SMReaderActivity reader = openReader("1001");
        PagePresenter presenter = presenter(reader);

        readsOn(presenter, "青石镇外的山门积了三尺雪");
        tapRight(reader);
        readsOn(presenter, "后院的柴堆比人还高");
        // One tap moved from chapter index 0 to index 1, so each free chapter fills one page here.
        assertEquals(1, presenter.getCurrentChapterIndex());

        // Paging on from the free chapter shows the pay bar, with its price and buttons.
        tapRight(reader);
        TextView buy = reader.findViewById(R.id.tv_buy_single);
        waitFor(buy::isShown);
        assertTrue(buy.isShown());
        assertTrue(reader.findViewById(R.id.tv_price).isShown());
        assertEquals("12书币", ((TextView) reader.findViewById(R.id.tv_price)).getText().toString());
        buy.performClick();
        // With no coins, the buy tap starts the recharge screen for a result instead of buying.
        ShadowActivity.IntentForResult recharge = shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(RechargeCoinActivity.class.getName(), recharge.intent.getComponent().getClassName());
        // Billing leaves the recharge unpaid: the chapter stays locked.
        shadowOf(reader).receiveResult(recharge.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, reader.extraInfoLayout.getVisibility());
        // While the chapter is locked, firstLine yields the empty string, meaning the page has no
        // text lines.
        assertEquals("", firstLine(presenter));

        // Coins are added on the server, and logging in again brings the new balance into the app
        // before the second tap.
        backend.addCoins(user.getuId(), 30);
        ChapterBuyActivityTest.logIn(backend, "13900001001");
        shadowOf(Looper.getMainLooper()).idle();
        buy.performClick();
        readsOn(presenter, "山下送来一封信");
        assertEquals(View.GONE, reader.extraInfoLayout.getVisibility());
        // The balance is read back from the server: 30 added minus 12 for the chapter leaves 18.
        assertEquals("18", EngineManager.getInstance().getDownloadEngine().getConfigInfo(user.getuId())
                .blockingFirst().getData().getUserInfo().getSurplusCoinNum());

        // The next paid chapter opens on its page with the pay bar.
        tapRight(reader);
        // Chapter and pay bar are polled together, because the chapter index can change before the
        // bar is shown.
        waitFor(() -> presenter.getCurrentChapterIndex() == 3 && reader.extraInfoLayout.getVisibility() == View.VISIBLE);
        assertEquals(3, presenter.getCurrentChapterIndex());
        assertEquals(View.VISIBLE, reader.extraInfoLayout.getVisibility());
        assertEquals(0, presenter.getCurrentPageIndex());
    }

    /** A batch bought from the pay bar: every bought chapter reads, not only the start one. */
    @Test
    public void everyChapterOfABatchReadsAfterItIsBought() throws Exception {
        ChapterBuyActivityTest.logInWithCoins(backend, "13900001002", 30);
        SMReaderActivity reader = openReader("1001");
        PagePresenter presenter = presenter(reader);
        // This leaves the reader on chapter index 2, the first locked one, with its pay bar.
        pageToTheThirdChapter(reader, presenter);
        TextView batch = reader.findViewById(R.id.tv_buy_patch);
        waitFor(batch::isShown);

        batch.performClick();
        ShadowActivity.IntentForResult buy = shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(ChapterBuyActivity.class.getName(), buy.intent.getComponent().getClassName());
        ChapterBuyActivity buyScreen = Robolectric.buildActivity(ChapterBuyActivity.class, buy.intent).setup().get();
        waitFor(() -> buyScreen.tvPrice.getText().toString().endsWith("书币"));
        // 后全部章节: both locked chapters
        buyScreen.rvBuyRule.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Two locked chapters at 12 coins each make the 24 expected once the second rule is
        // chosen.
        waitFor(() -> "24书币".equals(buyScreen.tvPrice.getText().toString()));
        buyScreen.tv_pay.performClick();
        waitFor(buyScreen::isFinishing);
        // The buy screen's result is handed to the reader by hand, because activities built
        // separately under Robolectric do not pass results to each other.
        shadowOf(reader).receiveResult(buy.intent, shadowOf(buyScreen).getResultCode(), shadowOf(buyScreen).getResultIntent());

        // Chapter 2 shows after the purchase, and one more tap must reach chapter 3 without
        // another pay bar.
        readsOn(presenter, "山下送来一封信");
        tapRight(reader);
        readsOn(presenter, "镇口的老槐树被砍倒了一半");
        assertEquals(3, presenter.getCurrentChapterIndex());
    }

    /** A book sold whole shows 购买全本 in the pay bar, which opens the whole-book purchase. */
    @Test
    public void aBookSoldWholeOffersToBuyTheBook() throws Exception {
        ChapterBuyActivityTest.logIn(backend, "13900001003");
        SMReaderActivity reader = openReader("1007");
        PagePresenter presenter = presenter(reader);
        pageToTheThirdChapter(reader, presenter);
        TextView buyBook = reader.findViewById(R.id.tv_buy_book);
        waitFor(buyBook::isShown);
        assertTrue(buyBook.isShown());
        // For a book sold whole, the per-chapter price label is not shown.
        assertFalse(reader.findViewById(R.id.tv_price_label).isShown());

        buyBook.performClick();
        assertEquals(BookPayPopActivity.class.getName(),
                shadowOf(reader).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** The chapter title drawn at the top of the page stands clear of the first line of text. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTextStartsBelowTheChapterTitle() throws Exception {
        SMReaderActivity reader = openReader("1001");
        PagePresenter presenter = presenter(reader);
        waitFor(() -> firstLine(presenter).contains("青石镇外的山门积了三尺雪"));
        // Native graphics mode makes the page bitmap hold real drawn pixels to scan.
        Bitmap page = ((PageWidget) reader.findViewById(R.id.bookpage)).getCurPage();
        // Rows with ink, top down: the title's band, then one band a line of text.
        int titleTop = 0;
        while (!inkRow(page, titleTop)) {
            titleTop++;
        }
        int titleEnd = titleTop, lineTop;
        while (inkRow(page, titleEnd)) {
            titleEnd++;
        }
        // The loop body is empty: it only steps lineTop past the blank rows between the title and
        // the first line.
        for (lineTop = titleEnd; !inkRow(page, lineTop); lineTop++) {
        }
        int lineEnd = lineTop;
        while (inkRow(page, lineEnd)) {
            lineEnd++;
        }
        // Merged with the first line, the title's band would be near two lines tall.
        assertTrue(titleEnd - titleTop < 1.5 * (lineEnd - lineTop));
    }

    /** Each of the first two chapters fills one page here. */
    private static void pageToTheThirdChapter(SMReaderActivity reader, PagePresenter presenter) throws Exception {
        // Each wait needs a non-empty first line in the expected chapter, so a tap never lands
        // while a chapter is still loading.
        waitFor(() -> presenter.getCurrentChapterIndex() == 0 && !firstLine(presenter).isEmpty());
        tapRight(reader);
        waitFor(() -> presenter.getCurrentChapterIndex() == 1 && !firstLine(presenter).isEmpty());
        tapRight(reader);
    }

    /**
     * A row counts as ink if any pixel differs from the row's leftmost pixel, so a row of any
     * single uniform colour counts as blank.
     */
    private static boolean inkRow(Bitmap page, int y) {
        for (int x = 0; x < page.getWidth(); x++) {
            if (page.getPixel(x, y) != page.getPixel(0, y)) {
                return true;
            }
        }
        return false;
    }

    private static SMReaderActivity openReader(String bookId) {
        BookInfo book = new BookInfo();
        book.setId(bookId);
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openSMReader(shelf, book);
        // The reader is built from the intent that AppNavigator started from the bare activity.
        return Robolectric.buildActivity(SMReaderActivity.class, shadowOf(shelf).getNextStartedActivity()).setup().get();
    }

    /**
     * Package-visible so that SMReaderActivityTest can reuse it; the field is read by reflection
     * because it is private.
     */
    static PagePresenter presenter(SMReaderActivity reader) throws ReflectiveOperationException {
        Field field = SMReaderActivity.class.getDeclaredField("pagePresenter");
        field.setAccessible(true);
        return (PagePresenter) field.get(reader);
    }

    /** Waits for the page on screen to start with the text, and asserts it does. */
    private static void readsOn(PagePresenter presenter, String text) throws Exception {
        waitFor(() -> firstLine(presenter).contains(text));
        assertTrue(firstLine(presenter).contains(text));
    }

    /**
     * Returns the empty string when there is no current page or the page has no lines, as happens
     * while a chapter loads or stays locked.
     */
    private static String firstLine(PagePresenter presenter) {
        return presenter.getCurrentPagePosition() == null || presenter.getCurrentPagePosition().getLines().isEmpty()
                ? "" : presenter.getCurrentPagePosition().getLines().get(0);
    }

    static void tapRight(SMReaderActivity reader) throws Exception {
        // At a chapter's end the reader refuses a turn until the next chapter is laid out.
        PagePresenter presenter = presenter(reader);
        // The wait ends when there is no current page, the page has no next page, or the next page
        // is already paginated.
        waitFor(() -> presenter.getCurrentTextPage() == null || presenter.getCurrentTextPage().getNextPage() == null
                || presenter.getCurrentTextPage().getNextPage().isPaginated());
        PageWidget widget = reader.findViewById(R.id.bookpage);
        long now = SystemClock.uptimeMillis();
        // At 0.9 of the width the tap falls in the right third, and it sits at half the height.
        float x = widget.getWidth() * 0.9f, y = widget.getHeight() / 2f;
        widget.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The down and up share one down time, with the up 50 ms later, so together they make a
        // short tap.
        widget.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advancing the main looper by a second lets the timed work started by the tap run before
        // the caller checks anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
