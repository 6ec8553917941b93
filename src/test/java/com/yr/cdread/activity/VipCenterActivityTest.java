/*
 * Drives the VIP purchase page when it is paid with book coins. A shared helper picks the coin
 * payment option and taps the first plan. Each test first logs in a user with a different balance
 * through ChapterBuyActivityTest's helpers. With too few coins, the page hands over to the coin
 * top-up popup and passes along the chosen plan. With enough coins, the confirm dialog exchanges
 * the coins for VIP. Both tests share the backend, which is started once for the class.
 */
package com.yr.cdread.activity;

import static com.yr.cdread.activity.ChapterBuyActivityTest.logIn;
import static com.yr.cdread.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.RadioButton;

import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.TestBackend;
import com.yr.cdread.bean.PayVipInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class VipCenterActivityTest {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestBackend.get();
    }

    /** Opens the VIP page paying with book coins and taps the first plan (30 days, 1500 coins). */
    private static VipCenterActivity tapMonthPlanWithCoins() {
        VipCenterActivity activity = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        tapFirstPlanWithCoins(activity.payMethodView, activity.mRecyclerView);
        return activity;
    }

    /** Picks paying with book coins and taps the first plan. */
    static void tapFirstPlanWithCoins(ViewGroup payMethods, RecyclerView plans) {
        for (int i = 0; i < payMethods.getChildCount(); i++) {
            RadioButton button = (RadioButton) payMethods.getChildAt(i);
            if ("书币".equals(button.getText().toString())) {
                button.performClick();
            }
        }
        // Without this measure and layout pass the RecyclerView has no children, and getChildAt(0)
        // would return null.
        plans.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        plans.layout(0, 0, 1080, 1920);
        plans.getChildAt(0).performClick();
    }

    @Test
    public void tooFewCoinsLeadToRechargingFirst() {
        // This user is logged in without any coins added, so the 1500-coin plan cannot be paid.
        logIn(backend, "13700004444");
        VipCenterActivity activity = tapMonthPlanWithCoins();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RechargeCoinPopActivity.class.getName(), next.getComponent().getClassName());
        // The chosen plan travels to the top-up screen as a Serializable extra, and 21 is the id
        // of the first plan the backend lists.
        assertEquals(21, ((PayVipInfo) next.getSerializableExtra("rcpa_pay_info_key")).getId());
        // Only a top-up was started, so the local user is still not VIP.
        assertEquals(0, AppContext.getInstance().getUserInfo().getIsVip());
    }

    @Test
    public void enoughCoinsAreExchangedForVip() throws Exception {
        // With 1600 coins the 1500-coin plan is affordable, and 1600 - 1500 = 100 coins should
        // remain at the end.
        ChapterBuyActivityTest.logInWithCoins(backend, "13700005555", 1600);
        VipCenterActivity activity = tapMonthPlanWithCoins();
        // The confirmation appears in a window of its own, so the test takes the most recently
        // added window view and clicks the confirm button inside it.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        windows.get(windows.size() - 1).findViewById(R.id.tv_confirm).performClick();
        // The exchange completes asynchronously and the activity finishes afterwards, so waiting
        // for isFinishing makes sure the assertions below run after the exchange.
        waitFor(activity::isFinishing);
        assertEquals(1, AppContext.getInstance().getUserInfo().getIsVip());
        // The remaining balance is compared as the text "100", because the user info holds it as a
        // string.
        assertEquals("100", AppContext.getInstance().getUserInfo().getSurplusCoinNum());
    }
}
