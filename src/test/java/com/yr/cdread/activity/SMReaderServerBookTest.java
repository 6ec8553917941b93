package com.yr.cdread.activity;

import static com.yr.cdread.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SMReaderServerBookTest {

    /**
     * A book sold by the chapter (two free chapters, then 12 coins each): its chapters are fetched,
     * deciphered and turned by tapping; the first paid chapter is refused without coins, leading to
     * recharge, and bought with coins through the user engine.
     */
    @Test
    public void readsOnIntoAPaidChapterAndBuysItWithCoins() throws Exception {
        BackendServer backend = TestBackend.get();
        TestDatabase.forgetShelfHelper();
        TestMainLooper.forgetLostPosts();
        UserInfo user = ChapterBuyActivityTest.logIn(backend, "13900001001");
        BookInfo book = new BookInfo();
        book.setId("1001");
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openSMReader(shelf, book);
        Intent intent = shadowOf(shelf).getNextStartedActivity();
        SMReaderActivity reader = Robolectric.buildActivity(SMReaderActivity.class, intent).setup().get();
        Field field = SMReaderActivity.class.getDeclaredField("pagePresenter");
        field.setAccessible(true);
        PagePresenter presenter = (PagePresenter) field.get(reader);

        waitFor(() -> firstLine(presenter).contains("青石镇外的山门积了三尺雪"));
        assertTrue(firstLine(presenter).contains("青石镇外的山门积了三尺雪"));
        tapRight(reader);
        waitFor(() -> firstLine(presenter).contains("后院的柴堆比人还高"));
        assertEquals(1, presenter.getCurrentChapterIndex());
        assertTrue(firstLine(presenter).contains("后院的柴堆比人还高"));

        // Paging on from the free chapter shows the pay bar, with its price and buttons.
        tapRight(reader);
        TextView buy = reader.findViewById(R.id.tv_buy_single);
        waitFor(buy::isShown);
        assertTrue(buy.isShown());
        assertTrue(reader.findViewById(R.id.tv_price).isShown());
        assertEquals("12书币", ((TextView) reader.findViewById(R.id.tv_price)).getText().toString());
        buy.performClick();
        ShadowActivity.IntentForResult recharge = shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(RechargeCoinActivity.class.getName(), recharge.intent.getComponent().getClassName());
        // Billing leaves the recharge unpaid: the chapter stays locked.
        shadowOf(reader).receiveResult(recharge.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, reader.extraInfoLayout.getVisibility());
        assertEquals("", firstLine(presenter));

        backend.addCoins(user.getuId(), 30);
        ChapterBuyActivityTest.logIn(backend, "13900001001");
        shadowOf(Looper.getMainLooper()).idle();
        buy.performClick();
        waitFor(() -> firstLine(presenter).contains("山下送来一封信"));
        assertTrue(firstLine(presenter).contains("山下送来一封信"));
        assertEquals(View.GONE, reader.extraInfoLayout.getVisibility());
        assertEquals("18", EngineManager.getInstance().getDownloadEngine().getConfigInfo(user.getuId())
                .blockingFirst().getData().getUserInfo().getSurplusCoinNum());

        // The next paid chapter opens on its page with the pay bar.
        tapRight(reader);
        waitFor(() -> presenter.getCurrentChapterIndex() == 3 && reader.extraInfoLayout.getVisibility() == View.VISIBLE);
        assertEquals(3, presenter.getCurrentChapterIndex());
        assertEquals(View.VISIBLE, reader.extraInfoLayout.getVisibility());
        assertEquals(0, presenter.getCurrentPageIndex());
    }

    private static String firstLine(PagePresenter presenter) {
        return presenter.getCurrentPagePosition() == null || presenter.getCurrentPagePosition().getLines().isEmpty()
                ? "" : presenter.getCurrentPagePosition().getLines().get(0);
    }

    static void tapRight(SMReaderActivity reader) {
        PageWidget widget = reader.findViewById(R.id.bookpage);
        long now = SystemClock.uptimeMillis();
        float x = widget.getWidth() * 0.9f, y = widget.getHeight() / 2f;
        widget.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        widget.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
