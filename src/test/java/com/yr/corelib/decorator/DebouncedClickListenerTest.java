package com.yr.corelib.decorator;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DebouncedClickListenerTest {

    @Test
    public void aSecondClickInsideTheWindowIsDropped() {
        int[] clicks = {0};
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(new DebouncedClickListener(v -> clicks[0]++));

        view.performClick();
        ShadowSystemClock.advanceBy(Duration.ofMillis(DebouncedClickListener.MIN_INTERVAL_MS - 1));
        view.performClick();
        assertEquals(1, clicks[0]);

        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        view.performClick();
        assertEquals(2, clicks[0]);
    }
}
