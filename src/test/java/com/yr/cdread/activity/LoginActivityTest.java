/*
 * Tests the SMS-code login against the shared backend, which keeps the last code sent to each
 * number. A correct code typed into the four boxes logs the user in and closes the screen; a wrong
 * code clears the boxes, shows a toast and leaves nobody logged in. waitFor, shared with the other
 * test classes here, polls a condition while draining the main looper so background answers can
 * reach the UI.
 */
package com.yr.cdread.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.navigation.EngineManager;

import com.yr.cdread.TestBackend;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestBackend.get();
    }

    /** A phone number gets an SMS code; the code typed on the next screen logs the user in. */
    @Test
    public void theSmsCodeLogsTheUserIn() throws Exception {
        // Starts logged out, so a non-null user afterwards can only come from this code.
        AppContext.getInstance().setUserInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.tvPhoneNum.setText("13700001111");
        login.tvBtnLogin.performClick();
        // peek leaves the intent in place for the getNextStartedActivity just below.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(VerificationActivity.class.getName(), next.getComponent().getClassName());

        // The code the login click asked the backend to send.
        String code = backend.lastCode("13700001111");
        assertNotNull(code);
        VerificationActivity verification = Robolectric.buildActivity(VerificationActivity.class, next).setup().get();
        int[] boxes = {R.id.et_verify_code1, R.id.et_verify_code2, R.id.et_verify_code3, R.id.et_verify_code4};
        // One character per box; no further click is made, so filling the last box is what submits
        // the code and finishes the screen.
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) verification.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        waitFor(verification::isFinishing);
        assertNotNull(AppContext.getInstance().getUserInfo());
        // The expected name is the text prefix plus the last four digits of the phone number.
        assertEquals("书友1111", AppContext.getInstance().getUserInfo().getUserName());
    }

    /**
     * A wrong code logs nobody in: the user is told, the boxes are cleared for another try and the
     * screen stays.
     */
    @Test
    public void aWrongCodeIsRefused() throws Exception {
        AppContext.getInstance().setUserInfo(null);
        // A bare Activity only serves as the context whose start request is recorded.
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        // Requested directly through the mall engine and blocking, so the backend holds a code for
        // this number before the screen opens.
        EngineManager.getInstance().getMallEngine().sendVerifyCode("13700001212", "login").blockingFirst();
        // The real code plus one, wrapped into four digits: 0042 becomes 0043 and 9999 becomes
        // 0000, so it always differs from the real one.
        String wrong = String.format("%04d", (Integer.parseInt(backend.lastCode("13700001212")) + 1) % 10000);
        VerificationActivity.start(login, "13700001212", "login");
        VerificationActivity verification = Robolectric.buildActivity(VerificationActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        int[] boxes = {R.id.et_verify_code1, R.id.et_verify_code2, R.id.et_verify_code3, R.id.et_verify_code4};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) verification.findViewById(boxes[i])).setText(wrong.substring(i, i + 1));
        }
        EditText first = verification.findViewById(boxes[0]);
        // The first box being emptied is the sign the refusal was handled.
        waitFor(() -> first.getText().length() == 0);
        assertEquals(0, first.getText().length());
        assertFalse(verification.isFinishing());
        assertNull(AppContext.getInstance().getUserInfo());
        // The toast has its own view, so the message is read from tv_msg inside it.
        assertEquals("验证码错误，请重新输入", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.tv_msg)).getText().toString());
    }

    /**
     * Checks up to 1000 times with 20 ms sleeps, about 20 s at most, and returns quietly on
     * timeout, so callers assert the condition again afterwards. An exception from the condition
     * ends the wait and is thrown on.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(20);
            // idle runs only tasks already due; unlike idleFor in LaunchFlowTest it doesn't move
            // the clock.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
