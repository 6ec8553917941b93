/*
 * Wraps a click listener and drops clicks that follow the last accepted one too closely, timing
 * them with the uptime clock so wall-clock changes don't matter.
 */
package com.yr.corelib.decorator;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on to the wrapped listener unless it comes less than {@link #MIN_INTERVAL_MS}
 * after the last click that was passed on; such repeat clicks are dropped.
 */
public class DebouncedClickListener implements View.OnClickListener {

    public static final long MIN_INTERVAL_MS = 500L;

    private final View.OnClickListener listener;
    /**
     * Starting at minus the interval lets the very first click pass, since elapsedRealtime is
     * never negative.
     */
    private long lastClickTime = -MIN_INTERVAL_MS;

    public DebouncedClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        // Only accepted clicks move the mark, so with clicks at 1000, 1300 and 1600 ms the first
        // passes, the second is dropped and the third passes.
        lastClickTime = now;
        listener.onClick(v);
    }
}
