package com.yr.cdread.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CountdownPopupTest {

    @Test
    public void countdownEndsInOneDismissCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = activity.findViewById(android.R.id.content);
        CountdownPopup popup = new CountdownPopup.CountdownBuilder(activity)
                .setOutsideTouchable2(false)
                .build();
        AtomicInteger dismissed = new AtomicInteger();
        popup.setOnDismissListener(dismissed::incrementAndGet);

        popup.showAtCenter(anchor);
        ShadowLooper.idleMainLooper(CountdownPopup.SECONDS - 1, TimeUnit.SECONDS);
        assertTrue(popup.isShowing());
        assertEquals(0, dismissed.get());

        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertFalse(popup.isShowing());
        assertEquals(1, dismissed.get());

        // no tick is left over to fire again
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(1, dismissed.get());
    }
}
