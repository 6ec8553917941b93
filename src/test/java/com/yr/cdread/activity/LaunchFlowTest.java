/*
 * Runs the app's start-up screens in Robolectric against the shared backend: the splash ad
 * countdown handing over to the main or sex-choice screen, a denied permission answer closing the
 * app through a dialog, and the main screen's notice badge and configured tab opening web pages.
 * run advances time by sleeping in 50 ms steps and moving the paused main looper by the same
 * amount, so background requests can answer while the UI's timers tick. follow turns each recorded
 * start intent into the next built activity, chaining screens. Before every test the shelf helper
 * is reset and Choreographer frames are paused.
 */
package com.yr.cdread.activity;

import static com.yr.cdread.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.TestBackend;
import com.yr.cdread.TestDatabase;
import com.yr.cdread.TestMainLooper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The launch: SplashActivity under AppContext, against the backend stand-in, to the main screen,
 * through the sex picker, or stopped at a denied permission; and what the main screen then shows
 * of the backend's notices and config.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

    /**
     * Granted before the splash is built in the launch tests; in the denial test these are passed
     * back in this order with the second one denied.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

    @Before
    public void startLikeTheDevice() {
        TestBackend.get();
        TestDatabase.forgetShelfHelper();
        // frames come with the clock: a running animation then can't hold the looper
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void launchShowsTheSplashAdCountdownThenTheMallOnTheMainScreen() {
        // With sex type 1 saved the splash leads straight to MainActivity; the next test, with
        // nothing saved, reaches SexActivity instead.
        AppContext.saveInt("sp_key_sex_type", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Set<String> skipLabels = new LinkedHashSet<>();
        boolean adShown = false;
        // Up to 150 steps of 100 ms, about 15 s, stopping once the splash finishes; each step
        // records whether the ad was shown and the skip label's text at that moment.
        for (int i = 0; i < 150 && !splash.isFinishing(); i++) {
            run(100);
            adShown |= splash.findViewById(R.id.layout_yr_ad).isShown();
            skipLabels.add(((TextView) splash.findViewById(R.id.tv_skip)).getText().toString());
        }
        assertTrue(adShown);
        // The set keeps each distinct label in order seen; both the 3s and the 0s labels must have
        // appeared, and the set's text is the failure message.
        assertTrue(skipLabels.toString(), skipLabels.contains("跳过广告 3s") && skipLabels.contains("跳过广告 0s"));

        Activity main = follow(splash);
        assertEquals(MainActivity.class, main.getClass());
        run(3000);
        // Every text currently shown anywhere in the window, depth-first.
        List<String> texts = texts(main.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(texts.toString(), texts.contains("主编力荐") && texts.contains("山海灯"));
        // the shelf's one-time import ran and showed its guide books
        assertTrue(AppContext.getBoolean("loadCollection", false));
        assertEquals(FirstRecommendActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the main screen opened again imports nothing more
        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(2000);
        // Earlier starts were already taken off with getNextStartedActivity, so a non-null intent
        // here would be a start made by this second screen.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void sexPickerSavesTheChoiceAndGoesOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Same wait as above, with no sex type saved, so the splash ends on the picker.
        for (int i = 0; i < 150 && !splash.isFinishing(); i++) {
            run(100);
        }
        Activity sex = follow(splash);
        assertEquals(SexActivity.class, sex.getClass());
        sex.findViewById(R.id.iv_women).performClick();
        run(2000);
        // The women choice is stored as 2 under sp_key_sex_type.
        assertEquals(2, AppContext.getInt("sp_key_sex_type", 0));
        assertTrue(sex.isFinishing());
        // the shelf import for that sex brought guide books; the recommend screen goes on to Main
        Activity recommend = follow(sex);
        assertEquals(FirstRecommendActivity.class, recommend.getClass());
        // tv_enter is the recommend screen's way on; its start intent is then followed to
        // MainActivity.
        recommend.findViewById(R.id.tv_enter).performClick();
        assertEquals(MainActivity.class, follow(recommend).getClass());
    }

    @Test
    public void deniedPermissionShowsADialogWhoseButtonsCloseTheApp() {
        // Each button gets its own fresh splash, so both the negative and the positive button must
        // finish the screen.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The permission callback is called directly, as if the system had answered, with
            // request code 1024 and the storage permission denied; nothing is granted in this
            // test.
            splash.onRequestPermissionsResult(1024, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                    PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
            // The last dialog shown; the cast expects the platform AlertDialog.
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertFalse(splash.isFinishing());
            dialog.getButton(button).performClick();
            // 100 ms of looper time lets the button's handler run before finishing is checked.
            run(100);
            assertTrue(splash.isFinishing());
        }
    }

    /** The main screen badges the newest unread notice of the backend's; a tap opens its page. */
    @Test
    public void noticeBadgeOpensTheNewestNotice() {
        TestMainLooper.forgetLostPosts();
        AppContext.saveInt("sp_key_sex_type", 1);
        // loadCollection true marks the shelf import as done, so MainActivity doesn't start the
        // recommend screen here as it does in the first test.
        AppContext.saveBoolean("loadCollection", true);
        View badge = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.iv_notice);
        // Up to 100 steps of 100 ms, about 10 s, for the notice request to answer and show the
        // badge.
        for (int i = 0; i < 100 && badge.getVisibility() != View.VISIBLE; i++) {
            run(100);
        }
        assertEquals(View.VISIBLE, badge.getVisibility());

        badge.performClick();
        // Read from the application's shadow, since this test kept no reference to the activity.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Built from the backend's base url, so it matches whatever address the shared server has.
        assertEquals(TestBackend.get().getUrl() + "page/notice-2.html", web.getStringExtra("url"));
    }

    /** The H5 bottom tab of the backend's config sits on the main screen and opens its page. */
    @Test
    public void configuredH5TabOpensItsPage() throws Exception {
        AppContext.saveInt("sp_key_sex_type", 1);
        AppContext.saveBoolean("loadCollection", true);
        // The config is loaded and waited for before the screen is built, so MainActivity sets up
        // its bottom tab from a config that is present.
        AppContext.getInstance().loadCommonConfig();
        waitFor(() -> AppContext.getInstance().getCommonConfig() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView tab = main.findViewById(R.id.tv_bottom_tab);
        assertEquals("福利", tab.getText().toString());

        ((View) tab.getParent()).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(TestBackend.get().getUrl() + "page/welfare.html", web.getStringExtra("url"));
    }

    /** Lets the main looper run in real time while the background requests answer. */
    static void run(long millis) {
        // Steps of 50 ms: 1000 ms gives 20 sleeps and 20 looper advances; any millis from 1 to 50
        // still gives one step, and 0 gives none.
        for (long t = 0; t < millis; t += 50) {
            try {
                // The real sleep gives the request threads time to answer before the looper runs
                // what they posted.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
            // idleFor moves the paused looper's clock by 50 ms and runs whatever falls due in that
            // time, frames included.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Starts the screen that the finished one opened. */
    private static Activity follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Null means the screen started nothing, which fails here.
        assertNotNull(intent);
        try {
            // asSubclass throws ClassCastException if the named class isn't an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity next = Robolectric.buildActivity(cls, intent).setup().get();
            // A second of run lets the new screen's first requests answer before it is returned.
            run(1000);
            return next;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> texts(View view, List<String> out) {
        // isShown is false when the view or any parent isn't visible, so hidden texts are left
        // out.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        // The same list is appended to through the recursion and also returned.
        return out;
    }
}
