/*
 * Logs a phone number in, opens the settings screen and checks that the logout button is visible.
 * Tapping it must finish the screen. Afterwards the app's user must be either absent or not
 * flagged "1" as a phone account.
 */
package com.yr.cdread.activity;

import static com.yr.cdread.activity.ChapterBuyActivityTest.logIn;
import static com.yr.cdread.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.TestBackend;
import com.yr.cdread.bean.UserInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static BackendServer backend;

    /**
     * The backend is started once for the class, and its handle is kept for logging in.
     */
    @BeforeClass
    public static void startBackend() {
        backend = TestBackend.get();
    }

    /** Logging out on the settings screen leaves the app with a guest, not the phone's account. */
    @Test
    public void logOutLeavesAGuest() throws Exception {
        logIn(backend, "13700009999");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View logout = activity.findViewById(R.id.tv_btn_login_out);
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        // The screen finishing is the signal that logout has completed; it is polled before the
        // user is read.
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        UserInfo user = AppContext.getInstance().getUserInfo();
        // Either outcome passes: no user at all, or a user whose isMobile value is anything other
        // than "1".
        assertTrue(user == null || !"1".equals(user.getIsMobile()));
    }
}
