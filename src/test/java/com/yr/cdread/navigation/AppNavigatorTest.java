/*
 * Checks the intents that AppNavigator builds: the target activity class, the extras under their
 * keys, a request code, and the new-task flag when the start comes from an Application. Each call
 * is read back from Robolectric's record of activities started by the activity or application that
 * made the call.
 */
package com.yr.cdread.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.yr.cdread.activity.BookBillDetailActivity;
import com.yr.cdread.activity.MainActivity;
import com.yr.cdread.activity.RechargeCoinActivity;
import com.yr.cdread.activity.WebActivity;
import com.yr.cdread.bean.data.BookBill;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppNavigatorTest {

    /**
     * Creating the activity is enough for it to start others. JUnit builds a new test instance for
     * each test, so every test gets a fresh activity with an empty record of starts.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();

    @Test
    public void launchGoesToMainAndRechargeToTheRechargeScreen() {
        AppNavigator.openBlankPage(activity);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        AppNavigator.openRecharge(activity);
        // Recharge is started for a result, so it is read from the for-result record along with
        // its request code.
        ShadowActivity.IntentForResult recharge = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RechargeCoinActivity.class.getName(), recharge.intent.getComponent().getClassName());
        assertEquals(17185, recharge.requestCode);
    }

    @Test
    public void bannerBillIdOpensTheBillWithThatPosition() {
        AppNavigator.openBookBillById(activity, "57");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookBillDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The id passed as the string "57" arrives as position id 57 in the BookBill extra.
        assertEquals(57, ((BookBill) intent.getSerializableExtra("bda:bill:key")).getPositionId());
    }

    @Test
    public void h5TabPassesItsOptionsAndWebFromTheAppStartsATask() {
        // The asserts below show how the flags map: the first true sets fullscreen, false turns
        // off the header title, and the last true shows the exit dialog.
        AppNavigator.openH5(activity, "http://h5.example/", "tab", true, false, true);
        Intent h5 = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), h5.getComponent().getClassName());
        assertEquals("http://h5.example/", h5.getStringExtra("url"));
        assertTrue(h5.getBooleanExtra("web:fullscreen", false));
        // The default passed is true, so reading false proves that the extra was set to false.
        assertEquals(false, h5.getBooleanExtra("web:header:showTitle", true));
        assertTrue(h5.getBooleanExtra("web:exit;dialog;show", false));

        Application app = RuntimeEnvironment.getApplication();
        AppNavigator.openWeb(app, "http://notice.example/1");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("http://notice.example/1", web.getStringExtra("url"));
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity, such as the Application.
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
