/*
 * Verifies the expense-record screen reached from the account screen. The test first creates two
 * records on the shared backend through the pay engine, a VIP exchange paid in coins and a
 * whole-book order marked paid, then opens the account screen, follows its click to the records
 * screen and reads the first row of two tabs. firstRow selects a pager tab, finds that tab's
 * fragment list by the pager adapter's tag, waits for data and lays the list out so its rows
 * exist. text reads one TextView of a row.
 */
package com.yr.cdread.activity;

import static com.yr.cdread.activity.ChapterBuyActivityTest.logIn;
import static com.yr.cdread.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yr.cdread.R;
import com.yr.cdread.TestBackend;
import com.yr.cdread.TestMainLooper;
import com.yr.cdread.bean.OrderInfo;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.navigation.EngineManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ExpenseRecordActivityTest {

    /** Account → 消费记录: coins exchanged for VIP and a whole book bought, each on its named tab. */
    @Test
    public void eachTabNamesAndShowsItsRecords() throws Exception {
        BackendServer backend = TestBackend.get();
        TestMainLooper.forgetLostPosts();
        UserInfo user = logIn(backend, "13700006666");
        // 1500 coins are added so the exchange below, priced at 1500, can be paid; that figure
        // comes back as 1500书币 on the exchange tab's row.
        backend.addCoins(user.getuId(), 1500);
        // Both the exchange and the order go through the pay engine directly and block, so both
        // records exist on the backend before the screen loads.
        EngineManager.getInstance().getPayEngine().exchangeVip(21, "1500").blockingFirst();
        OrderInfo order = EngineManager.getInstance().getPayEngine()
                .createWxPayOrder("1007", "9.90", "一城烟雨").blockingFirst().getData();
        // The order must be paid for the whole-book record to appear; a false result stops the
        // test here.
        assertTrue(backend.markOrderPaid(order.getPrepayid()));

        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The click only records a start intent on the account shadow; the records screen is then
        // built from that intent.
        account.findViewById(R.id.layout_expense_item).performClick();
        ExpenseRecordActivity records = Robolectric.buildActivity(ExpenseRecordActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        // Only tabs 1 and 2 are checked; tab 0 isn't opened.
        View exchange = firstRow(records, 1, "兑换包月");
        assertEquals("包月会员", text(exchange, R.id.tv_title));
        assertEquals("1500书币", text(exchange, R.id.tv_right));
        View book = firstRow(records, 2, "整本购买");
        assertEquals("一城烟雨", text(book, R.id.tv_title));
        assertEquals("9.90元", text(book, R.id.tv_right));
    }

    /** Selects the tab, checks its title and gives its first row. */
    static View firstRow(ExpenseRecordActivity records, int tab, String title) throws Exception {
        ViewPager pager = records.findViewById(R.id.view_pager);
        // getPageTitle returns a CharSequence, and assertEquals compares with the String's equals,
        // so the title must come back as an equal String.
        assertEquals(title, pager.getAdapter().getPageTitle(tab));
        pager.setCurrentItem(tab);
        // The tag is the one FragmentPagerAdapter gives its pages, made from the pager id and the
        // position, so this finds the fragment of the selected tab.
        RecyclerView list = records.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + tab)
                .getView().findViewById(R.id.recycler_view);
        // More than one item is required, so a list holding a single item doesn't yet count as
        // loaded.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // Measuring and laying out at a fixed 1080 by 1920 makes the list create and attach its
        // rows, so getChildAt(0) is the first row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    /**
     * Throws if the id isn't found in the row or isn't a TextView.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
