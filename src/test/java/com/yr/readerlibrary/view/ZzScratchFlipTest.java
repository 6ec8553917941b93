package com.yr.readerlibrary.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yr.readerlibrary.util.PagePresenter;
import com.yr.readerlibrary.util.TextPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZzScratchFlipTest {
    @Test
    public void flips() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PageWidget w = new PageWidget(a, null);
        FrameLayout root = new FrameLayout(a);
        root.addView(w, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        a.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        a.getApplicationContext().sendStickyBroadcast(new android.content.Intent(android.content.Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100));
        PagePresenter p = PagePresenter.create(a);
        p.setPageWidget(w);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 300; i++) sb.append("line ").append(i).append(" some text here\n");
        TextPage<Void> t = new TextPage<>();
        t.setText(sb.toString());
        p.openChapter(t, 0, "");
        for (int i = 0; i < 200 && p.getLoadStatus() != PagePresenter.Status.FINISH; i++) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle(); }
        System.out.println("status " + p.getLoadStatus() + " pages " + t.getPageCount() + " w " + w.getWidth());
        long now = SystemClock.uptimeMillis();
        float x = w.getWidth() * 0.9f, y = w.getHeight() / 2f;
        w.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, p.getCurrentPageIndex());
        System.out.println("start " + p.getCurrentPagePosition().getStartPos() + " anim " + w.isPageAnimating());
        // drag prev
        now = SystemClock.uptimeMillis();
        w.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, y, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 120, y, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 200, y, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 200, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(0, p.getCurrentPageIndex());
        // drag next then back -> cancel
        now = SystemClock.uptimeMillis();
        w.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250, y, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 150, y, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 260, y, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 260, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(0, p.getCurrentPageIndex());
        System.out.println("start " + p.getCurrentPagePosition().getStartPos() + " anim " + w.isPageAnimating());
    }
}
