/*
 * Replaces Robolectric's context shadow so that sticky broadcasts behave as on a device. A battery
 * intent is always present among the sticky intents. A receiver registered for a sticky action
 * gets the intent posted to the main looper, instead of being called during registration. All four
 * registerReceiver overloads route through one helper. The helper hides the sticky intents from
 * the superclass while it registers, then restores them and posts the deliveries.
 */
package com.yr.cdread;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Sticky broadcasts as a device keeps them, where Robolectric's ShadowContextImpl does not: a
 * device holds a battery state from its start, and hands a sticky intent to a newly registered
 * receiver from the main looper after registerReceiver has returned it (Robolectric calls the
 * receiver inside registerReceiver). Named in robolectric.properties.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowDeviceContextImpl extends ShadowContextImpl {

    /**
     * The real context behind this shadow. Posted deliveries pass it to onReceive.
     */
    @RealObject
    private Context realContext;

    @Implementation
    @Override
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Each overload hands the superclass call to register as a supplier, so registration runs
        // only after the sticky map has been prepared.
        return register(receiver, filter, () -> super.registerReceiver(receiver, filter));
    }

    @Implementation
    @Override
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return register(receiver, filter, () -> super.registerReceiver(receiver, filter, flags));
    }

    @Implementation
    @Override
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String permission, Handler scheduler) {
        return register(receiver, filter, () -> super.registerReceiver(receiver, filter, permission, scheduler));
    }

    @Implementation
    @Override
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String permission, Handler scheduler, int flags) {
        return register(receiver, filter, () -> super.registerReceiver(receiver, filter, permission, scheduler, flags));
    }

    /**
     * Returns the first sticky intent whose action the filter matches, or null if none does, as a
     * device's registerReceiver returns it.
     */
    private Intent register(BroadcastReceiver receiver, IntentFilter filter, Supplier<Intent> registration) {
        // Reads the instrumentation shadow's private sticky map, keyed by action, by reflection.
        // Changes made to it are seen by the superclass.
        Map<String, Intent> sticky = ReflectionHelpers.getField(
                Shadow.extract(InstrumentationRegistry.getInstrumentation()), "stickyIntents");
        // putIfAbsent keeps a battery intent that is already there. Otherwise it adds one at level
        // 80 of scale 100, i.e. 80%.
        sticky.putIfAbsent(Intent.ACTION_BATTERY_CHANGED, new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // With no receiver, this is only a query for the sticky intent, so the superclass answers
        // it unchanged.
        if (receiver == null) {
            return registration.get();
        }
        // The map is copied and then cleared, so the superclass sees no sticky intents and calls
        // no receiver during registration. The finally block puts them back even if registration
        // throws.
        Map<String, Intent> held = new LinkedHashMap<>(sticky);
        sticky.clear();
        try {
            registration.get();
        } finally {
            sticky.putAll(held);
        }
        Intent first = null;
        Context context = realContext;
        Handler main = new Handler(Looper.getMainLooper());
        // Iterates in the map's insertion order, so the returned intent is the first match in that
        // order.
        for (Intent intent : held.values()) {
            if (filter.matchAction(intent.getAction())) {
                first = first == null ? intent : first;
                main.post(() -> {
                    ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
                    // The check runs when the post does. A receiver unregistered before the looper
                    // reaches the post gets nothing.
                    if (app.getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver == receiver)) {
                        receiver.onReceive(context, intent);
                    }
                });
            }
        }
        return first;
    }
}
