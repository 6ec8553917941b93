/*
 * Builds the Intent for each screen of the app and starts it. Screens that need no answer go
 * through the start helpers, which accept any Context and add a new-task flag when it is not an
 * Activity. Screens whose result the caller waits for use startActivityForResult with a request
 * code that the caller's onActivityResult must match. Extras are put under string keys that the
 * target activity must read back unchanged, and several methods are aliases that only forward to
 * another.
 */
package com.yr.cdread.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yr.cdread.activity.AboutActivity;
import com.yr.cdread.activity.AccountActivity;
import com.yr.cdread.activity.BaseActivity;
import com.yr.cdread.activity.BookBillDetailActivity;
import com.yr.cdread.activity.BookDetailsActivity;
import com.yr.cdread.activity.BookLibraryActivity;
import com.yr.cdread.activity.BookPayPopActivity;
import com.yr.cdread.activity.BookTypeActivity;
import com.yr.cdread.activity.ChapterBuyActivity;
import com.yr.cdread.activity.CollectionActivity;
import com.yr.cdread.activity.CompleteReadActivity;
import com.yr.cdread.activity.ExpenseRecordActivity;
import com.yr.cdread.activity.FirstRecommendActivity;
import com.yr.cdread.activity.FragmentContainerActivity;
import com.yr.cdread.activity.HistoryActivity;
import com.yr.cdread.activity.LimitBookActivity;
import com.yr.cdread.activity.LocalFileBrowserActivity;
import com.yr.cdread.activity.LoginActivity;
import com.yr.cdread.activity.MainActivity;
import com.yr.cdread.activity.MessageActivity;
import com.yr.cdread.activity.RechargeCoinActivity;
import com.yr.cdread.activity.RechargeCoinPopActivity;
import com.yr.cdread.activity.RechargeHistoryActivity;
import com.yr.cdread.activity.SMReaderActivity;
import com.yr.cdread.activity.SearchActivity;
import com.yr.cdread.activity.SettingActivity;
import com.yr.cdread.activity.SexActivity;
import com.yr.cdread.activity.VerificationActivity;
import com.yr.cdread.activity.VipBookLibraryActivity;
import com.yr.cdread.activity.VipCenterActivity;
import com.yr.cdread.activity.VipPopCenterActivity;
import com.yr.cdread.activity.WebActivity;
import com.yr.cdread.bean.PayVipInfo;
import com.yr.cdread.bean.data.BookBill;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.data.BookInfoBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the app's screens. The method names don't always tell the screen; each comment does.
 */
public final class AppNavigator {

    /** Request code of the first-run recommend screen; MainActivity shows the mall on RESULT_OK. */
    public static final int REQUEST_FIRST_RECOMMEND = 564;
    /** Request code of the recharge screen; the reader retries the chapter on RESULT_OK. */
    public static final int REQUEST_RECHARGE = 17185;
    /**
     * Request code of the book purchase popup opened by openBuyBook; the caller's onActivityResult
     * compares with it.
     */
    public static final int REQUEST_BUY_BOOK = 8740;
    /**
     * Request code of the VIP popup opened by openVipForResult.
     */
    public static final int REQUEST_VIP = 8741;

    private AppNavigator() {
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK or Android throws; an Activity context keeps the new screen
        // in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void start(Context context, Class<?> screen) {
        start(context, new Intent(context, screen));
    }

    // ---- launch flow ----

