package com.yr.cdread.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.TestBackend;
import com.yr.cdread.TestDatabase;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.utils.statemachine.StateMachine;
import com.yr.readerlibrary.util.PagePresenter;
import com.yr.readerlibrary.view.PageWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.BackendServer;

class BookMarkDialogAccess {
    static com.yr.cdread.pop.BookMarkDialog get(SMReaderActivity r) throws Exception {
        return (com.yr.cdread.pop.BookMarkDialog) ZzReaderScratchTest.field(r, "bookMarkPopWindow");
    }
    static void add(SMReaderActivity r) throws Exception { get(r).findViewById(R.id.tv_add_mark).performClick(); }
    static void dismiss(SMReaderActivity r) throws Exception { get(r).dismiss(); }
    static void open(SMReaderActivity r, int i) throws Exception {
        android.widget.ListView lv = get(r).findViewById(R.id.lv_book_mark);
        System.out.println("mark list count " + lv.getAdapter().getCount());
        lv.performItemClick(null, i, i);
    }
}

@RunWith(RobolectricTestRunner.class)
public class ZzReaderScratchTest {

    static Object field(Object o, String name) throws Exception {
        Field f = SMReaderActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void idle(int ms) throws Exception {
        for (int i = 0; i < ms / 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void dump(SMReaderActivity r, String label) throws Exception {
        PagePresenter p = (PagePresenter) field(r, "pagePresenter");
        StateMachine sm = (StateMachine) field(r, "stateMachine");
        StateMachine mm = (StateMachine) field(r, "menuStateMachine");
        System.out.println("=== " + label + ": status=" + p.getLoadStatus() + " chapter=" + p.getCurrentChapterIndex()
                + " act.chapter=" + field(r, "currentChapterIndex")
                + " page=" + p.getCurrentPageIndex() + " pages=" + (p.getCurrentTextPage() == null ? -1 : p.getCurrentTextPage().getPageCount())
                + " state=" + sm.getCurrentState() + " menu=" + mm.getCurrentState()
                + " extra=" + ((View) field(r, "extraInfoLayout")).getVisibility()
                + " empty=" + ((View) field(r, "emptyLayout")).getVisibility()
                + " shade=" + ((View) field(r, "shadeLayout")).getVisibility()
                + " lines=" + (p.getCurrentPagePosition() == null ? null : p.getCurrentPagePosition().getLines()));
    }

    static void tap(SMReaderActivity r, float fx) {
        PageWidget widget = r.findViewById(R.id.bookpage);
        long now = SystemClock.uptimeMillis();
        float x = widget.getWidth() * fx, y = widget.getHeight() / 2f;
        widget.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        widget.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void swipe(SMReaderActivity r, float from, float to) {
        PageWidget widget = r.findViewById(R.id.bookpage);
        long now = SystemClock.uptimeMillis();
        float y = widget.getHeight() / 2f;
        widget.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, widget.getWidth() * from, y, 0));
        for (int i = 1; i <= 5; i++) {
            float x = widget.getWidth() * (from + (to - from) * i / 5);
            widget.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        widget.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, widget.getWidth() * to, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void free() throws Exception {
        BackendServer backend = TestBackend.get();
        TestDatabase.forgetShelfHelper();
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        UserInfo user = ChapterBuyActivityTest.logIn(backend, "13800006666");
        AppContext.getInstance().loadCommonConfig();
        for (int i = 0; i < 100 && AppContext.getInstance().getCommonAdConfig() == null; i++) idle(20);
        idle(300);
        System.out.println("adconfig " + AppContext.getInstance().getCommonAdConfig() + " switch " + AppContext.getString2("cdread_audit_switch_key", ""));
        BookInfo book = new BookInfo();
        book.setId("1002");
        book.setName("雾城来客");
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openSMReader(shelf, book);
        Intent intent = shadowOf(shelf).getNextStartedActivity();
        SMReaderActivity r = Robolectric.buildActivity(SMReaderActivityTest.DeviceTimedReader.class,
                new Intent(intent).setClass(app, SMReaderActivityTest.DeviceTimedReader.class)).setup().get();
        idle(2000);
        dump(r, "loaded");
        PagePresenter p = (PagePresenter) field(r, "pagePresenter");
        tap(r, 0.5f);
        idle(300);
        dump(r, "center");
        r.tvDirectory.performClick();
        idle(500);
        dump(r, "toc");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("drawer open " + r.drawerLayout.isDrawerOpen(android.support.v4.view.GravityCompat.START) + " count " + r.tvDicCount.getText() + " items " + r.lvTocList.getAdapter().getCount());
        r.lvTocList.performItemClick(null, 2, 2);
        idle(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("drawer open " + r.drawerLayout.isDrawerOpen(android.support.v4.view.GravityCompat.START));
        dump(r, "toc item 2");
        tap(r, 0.5f);
        idle(300);
        r.tvMark.performClick();
        idle(300);
        dump(r, "mark dialog");
        BookMarkDialogAccess.add(r);
        idle(300);
        System.out.println("marks " + com.yr.cdread.navigation.ReadPrefs.getInstance().getBookMarks("1002"));
        BookMarkDialogAccess.dismiss(r);
        idle(300);
        dump(r, "mark dismissed");
        swipe(r, 0.2f, 0.9f);
        idle(1500);
        dump(r, "swipe right (prev)");
        swipe(r, 0.2f, 0.9f);
        idle(1500);
        dump(r, "swipe right (prev) 2");
        swipe(r, 0.9f, 0.1f);
        idle(1500);
        dump(r, "swipe left (next)");
        tap(r, 0.1f);
        idle(1500);
        dump(r, "tap left (prev)");
        tap(r, 0.5f);
        idle(300);
        r.tvMark.performClick();
        idle(300);
        BookMarkDialogAccess.open(r, 0);
        idle(1500);
        dump(r, "mark opened");
        tap(r, 0.5f);
        idle(300);
        dump(r, "center2");
        r.tvNightPattern.performClick();
        idle(300);
        System.out.println("night " + com.yr.readerlibrary.PageAnimManager.getInstance().isNightMode() + " font color " + Integer.toHexString(p.getFontColor()) + " label " + r.tvNightPattern.getText());
        dump(r, "night");
        r.tvSetting.performClick();
        idle(300);
        System.out.println("settings dialog shown " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        int before = p.getLinesPerPage();
        d.findViewById(com.yr.readerlibrary.R.id.tv_font_bigger).performClick();
        d.findViewById(com.yr.readerlibrary.R.id.tv_font_bigger).performClick();
        idle(500);
        System.out.println("lines per page " + before + " -> " + p.getLinesPerPage() + " pages " + p.getCurrentTextPage().getPageCount());
        d.findViewById(com.yr.readerlibrary.R.id.v_theme_1).performClick();
        idle(300);
        System.out.println("after theme: night " + com.yr.readerlibrary.PageAnimManager.getInstance().isNightMode() + " theme " + com.yr.readerlibrary.PageAnimManager.getInstance().getTheme() + " font color " + Integer.toHexString(p.getFontColor()));
        d.findViewById(com.yr.readerlibrary.R.id.tv_page_mode_2).performClick();
        idle(300);
        System.out.println("page mode " + com.yr.readerlibrary.PageAnimManager.getInstance().getPageMode());
        d.cancel();
        idle(500);
        dump(r, "settings closed");
        for (int i = 0; i < 8; i++) {
            tap(r, 0.9f);
            idle(800);
            dump(r, "tap " + i);
            System.out.println("yr " + r.yrADLayout.getVisibility() + " ad " + r.adLayout.getVisibility());
            Intent next = shadowOf(r).peekNextStartedActivity();
            if (next != null) { System.out.println("started " + next); break; }
            if (r.shadeLayout.getVisibility() == View.VISIBLE) { r.ivCloseAd.performClick(); idle(300); dump(r, "ad closed"); }
        }
        System.out.println("saved pos " + java.util.Arrays.toString(com.yr.cdread.navigation.ReadPrefs.getInstance().getReadPosition("1002")));
        org.robolectric.android.controller.ActivityController<SMReaderActivityTest.DeviceTimedReader> c2 = Robolectric.buildActivity(SMReaderActivityTest.DeviceTimedReader.class,
                new Intent(intent).setClass(app, SMReaderActivityTest.DeviceTimedReader.class));
        r.finish();
        SMReaderActivity r2 = c2.setup().get();
        idle(2000);
        dump(r2, "reopened");
    }
}
