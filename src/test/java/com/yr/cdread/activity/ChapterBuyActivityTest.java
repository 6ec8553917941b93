/*
 * Tests batch chapter purchase. Users log in through the mall engine's code flow, with the test
 * server supplying the verification code and, for the second test, coins. The purchase screen
 * opens with a start position, two chapter ids and the book. With no coins, paying ends the screen
 * with result code 8739 and the balance stays "0". With 30 coins, paying returns RESULT_OK with
 * the bought chapter ids, and the expense screen shows the purchase as its first record.
 */
package com.yr.cdread.activity;

import static com.yr.cdread.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.TestBackend;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.navigation.EngineManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ChapterBuyActivityTest {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestBackend.get();
    }

    /** Logs a phone number in through the account API, as the login screens do. */
    static UserInfo logIn(BackendServer backend, String phone) {
        // The code is read back from the server with lastCode, so these requests must run in this
        // order: send the code, verify it, then load the config.
        EngineManager.getInstance().getMallEngine().sendVerifyCode(phone, "login").blockingFirst();
        UserInfo user = EngineManager.getInstance().getMallEngine()
                .verifyCode(phone, backend.lastCode(phone)).blockingFirst().getData();
        EngineManager.getInstance().getDownloadEngine().getConfigInfo(user.getuId()).blockingFirst();
        return AppContext.getInstance().getUserInfo();
    }

    /** Logs in a new user who is then given coins, and logs in again so the app sees them. */
    static UserInfo logInWithCoins(BackendServer backend, String phone, int coins) {
        // Coins are added on the server after the first login. The second login reloads the config
        // so that AppContext sees the new balance.
        backend.addCoins(logIn(backend, phone).getuId(), coins);
        return logIn(backend, phone);
    }

    /**
     * Opens the purchase screen at chapter start 2 with ids 100103 and 100104. It waits until the
     * price label ends in "书币", meaning the price has loaded.
     */
    private ChapterBuyActivity openBatchBuy() throws Exception {
        BookInfo book = new BookInfo();
        book.setId("1001");
        book.setName("青石剑录");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChapterBuyActivity.class)
                .putExtra("chapter_start_key", 2)
                .putExtra("chapter_list_key", new int[]{100103, 100104})
                .putExtra("novel_id_key", book);
        ChapterBuyActivity activity = Robolectric.buildActivity(ChapterBuyActivity.class, intent).setup().get();
        waitFor(() -> activity.tvPrice.getText().toString().endsWith("书币"));
        return activity;
    }

    /** Two locked chapters cost 24 coins: with none the purchase is refused and leads to recharge. */
    @Test
    public void tooFewCoinsAskForARechargeAndBuyNothing() throws Exception {
        logIn(backend, "13700002222");
        ChapterBuyActivity activity = openBatchBuy();
        assertEquals("充值并购买", activity.tv_pay.getText().toString());

        // With too few coins the tap finishes the screen synchronously, so no wait comes before
        // the isFinishing check.
        activity.tv_pay.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(8739, shadowOf(activity).getResultCode());
        // The balance is fetched from the server again, so "0" confirms that nothing was charged.
        assertEquals("0", EngineManager.getInstance().getDownloadEngine().getConfigInfo().blockingFirst()
                .getData().getUserInfo().getSurplusCoinNum());
    }

    /** With coins enough, the chosen run of chapters is bought and handed back to the reader. */
    @Test
    public void enoughCoinsBuyTheChapters() throws Exception {
        // 30 coins cover the 24 that two chapters cost.
        logInWithCoins(backend, "13700003333", 30);
        ChapterBuyActivity activity = openBatchBuy();
        assertEquals("立即支付", activity.tv_pay.getText().toString());

        activity.tv_pay.performClick();
        // The purchase request is asynchronous. The screen finishes only after it answers.
        waitFor(activity::isFinishing);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result carries the bought ids as strings, and "100103" must be among them.
        assertTrue(Arrays.asList(shadow.getResultIntent().getStringArrayExtra("chapter_pay_result_key"))
                .contains("100103"));

        // The purchase is the first record on the expense screen's first tab.
        ExpenseRecordActivity records = Robolectric.buildActivity(ExpenseRecordActivity.class).setup().get();
        // firstRow and text are helpers of ExpenseRecordActivityTest, used here with tab 0 and the
        // label "章节购买".
        View row = ExpenseRecordActivityTest.firstRow(records, 0, "章节购买");
        assertTrue(ExpenseRecordActivityTest.text(row, R.id.tv_title).startsWith("青石剑录 购买"));
        assertTrue(ExpenseRecordActivityTest.text(row, R.id.tv_right).endsWith("书币"));
    }
}