    /** The main screen (bookshelf, mall, me). */
    public static void openBlankPage(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    /** Back to the main screen already open underneath. */
    public static void openMainActivity(Activity activity) {
        // CLEAR_TOP finishes every activity above an existing MainActivity, and SINGLE_TOP hands
        // this intent to that instance through onNewIntent instead of recreating it.
        activity.startActivity(new Intent(activity, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    public static void openSex(Activity activity) {
        activity.startActivity(new Intent(activity, SexActivity.class));
    }

    /** The guide books of a first run. */
    public static void openFirstRecommend(Activity activity, List<BookInfo> books) {
        // Copying into an ArrayList gives putExtra a Serializable value, which a List-typed
        // argument has no overload for; later changes to the caller's list do not reach the
        // screen.
        Intent intent = new Intent(activity, FirstRecommendActivity.class)
                .putExtra(FirstRecommendActivity.EXTRA_BOOKS, new ArrayList<>(books));
        activity.startActivityForResult(intent, REQUEST_FIRST_RECOMMEND);
    }

    // ---- account ----

    /** The login screen. */
    public static void openAbout(Context context) {
        start(context, LoginActivity.class);
    }

    public static void openVerification(Activity activity, String phone, String type) {
        // Intent building is left to the target's own static start method, as for the reader,
        // completion and bill screens below.
        VerificationActivity.start(activity, phone, type);
    }

    /** My account: balance and records. */
    public static void openHelpCenter(Context context) {
        start(context, AccountActivity.class);
    }

    /** Buying coins; the reader waits for its result. */
    public static void openRecharge(Activity activity) {
        // Uses startActivityForResult directly, so it needs an Activity rather than any Context.
        activity.startActivityForResult(new Intent(activity, RechargeCoinActivity.class), REQUEST_RECHARGE);
    }

    /** Recharge records. */
    public static void openUpdateDialog(Context context) {
        start(context, RechargeHistoryActivity.class);
    }

    /** Expense records. */
    public static void openShareScreen(Context context) {
        start(context, ExpenseRecordActivity.class);
    }

    public static void openCollection(Activity activity) {
        start(activity, CollectionActivity.class);
    }

    public static void openHistory(Context context) {
        start(context, HistoryActivity.class);
    }

    public static void openMessage(Activity activity) {
        start(activity, MessageActivity.class);
    }

    public static void openSettings(Activity activity) {
        start(activity, SettingActivity.class);
    }

    // ---- VIP and paying ----

    public static void openVip(Activity activity, String novelName) {
        // The name goes under "novel_name", the key VipCenterActivity must read; openNotice sends
        // its source under the same key.
        activity.startActivity(new Intent(activity, VipCenterActivity.class).putExtra("novel_name", novelName));
    }

    /** The VIP page, opened from a banner or menu named by source. */
    public static void openNotice(Context context, String source) {
        // Unlike openVip this goes through start, so it also works from a non-Activity context.
        start(context, new Intent(context, VipCenterActivity.class).putExtra("novel_name", source));
    }

    /** The VIP popup over the reader; RESULT_OK once VIP is obtained. */
    public static void openVipForResult(Activity activity, String novelName) {
        // Opens VipPopCenterActivity rather than VipCenterActivity, with the same "novel_name"
        // extra, and tags the result with REQUEST_VIP.
        activity.startActivityForResult(new Intent(activity, VipPopCenterActivity.class)
                .putExtra("novel_name", novelName), REQUEST_VIP);
    }

    /** Recharging coins and exchanging them for a VIP plan; the caller refreshes on request 0. */
    public static void openPayVipPage(Activity activity, PayVipInfo payVipInfo) {
        // The request code is the literal 0, so the caller's onActivityResult must test for 0
        // rather than a named constant; the PayVipInfo goes under "rcpa_pay_info_key".
        activity.startActivityForResult(new Intent(activity, RechargeCoinPopActivity.class)
                .putExtra("rcpa_pay_info_key", payVipInfo), 0);
    }

    /** Buying a run of chapters; the reader reloads them on RESULT_OK and recharges on 8739. */
    public static void openChapterBuy(Activity activity, BookInfo bookInfo, int chapterStart, int[] chapterIds) {
        // The chapter ids go as an int array and the book under "novel_id_key"; the request code
        // is the literal 8738, which the reader's onActivityResult must match.
        activity.startActivityForResult(new Intent(activity, ChapterBuyActivity.class)
                .putExtra("chapter_start_key", chapterStart)
                .putExtra("chapter_list_key", chapterIds)
                .putExtra("novel_id_key", bookInfo), 8738);
    }

    public static void openBuyBook(Activity activity, BookInfo bookInfo, boolean fullScreen) {
        // fullScreen goes under "is_full_screen" and the book under "novel_INFO"; the key spelling
        // must match what BookPayPopActivity reads.
        activity.startActivityForResult(new Intent(activity, BookPayPopActivity.class)
                .putExtra("novel_INFO", bookInfo)
                .putExtra("is_full_screen", fullScreen), REQUEST_BUY_BOOK);
    }

    // ---- books ----

    public static void openBookDetails(Context context, BookInfo bookInfo) {
        // Every book-detail path ends here, with the book under the "bookInfo" extra.
        start(context, new Intent(context, BookDetailsActivity.class).putExtra("bookInfo", bookInfo));
    }

    public static void openBookDetail(Activity activity, BookInfo bookInfo) {
        // Forwards to openBookDetails, so an Activity caller gets no new-task flag.
        openBookDetails(activity, bookInfo);
    }

    /** A banner is a book: its details. */
    public static void openBanner(BaseActivity activity, BookInfoBanner banner) {
        openBookDetails(activity, banner);
    }

    public static void openSMReader(Context context, BookInfo bookInfo) {
        SMReaderActivity.start(bookInfo, context);
    }

    public static void openReadComplete(Activity activity, BookInfo bookInfo) {
        CompleteReadActivity.start(activity, bookInfo);
    }

    public static void openBookBillDetail(Activity activity, BookBill bookBill) {
        BookBillDetailActivity.start2(activity, bookBill);
    }

    public static void openBookBillById(Activity activity, String id) {
        // Only the position id is set on the new bill, so the detail screen gets nothing else.
        // Integer.parseInt throws NumberFormatException for a null or non-numeric id: "42" gives
        // position 42, while "abc" throws.
        BookBill bookBill = new BookBill();
        bookBill.setPositionId(Integer.parseInt(id));
        openBookBillDetail(activity, bookBill);
    }

    /** Search by book name (type 1), with the init data's default keyword. */
    public static void openSearch(Context context) {
        start(context, new Intent(context, SearchActivity.class).putExtra(SearchActivity.searchTypeKey, 1));
    }

    public static void openBookType(Activity activity) {
        // openBookType and the other plain screens below carry no extras.
        start(activity, BookTypeActivity.class);
    }

    public static void openBookLibrary(Context context) {
        start(context, BookLibraryActivity.class);
    }

    public static void openVipBookLibrary(Context context) {
        start(context, VipBookLibraryActivity.class);
    }

    public static void openLimitBook(Activity activity) {
        start(activity, LimitBookActivity.class);
    }

    public static void openLocalFileBrowser(Activity activity) {
        start(activity, LocalFileBrowserActivity.class);
    }

    /**
     * A list page hosted by action: "action.classify", "action.book.position",
     * "action.bill.position" or "action.ranking"; the bundle's extras go along.
     */
    public static void openFragment(Context context, String action, Bundle bundle) {
        // The page is chosen by the Intent's action, set here, not by an extra.
        Intent intent = new Intent(context, FragmentContainerActivity.class).setAction(action);
        // A null bundle is allowed and simply adds no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        start(context, intent);
    }

    public static void startAction(Context context, String action, Bundle bundle) {
        // Alias of openFragment.
        openFragment(context, action, bundle);
    }

    // ---- web ----

    public static void openWeb(Context context, String url) {
        start(context, new Intent(context, WebActivity.class).putExtra("url", url));
    }

    public static void openUrl(Context context, String url) {
        // Alias of openWeb.
        openWeb(context, url);
    }

    /** The about-us page, which shows its own address. */
    public static void openWebPage(Activity activity, String url) {
        start(activity, AboutActivity.class);
    }

    public static void openH5(Activity activity, String url, String title, boolean fullScreen,
                              boolean showTitle, boolean exitDialog) {
        // Starts WebActivity directly from the activity with five extras whose keys, including the
        // punctuated "web:exit;dialog;show", must match WebActivity exactly; openWeb sends only
        // the url.
        activity.startActivity(new Intent(activity, WebActivity.class)
                .putExtra("url", url)
                .putExtra("title", title)
                .putExtra("web:fullscreen", fullScreen)
                .putExtra("web:header:showTitle", showTitle)
                .putExtra("web:exit;dialog;show", exitDialog));
    }

    public static void openWebWithOptions(Activity activity, String link, String title, boolean fullScreen,
                                          boolean showTitle, boolean exitDialog) {
        // Alias of openH5, with the link passed as its url.
        openH5(activity, link, title, fullScreen, showTitle, exitDialog);
    }
}
