/*
 * Logs a phone number in and creates a WeChat order through the pay engine. The recharge history
 * is checked twice. Before the backend marks the order paid, the history shows the empty adapter
 * and the balance is "0". Afterwards it shows one record and the balance is "600". Logging in
 * again is how the test reads the current balance.
 */
package com.yr.cdread.activity;

import static com.yr.cdread.activity.ChapterBuyActivityTest.logIn;
import static com.yr.cdread.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yr.cdread.TestBackend;
import com.yr.cdread.adapter.PagerEmptyAdapter;
import com.yr.cdread.adapter.RechargeFooterAdapter;
import com.yr.cdread.bean.OrderInfo;
import com.yr.cdread.navigation.EngineManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RechargeHistoryActivityTest {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestBackend.get();
    }

    /** An order for the 600-coin pack stays unpaid until paid; then it is a record and coins. */
    @Test
    public void onlyAPaidOrderBecomesARecord() throws Exception {
        // ChapterBuyActivityTest.logIn returns the user info, and the later calls use it to read
        // the coin balance.
        logIn(backend, "13700007777");
        // blockingFirst waits for the first emitted response, so the order exists before any
        // screen is built.
        OrderInfo order = EngineManager.getInstance().getPayEngine().createWechatOrder(1, "6").blockingFirst().getData();
        RechargeHistoryActivity unpaid = Robolectric.buildActivity(RechargeHistoryActivity.class).setup().get();
        // The adapter type is what tells the outcome: PagerEmptyAdapter for no records,
        // RechargeFooterAdapter once records exist.
        waitFor(() -> unpaid.mRecyclerView.getAdapter() instanceof PagerEmptyAdapter);
        assertTrue(unpaid.mRecyclerView.getAdapter() instanceof PagerEmptyAdapter);
        assertEquals("0", logIn(backend, "13700007777").getSurplusCoinNum());

        // The assertion makes the test stop here if the backend did not take the prepay id.
        assertTrue(backend.markOrderPaid(order.getPrepayid()));
        // A new activity is built, so the history is loaded again from the backend rather than
        // reused from the unpaid screen.
        RechargeHistoryActivity paid = Robolectric.buildActivity(RechargeHistoryActivity.class).setup().get();
        waitFor(() -> paid.mRecyclerView.getAdapter() instanceof RechargeFooterAdapter);
        RechargeFooterAdapter records = (RechargeFooterAdapter) paid.mRecyclerView.getAdapter();
        assertEquals(1, records.getData().size());
        assertEquals("600", logIn(backend, "13700007777").getSurplusCoinNum());
    }
}
