/*
 * Resets two library statics by reflection: the default EventBus instance is dropped, and
 * ButterKnife's debouncing click flag is turned back on.
 */
package com.yr.cdread;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Robolectric empties the main looper after each test, while library statics that wait for a
 * message they posted there live on in the sandbox: EventBus's default bus counts its main-thread
 * poster busy until its message runs, and ButterKnife turns @OnClick clicks off until its posted
 * re-enable runs. After a test that ended with those pending, events posted from background
 * threads never reach main-thread subscribers and bound clicks do nothing. Tests that rely on
 * either start with both let go.
 */
public final class TestMainLooper {

    private TestMainLooper() {
    }

    public static void forgetLostPosts() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            // Dropping the default instance makes the next EventBus.getDefault() build a new bus
            // with no pending poster state.
            bus.set(null, null);
            Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            // Turns the static click flag back on, so @OnClick handlers fire again.
            clicks.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
