/*
 * Tests the VIP page that is shown over the reader. It reuses VipCenterActivityTest's helper to
 * choose coins and the first plan. A single user goes through the page twice. The first time, with
 * no coins, the top-up view shows in place of the confirm layout. The second time, after the
 * backend credits 1500 coins and the user logs in again, the confirm layout shows, and confirming
 * returns RESULT_OK and makes the user VIP.
 */
package com.yr.cdread.activity;

import static com.yr.cdread.activity.ChapterBuyActivityTest.logIn;
import static com.yr.cdread.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.TestBackend;
import com.yr.cdread.TestMainLooper;
import com.yr.cdread.bean.UserInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class VipPopCenterActivityTest {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestBackend.get();
    }

    /**
     * Builds a new page each time it is called, so each visit reads the account as it stands at
     * that moment.
     */
    private static VipPopCenterActivity tapMonthPlanWithCoins() {
        VipPopCenterActivity activity = Robolectric.buildActivity(VipPopCenterActivity.class).setup().get();
        VipCenterActivityTest.tapFirstPlanWithCoins(activity.payMethodView, activity.mRecyclerView);
        return activity;
    }

    /** Over the reader: too few coins offer a top-up; enough are exchanged and the reader gets OK. */
    @Test
    public void coinsBuyVipForTheReader() throws Exception {
        TestMainLooper.forgetLostPosts();
        UserInfo user = logIn(backend, "13700001313");
        VipPopCenterActivity poor = tapMonthPlanWithCoins();
        // With no coins, the page offers recharging in place of the exchange confirmation; the two
        // views are checked in opposite states.
        assertEquals(View.VISIBLE, poor.rechargeExchangeView.getVisibility());
        assertEquals(View.GONE, poor.exchangeConfirmLayout.getVisibility());

        // The coins are credited on the server only, so the second logIn below is what lets the
        // next page start from the updated account.
        backend.addCoins(user.getuId(), 1500);
        logIn(backend, "13700001313");
        VipPopCenterActivity activity = tapMonthPlanWithCoins();
        assertEquals(View.VISIBLE, activity.exchangeConfirmLayout.getVisibility());
        // Here the confirm button is part of the activity's own layout and not a separate dialog
        // window, so it is found directly on the activity.
        activity.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, AppContext.getInstance().getUserInfo().getIsVip());
    }
}
