/*
 * Runs the full-screen novel reader. It takes a BookInfo from the intent and loads the chapter
 * list from a local cache and the server. It reads chapter text from cache files or the server,
 * decrypts it and paginates it through PagePresenter, and gates paid chapters behind chapter,
 * book, VIP or recharge flows. Two StateMachine instances drive it: stateMachine goes from book
 * checks through chapter list and chapter loading into reading and payment states, while
 * menuStateMachine tracks which overlay is open (menu, table-of-contents drawer or ad). Both
 * machines are built and started only after the first layout pass, and reading position, history
 * and read chapters are saved or reported as pages change and when the reader exits.
 */
package com.yr.cdread.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.qy.encrypt.ContentCipher;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.adapter.ChapterTocAdapter;
import com.yr.cdread.ads.AdClickListener;
import com.yr.cdread.ads.ShareListenerBuilder;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.BookMark;
import com.yr.cdread.bean.ChapterInfo;
import com.yr.cdread.bean.ChapterPayResult;
import com.yr.cdread.bean.ChapterPrice;
import com.yr.cdread.bean.CommonADConfig;
import com.yr.cdread.bean.ConfigInfo;
import com.yr.cdread.bean.NetShelfBook;
import com.yr.cdread.bean.ReportChapterInfo;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.data.RushedInfo;
import com.yr.cdread.bean.event.BoughtBookListEvent;
import com.yr.cdread.bean.response.NovelResponse;
import com.yr.cdread.bean.result.NovelInfoResult;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.navigation.ChapterCache;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.navigation.ReadPrefs;
import com.yr.cdread.observer.BaseObserver;
import com.yr.cdread.observer.BaseSingleObserver;
import com.yr.cdread.dao.bean.BookInfoDatabase;
import com.yr.cdread.dao.bean.PurchaseRecord;
import com.yr.cdread.dao.bean.ReadHistory;
import com.yr.cdread.dao.bean.ShelfRecordInfo;
import com.yr.cdread.dao.helper.BookInfoDatabaseHelper;
import com.yr.cdread.dao.helper.BookInfoModel;
import com.yr.cdread.pop.BindExitPopup;
import com.yr.cdread.pop.BookMarkDialog;
import com.yr.cdread.pop.FeedbackPopup;
import com.yr.cdread.pop.ReaderMorePopWindow;
import com.yr.cdread.pop.ShareDialog;
import com.yr.cdread.utils.DensityUtils;
import com.yr.cdread.utils.FileUtils;
import com.yr.cdread.utils.PackageUtils;
import com.yr.cdread.utils.TextFormatUtils;
import com.yr.cdread.utils.ToastUtils;
import com.yr.cdread.utils.gesture.GestureDispatcher;
import com.yr.cdread.utils.statemachine.Signal;
import com.yr.cdread.utils.statemachine.State;
import com.yr.cdread.utils.statemachine.StateMachine;
import com.yr.cdread.widget.ReaderPayInfoView;
import com.yr.common.ad.ADPosition;
import com.yr.common.ad.ADPresenter;
import com.yr.common.ad.ADType;
import com.yr.common.ad.facade.ADFacade;
import com.yr.common.ad.strategy.ADStrategyFactory;
import com.yr.corelib.listener.AnimationListenerAdapter;
import com.yr.corelib.listener.DrawerListenerAdapter;
import com.yr.corelib.util.function.Callback;
import com.yr.readerlibrary.PageAnimManager;
import com.yr.readerlibrary.db.BookList;
import com.yr.readerlibrary.dialog.ReaderSettingDialog;
import com.yr.readerlibrary.util.BrightnessUtils;
import com.yr.readerlibrary.util.PagePosition;
import com.yr.readerlibrary.util.PagePresenter;
import com.yr.readerlibrary.util.TextPage;
import com.yr.readerlibrary.view.PageWidget;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen state is split across three groups: the bound views, the chapter data fields, and the two
 * state machines declared near the end. States and signals are field initializers, so they exist
 * when initReader registers listeners that dispatch them. Their transitions are only added later,
 * in initStateMachine and initMenuStateMachine.
 */
public class SMReaderActivity extends BaseActivity {

    @BindView(R.id.appbar)
    ViewGroup appbarLayout;
    @BindView(R.id.layout_drawer)
    DrawerLayout drawerLayout;
    @BindView(R.id.layout_directory)
    ViewGroup directoryLayout;
    @BindView(R.id.tv_head_title)
    TextView tvHeadTitle;
    @BindView(R.id.tv_dic_count)
    TextView tvDicCount;
    @BindView(R.id.tv_title)
    TextView tvTocHead;
    @BindView(R.id.tv_mark)
    TextView tvMark;
    @BindView(R.id.icon_back)
    ImageView iconBack;
    @BindView(R.id.iv_menu_more)
    ImageView ivMenuMore;
    @BindView(R.id.tv_vip_free)
    TextView tvVipFree;

    /**
     * Holds the pay panel. readState shows it for chapters the reader can't open and hides it for
     * readable ones. showAdIfReady treats it being visible as a reason not to show an ad.
     */
    @BindView(R.id.layout_extra_info)
    ViewGroup extraInfoLayout;
    /**
     * Shown by both failed states, and by readState when a chapter has no content and no pages.
     * tvTryAgain inside it dispatches tryAgainSignal.
     */
    @BindView(R.id.layout_empty_content)
    ViewGroup emptyLayout;
    @BindView(R.id.tv_try_again)
    TextView tvTryAgain;

    @BindView(R.id.lv_toc_list)
    ListView lvTocList;
    @BindView(R.id.tv_directory)
    TextView tvDirectory;
    @BindView(R.id.tv_dayornight)
    TextView tvNightPattern;

    @BindView(R.id.tv_setting)
    TextView tvSetting;
    @BindView(R.id.rl_bottom)
    RelativeLayout rl_bottom;
    /**
     * Attached to the page widget through setAssociateViews. readState makes it visible before
     * showing the pay panel, except when the chapter changed by paging.
     */
    @BindView(R.id.trans_layout)
    ViewGroup transLayout;
    @BindView(R.id.iv_dic_back)
    ImageView ivDicBack;
    @BindView(R.id.pay_info_view)
    ReaderPayInfoView payInfoView;
    /**
     * Dim layer behind the ad. While it is visible, touch events are also fed to gestureDetector.
     * closeAdSignal's action hides it.
     */
    @BindView(R.id.rl_shade)
    ViewGroup shadeLayout;
    /**
     * Root view handed to every ADFacade. Its existing layout height is reused as the height of
     * GDT sources.
     */
    @BindView(R.id.rl_ad)
    ViewGroup adLayout;
    @BindView(R.id.layout_gdt)
    ViewGroup gdtLayout;
    @BindView(R.id.layout_tt)
    ViewGroup ttLayout;
    @BindView(R.id.layout_yr_ad)
    ViewGroup yrADLayout;
    @BindView(R.id.iv_close_ad)
    ImageView ivCloseAd;
    @BindView(R.id.iv_close_ad_yr)
    ImageView ivCloseAdYR;
    /**
     * Picks and shows chapter-interval ads. Sources are added to it only when the audit switch and
     * the ad config allow. showAdIfReady closes the ad state when its info list is empty.
     */
    private ADPresenter adPresenter;

    /**
     * Logged-in user, or null when nobody is logged in. It is reloaded from AppContext in
     * loadConfigInfo and onActivityResult, and replaced by UserInfo bus events. Purchases, shelf
     * sync and content requests read its uId and VIP flag.
     */
    private UserInfo currentUser;
    /**
     * Created once in showAd, and only for ads closed by gesture (close type 2). Otherwise it
     * stays null and touch forwarding is skipped.
     */
    private GestureDetector gestureDetector;

    /**
     * Character offset passed to openChapter for the next chapter opened. Loaders set it to a
     * saved start plus one. readState resets it to 0 after a chapter is shown, so later chapters
     * open at their beginning.
     */
    private int startPosition = 0;
    /**
     * Count of chapter switches sent by reportRead on exit. It starts at -1, so the first counted
     * chapter load brings it to 0.
     */
    private int pageChangeCount;
    /**
     * Owns the page widget, the text metrics and the page being shown. Its getCurrentChapterIndex
     * can move ahead of currentChapterIndex while the reader pages into a neighbor, which is why
     * several listeners resync the two.
     */
    private PagePresenter pagePresenter;
    private ChapterTocAdapter tocAdapter;
    private BookInfo bookInfo;
    private ReaderSettingDialog settingsDialog;
    private BookMarkDialog bookMarkPopWindow;
    private PopupWindow addShelfDialog;

    /**
     * Set after a batch chapter purchase comes back. onDestroy then posts currentUser on the
     * EventBus.
     */
    private boolean needSyncOnDestroy = false;
    /**
     * Guards syncPurchaseRecords: local purchase rows are read at most once per activity, and
     * remote IDs are fetched until one call succeeds. initReader resets both flags at its end.
     */
    private boolean purchaseRecordsLoaded = false;
    private boolean remoteRecordsSynced = false;
    /**
     * Zero-based index into chapterList and chapterItems. Bookmarks, the saved read position, the
     * TOC adapter and cache files all use this value plus one.
     */
    private int currentChapterIndex = 0;
    /**
     * A Vector because loadChapterList fills it from a pool thread while the main thread reads it.
     * It is always cleared and refilled as a whole.
     */
    private final List<ChapterInfo> chapterList = new Vector<>();
    /**
     * One TextPage per chapter, linked to chapterList by TextPage.linkPages. Through this link a
     * page can ask chapterLoadListener to load its neighbors.
     */
    private final List<TextPage<ChapterInfo>> chapterItems = new ArrayList<>();
    /**
     * Chapters shown in readState, keyed by chapter ID, so repeat visits collapse into one entry.
     * saveAndReport sends them in ID order on exit.
     */
    private final TreeMap<Integer, ChapterInfo> pendingReportChapters = new TreeMap<>();
    /**
     * Owned chapter IDs for this book, stored as strings. The set is synchronized because purchase
     * sync and chapter loaders touch it from worker threads while the main thread checks access.
     */
    private final Set<String> boughtChapterIds = Collections.synchronizedSet(new TreeSet<String>());
    private BookInfoModel bookInfoModel = new BookInfoModel();
    /**
     * Brings the chapter-list callback back to the UI thread, since that callback may run on a
     * pool thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Ad spacing from the chapter-interval config; 0 disables that trigger. With chapterAdInterval
     * 3, an ad is asked for on the first page of chapter indexes 3, 6, 9 and so on. With
     * pageAdInterval 5, it is asked for on page indexes 5, 10, 15 of any chapter.
     */
    private int chapterAdInterval = 0, pageAdInterval = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reader;
    }

    /**
     * Wires everything in order: ad config, the book from the intent, system receivers, menu and
     * dialog listeners, the PagePresenter and its callbacks, and a one-shot layout listener that
     * builds and starts both state machines. pagePresenter must exist before applyNightMode first
     * runs, because that runnable reads its font color.
     */
    @Override
    protected void initReader() {
        // Plugin ads run only when the stored audit switch starts with this build's version code
        // and ends with 0. For version code 35, a value of 35_0 enables them and 35_1 does not.
        String auditSwitch = AppContext.getString2("cdread_audit_switch_key", "");
        boolean pluginAdOn = auditSwitch.startsWith(String.valueOf(PackageUtils.getVersionCode(this)))
                && auditSwitch.endsWith("0");

        CommonADConfig commonADConfig = AppContext.getInstance().getCommonAdConfig();

        adPresenter = new ADPresenter(this);
        if (pluginAdOn && commonADConfig != null && commonADConfig.getChapterIntervalADInfo() != null) {
            CommonADConfig.ADInfo chapterIntervalADInfo = commonADConfig.getChapterIntervalADInfo();

            pageAdInterval = chapterIntervalADInfo.getPageInterval();
            chapterAdInterval = chapterIntervalADInfo.getChapterInterval();
            // The ad root keeps its layout params unchanged. Its current height is what GDT
            // sources get below.
            final ViewGroup.LayoutParams layoutParams = adLayout.getLayoutParams();
            adLayout.setLayoutParams(layoutParams);

            ivCloseAd.setOnClickListener(v -> closeAdSignal.dispatch());
            ivCloseAdYR.setOnClickListener(v -> closeAdSignal.dispatch());
            final int adWidth = DensityUtils.getScreenWidth(context);
            // Non-GDT ads are sized 16:9 to the screen width. A 1080 px wide screen gives 1080 * 9
            // / 16 = 607 px after integer division.
            final int adHeight = adWidth * 9 / 16;
            ViewGroup.LayoutParams layoutParams2 = yrADLayout.getLayoutParams();
            layoutParams2.height = adHeight;
            yrADLayout.setLayoutParams(layoutParams2);
            // The display strategy comes from the config's show type. Each source then becomes one
            // ADFacade carrying its weight (rate) and supply order.
            adPresenter.setStrategy(ADStrategyFactory.create(chapterIntervalADInfo.getShowType(), "cdread_reader_ad"));

            List<ADFacade> adFacadeList = new LinkedList<>();
            // Only the YR source type gets a click listener, which holds the activity through a
            // WeakReference.
            for (CommonADConfig.ADSource source : chapterIntervalADInfo.getSourceList()) {
                adFacadeList.add(new ADFacade.Builder()
                        .setPosition(ADPosition.READER_CHAPTER.position)
                        .setRootView(adLayout)
                        .setAppName(getString(R.string.app_name))
                        .setAid(source.getAppID())
                        .setPid(source.getPlaceID())
                        .setType(source.getType())
                        .setHeight(source.getType() == ADType.GDT.type ? layoutParams.height : adHeight)
                        .setWidth(adWidth)
                        .setWeight(source.getRate())
                        .setOrder(source.getSupplySort())
                        .setYradClickListener(source.getType() == ADType.YR.type ? new AdClickListener(new WeakReference<>(this)) : null)
                        .build());
            }
            adPresenter.addADConfigInfo(adFacadeList);
        } else {
            // With ads off, both intervals are 0, so neither the page-shown check nor readState
            // ever calls showAd.
            chapterAdInterval = 0;
            pageAdInterval = 0;
        }

        // The book must arrive as the serializable bookInfo extra, which start puts there. Without
        // it, a toast is shown and finish is requested.
        if (getIntent().hasExtra("bookInfo")) {
            bookInfo = (BookInfo) getIntent().getSerializableExtra("bookInfo");
        } else {
            ToastUtils.showCustom(SMReaderActivity.this, "书籍信息错误!");
            SMReaderActivity.this.finish();
        }

        pageChangeCount = -1;

        // Battery level changes and minute ticks are forwarded to pagePresenter by
        // batteryReceiver.
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(batteryReceiver, batteryFilter);

        // networkReceiver reacts only to CONNECTIVITY_ACTION. The two Wi-Fi actions reach it but
        // take no branch.
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        networkFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(networkReceiver, networkFilter);

        ContentResolver resolver = getContentResolver();
        // Watching the system brightness setting lets brightnessObserver follow outside changes
        // when the reader is set to follow the system. onDestroy unregisters this observer and
        // both receivers.
        resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true, brightnessObserver);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A reader-specific brightness is applied only when following the system brightness is
        // turned off.
        if (PageAnimManager.getInstance() != null && !PageAnimManager.getInstance().isFollowSystemBrightness()) {
            BrightnessUtils.setBrightness(SMReaderActivity.this, PageAnimManager.getInstance().getBrightness());
        }

        ivDicBack.setOnClickListener(v -> drawerLayout.closeDrawer(GravityCompat.START));
        findViewById(R.id.iv_vip_dic_banner).setOnClickListener(v -> {
            MobclickAgent.onEvent(getApplicationContext(), "catalog_baoyue_click");
            AppNavigator.openVip(SMReaderActivity.this, bookInfo.getName());
        });

        // The table of contents opens through menuStateMachine rather than the drawer directly, so
        // the state and the drawer stay in step.
        tvDirectory.setOnClickListener(v -> {
            MobclickAgent.onEvent(getApplicationContext(), "reader_bottom_catalog_click");
            clickDictionarySignal.dispatch();
        });
        tvTocHead.setText(bookInfo.getName());

        // Keeps the drawer and menuStateMachine in step when the user swipes. A swipe-open the
        // machine didn't start dispatches clickDictionarySignal. Closing while in
        // dictionaryShowingState dispatches clickCenterSignal, which returns to
        // nothingShowingState.
        drawerLayout.addDrawerListener(new DrawerListenerAdapter() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                if (menuStateMachine.getCurrentState() != dictionaryShowingState) {
                    MobclickAgent.onEvent(getApplicationContext(), "reader_catalog_slide_out");
                    clickDictionarySignal.dispatch();
                }
                if (tocAdapter != null) {
                    // The adapter marks the current chapter by 1-based number, while the list
                    // selection uses the 0-based index.
                    tocAdapter.setCurrentChapter(pagePresenter.getCurrentChapterIndex() + 1);
                    lvTocList.setSelection(pagePresenter.getCurrentChapterIndex());
                }
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                if (menuStateMachine.getCurrentState() == dictionaryShowingState) {
                    clickCenterSignal.dispatch();
                }
            }
        });
        bookMarkPopWindow = new BookMarkDialog(activity, bookInfo);
        // Bookmarks store a 1-based chapter and a page start offset. Jumping converts them back
        // and lets selectPositionSignal reload through chapterListLoadedState.
        bookMarkPopWindow.setMarkClickListener(info -> {
            bookMarkPopWindow.dismiss();
            startPosition = info.startPos + 1;
            currentChapterIndex = info.chapter - 1;
            selectPositionSignal.dispatch();
        });
        tvMark.setOnClickListener(v -> {
            MobclickAgent.onEvent(getApplicationContext(), "reader_bottom_bookmark_click");
            bookMarkPopWindow.show();
        });
        bookMarkPopWindow.setOnDismissListener(dialog -> clickCenterSignal.dispatch());
        // A new bookmark records four things: the 1-based chapter, the page's start and end
        // offsets, its first line as description, and the chapter name. ReadPrefs returns false
        // for a duplicate, which shows a toast instead of reloading the list.
        bookMarkPopWindow.setAddMarkListener(v -> {
            BookMark bookMark = new BookMark();
            bookMark.chapter = currentChapterIndex + 1;
            bookMark.startPos = (int) pagePresenter.getCurrentPagePosition().getStartPos();
            bookMark.endPos = (int) pagePresenter.getCurrentPagePosition().getEndPos();
            if (pagePresenter.getCurrentPagePosition() != null
                    && pagePresenter.getCurrentPagePosition().getLines() != null
                    && pagePresenter.getCurrentPagePosition().getLines().size() > 0) {
                bookMark.desc = pagePresenter.getCurrentPagePosition().getLines().get(0);
            } else {
                bookMark.desc = "";
            }
            bookMark.title = (currentChapterIndex + 1) > 0 ? chapterList.get(currentChapterIndex).getChapterName() : "";
            boolean succeed = ReadPrefs.getInstance().addBookMark(bookInfo.getId(), bookMark);
            if (succeed) {
                ToastUtils.showCustom(SMReaderActivity.this, "添加书签成功");
                bookMarkPopWindow.loadBookMarks();
            } else {
                ToastUtils.showCustom(SMReaderActivity.this, "书签已存在");
            }
        });
        // Restyles the toolbar, bottom menu, drawer, pay panel and bookmark dialog for the shared
        // PageAnimManager night flag. It runs at startup, on the day/night toggle, and after line
        // spacing changes.
        Runnable applyNightMode = () -> {
            final boolean isNightMode = PageAnimManager.getInstance() != null && PageAnimManager.getInstance().isNightMode();
            tvNightPattern.setText(getResources().getString(isNightMode ? R.string.book_read_mode_day_manual_setting : R.string.book_read_mode_night_manual_setting));
            tvNightPattern.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(isNightMode ? R.drawable.ic_menu_mode_day_manual : R.drawable.ic_menu_mode_night_manual), null, null);
            iconBack.setImageResource(isNightMode ? R.drawable.icon_back_dark : R.drawable.icon_back);
            ivMenuMore.setImageResource(isNightMode ? R.drawable.reader_icon_more_night : R.drawable.reader_icon_more);
            tvHeadTitle.setTextColor(getResources().getColor(isNightMode ? R.color.color_99 : R.color.color_22));
            appbarLayout.setBackgroundColor(getResources().getColor(isNightMode ? R.color.background_color_night : R.color.white));
            findViewById(R.id.bookpop_bottom).setBackgroundColor(getResources().getColor(isNightMode ? R.color.background_color_night : R.color.white));
            tvSetting.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(isNightMode ? R.drawable.ic_menu_settings_normal_night : R.drawable.ic_menu_settings_normal), null, null);
            tvMark.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(isNightMode ? R.drawable.ic_menu_bookmark_night : R.drawable.ic_menu_bookmark), null, null);
            tvDirectory.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(isNightMode ? R.drawable.ic_menu_toc_normal_night : R.drawable.ic_menu_toc_normal), null, null);
            tvMark.setTextColor(getResources().getColor(isNightMode ? R.color.color_99 : R.color.color_25));
            tvDirectory.setTextColor(getResources().getColor(isNightMode ? R.color.color_99 : R.color.color_25));
            tvNightPattern.setTextColor(getResources().getColor(isNightMode ? R.color.color_99 : R.color.color_25));
            tvSetting.setTextColor(getResources().getColor(isNightMode ? R.color.color_99 : R.color.color_25));
            tvTocHead.setTextColor(getResources().getColor(PageAnimManager.getInstance().isNightMode() ? R.color.color_99 : R.color.color_22));
            findViewById(R.id.tv_title_second).setBackgroundColor(getResources().getColor(isNightMode ? R.color.background_color_night : R.color.white));
            directoryLayout.setBackgroundColor(getResources().getColor(isNightMode ? R.color.background_color_night : R.color.white));
            if (tocAdapter != null) {
                tocAdapter.setDownloadedColor(isNightMode ? R.color.white : R.color.color_22);
                tocAdapter.setBackgroundColor2(R.color.transparent);
                tocAdapter.notifyDataSetChanged();
            }
            ivDicBack.setImageResource(isNightMode ? R.drawable.icon_back_dark : R.drawable.icon_back_mine);
            tvTocHead.setBackgroundColor(getResources().getColor(isNightMode ? R.color.background_color_night : R.color.white));
            payInfoView.applyTextColor(pagePresenter.getFontColor());
            bookMarkPopWindow.setNightMode(isNightMode);
        };
        // Toggles the shared night flag and pushes it to pagePresenter before restyling. showMenu
        // then runs again so the status bar icon flags match the new mode.
        tvNightPattern.setOnClickListener(v -> {
            MobclickAgent.onEvent(getApplicationContext(), "reader_bottom_day_night_click");
            PageAnimManager.getInstance().setNightMode(!PageAnimManager.getInstance().isNightMode());
            pagePresenter.setNightMode(PageAnimManager.getInstance().isNightMode());
            applyNightMode.run();
            showMenu();
        });

        // A translucent status bar lets the app bar draw beneath it, which is why the app bar's
        // height grows by the status bar height below.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ViewGroup.LayoutParams layoutParams = appbarLayout.getLayoutParams();
        layoutParams.height += getStatusBarHeight();
        appbarLayout.setLayoutParams(layoutParams);

        tvHeadTitle.setText(bookInfo.getName());
        iconBack.setOnClickListener(view -> SMReaderActivity.this.onBackPressed());

        // For local files, the more button and the VIP label are hidden. For other books, these
        // open the VIP page or a menu of detail, feedback and share actions.
        if (getString(R.string.local_file).equals(bookInfo.getType())) {
            hideViews(ivMenuMore, tvVipFree);
        } else {
            tvVipFree.setOnClickListener(v -> {
                MobclickAgent.onEvent(getApplicationContext(), "reader_title_bar_baoyue_click");
                AppNavigator.openVip(SMReaderActivity.this, bookInfo.getName());
            });
            ivMenuMore.setOnClickListener(view -> {
                MobclickAgent.onEvent(getApplicationContext(), "reader_title_bar_more_click");
                final boolean isNightMode = PageAnimManager.getInstance().isNightMode();
                ReaderMorePopWindow readerMorePopWindow = new ReaderMorePopWindow(this, isNightMode);
                // Menu indexes: 0 opens book details, 1 opens a feedback picker, and 2 reports the
                // share to the server and opens the share dialog.
                readerMorePopWindow.setOnMenuItemClickListener(index -> {
                    if (index == 0) {
                        AppNavigator.openBookDetail(SMReaderActivity.this, bookInfo);
                    } else if (index == 1) {
                        MobclickAgent.onEvent(getApplicationContext(), "btn_feedback_num");
                        final FeedbackPopup feedbackPopup = new FeedbackPopup(SMReaderActivity.this);
                        feedbackPopup.setOnFeedbackSelected(type -> {
                            sendFeedback(type);
                            feedbackPopup.dismiss();
                        });
                        feedbackPopup.showAtLocation(appbarLayout, Gravity.CENTER, 0, 0);
                    } else if (index == 2) {
                        // The share report runs on the IO scheduler, and its result is not
                        // examined here.
                        EngineManager.getInstance().getBookEngine()
                                .reportShare(String.valueOf(bookInfo.getId()))
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                                .subscribe(new BaseObserver());
                        MobclickAgent.onEvent(activity, "reader_share_click");
                        final ShareDialog dialog = new ShareDialog(SMReaderActivity.this);
                        dialog.setOnShareListener(share_media -> new ShareAction(SMReaderActivity.this)
                                .setPlatform(share_media)
                                .withText("分享面板")
                                .withMedia(new UMWeb(String.format("http://share.example/book/index.html?id=%s", bookInfo.getId()), bookInfo.getName(), bookInfo.getDescription(), new UMImage(SMReaderActivity.this, bookInfo.getCover())))
                                .setCallback(new ShareListenerBuilder()
                                        .setErrorListener((media, throwable) -> ToastUtils.showCustom(activity, "分享失败：" + throwable.getMessage()))
                                        .setResultListener((mdeia) -> ToastUtils.showCustom(activity, "分享成功"))
                                        .onCancel((media) -> ToastUtils.showCustom(activity, "分享已取消"))
                                        .build())
                                .share());
                        dialog.show();
                    }
                });
                readerMorePopWindow.showAsDropDown(view, 0, 0);
                // The more icon turns into a close icon while the popup is open and is restored
                // when it is dismissed.
                ivMenuMore.setImageResource(isNightMode ? R.drawable.sj_icon_close_w : R.drawable.sj_icon_close);
                readerMorePopWindow.setOnDismissListener(() -> ivMenuMore.setImageResource(isNightMode ? R.drawable.reader_icon_more_night : R.drawable.reader_icon_more));
            });
        }

        // The auto-buy toggle only stores the preference in AppContext. readState and
        // chapterNotBoughtState read it from there.
        payInfoView.setAutoBuyListener(checked -> {
            if (!checked) {
                MobclickAgent.onEvent(getApplicationContext(), "reader_auto_buy_cancel");
            }
            final AppContext appContext = AppContext.getInstance();
            appContext.setAutoBuy(checked);
        });
        // Single-chapter purchase. It does nothing without a user or a valid chapter. With enough
        // coins it calls buyChapter; otherwise requestRechargeSignal leads to recharging. For
        // example, a balance of 30 against a price of 50 goes to recharge.
        payInfoView.setSingleBuyListener(() -> {
            MobclickAgent.onEvent(getApplicationContext(), "reader_buy_chapter_click");
            ChapterInfo chapterInfoc = currentChapterIndex >= 0 && currentChapterIndex < chapterList.size()
                    ? chapterList.get(currentChapterIndex) : null;
            UserInfo userInfo = currentUser;
            if (userInfo == null || chapterInfoc == null) {
                return;
            }
            if (userInfo.getSurplusCoinNumInInt() >= chapterInfoc.getPriceInInt()) {
                buyChapter(chapterInfoc, currentChapterIndex);
            } else {
                requestRechargeSignal.dispatch();
            }
        });
        payInfoView.setBookBuyListener(() -> needBuyBookSignal.dispatch());
        // The range runs from the current index to the end. With 20 chapters and the reader at
        // index 17, the array holds the IDs at indexes 17, 18 and 19.
        payInfoView.setPatchBuyListener(() -> {
            // A run of chapters is bought from the current one to the last; the result comes back
            // under request 8738.
            int[] chapterIds = new int[Math.max(0, chapterList.size() - currentChapterIndex)];
            for (int i = 0; i < chapterIds.length; i++) {
                chapterIds[i] = chapterList.get(currentChapterIndex + i).getChapterID();
            }
            if (chapterIds.length > 0) {
                AppNavigator.openChapterBuy(this, bookInfo, currentChapterIndex, chapterIds);
            }
        });
        payInfoView.setVipBuyListener(() -> {
            MobclickAgent.onEvent(getApplicationContext(), "reader_kaitong_baoyue_click");
            needVipSignal.dispatch();
        });

        payInfoView.setAutoBuySelected(AppContext.getInstance().isAutoBuy());
        // The toggle is disabled when the common config hides auto-buy. isAutoBuyEnabled returns
        // false whenever that config can't be read.
        payInfoView.setAutoBuyEnable(isAutoBuyEnabled());

        // Shows the spinner, then dispatches tryAgainSignal. The failed states map it back to the
        // step that failed, and readState turns it into a reload.
        tvTryAgain.setOnClickListener(view -> {
            showLoading();
            tryAgainSignal.dispatch();
        });
        settingsDialog = new ReaderSettingDialog(SMReaderActivity.this);

        tvSetting.setOnClickListener(v -> {
            MobclickAgent.onEvent(getApplicationContext(), "reader_bottom_setting_click");
            settingsDialog.show();
        });
        settingsDialog.setOnCancelListener(dialog -> clickCenterSignal.dispatch());
        // Settings apply to pagePresenter immediately. Brightness uses the system value when the
        // dialog reports follow-system.
        settingsDialog.setOnSettingChangeListener(new ReaderSettingDialog.OnSettingChangeListener() {
            @Override
            public void onBrightnessChanged(Boolean isSystem, float bright) {
                BrightnessUtils.setBrightness(SMReaderActivity.this, isSystem ? BrightnessUtils.getSystemBrightness(SMReaderActivity.this) : bright);
            }

            @Override
            public void onFontSizeChanged(int fontSize) {
                pagePresenter.setFontSize(fontSize);
            }

            @Override
            public void onLineSpacingChanged(int lineSpacing) {
                pagePresenter.setLineSpacing(lineSpacing);
                // Changing line spacing also turns night mode off and restyles the chrome.
                PageAnimManager.getInstance().setNightMode(false);
                applyNightMode.run();
            }

            @Override
            public void onPageModeChanged(int pageMode) {
                pagePresenter.getPageWidget().setPageMode(pageMode);
            }
        });

        PageWidget pageWidget = findViewById(R.id.bookpage);
        pageWidget.setAssociateViews(transLayout);
        // pagePresenter is created here and bound to the page widget from the layout. Every
        // listener below goes through it.
        pagePresenter = PagePresenter.create(this);
        pagePresenter.setPageWidget(pageWidget);
        // Each page turn saves the 1-based chapter and the page's start and end offsets, so
        // loadChapterList can restore them next time.
        pagePresenter.setOnPageChangeListener((PagePresenter.OnPageChangeListener) index -> {
            MobclickAgent.onEvent(getApplicationContext(), "page_update_num");
            PagePosition pagePos = pagePresenter.getCurrentPagePosition();
            ReadPrefs.getInstance().saveReadPosition(bookInfo.getId(), currentChapterIndex + 1, (int) pagePos.getStartPos(), (int) pagePos.getEndPos());
        });
        // Fires when paging crosses into an already linked neighbor chapter. The index follows the
        // page, the new chapter's neighbors refresh without force, and
        // chapterChangedSilentlySignal reruns readState's checks without a reload.
        pagePresenter.setOnChapterChangeListener(page -> {
            pageChangeCount++;
            currentChapterIndex = page.getIndex();
            lvTocList.setSelection(currentChapterIndex);
            chapterItems.get(currentChapterIndex).refreshNeighbors(false);
            MobclickAgent.onEvent(SMReaderActivity.this, "reader_chapter_silent_change");
            chapterChangedSilentlySignal.dispatch();
        });
        // Each shown page checks the ad spacing rules. With chapterAdInterval 2, the first page of
        // chapter index 4 matches, while chapter index 0 never does because of the
        // greater-than-zero check.
        pagePresenter.setOnPageShownListener(() -> {
            if ((chapterAdInterval > 0 && pagePresenter.getCurrentPageIndex() == 0 && pagePresenter.getCurrentChapterIndex() > 0 && pagePresenter.getCurrentChapterIndex() % chapterAdInterval == 0)
                    || (pageAdInterval > 0 && pagePresenter.getCurrentPageIndex() > 0 && pagePresenter.getCurrentPageIndex() % pageAdInterval == 0)) {
                Log.e("COMMON_AD", "pageEvent request ad show : " + pagePresenter.getCurrentPageIndex() + " - " + pagePresenter.getCurrentChapterIndex());
                showAd();
            }
        });
        pagePresenter.setOnChapterSyncListener(() -> currentChapterIndex = pagePresenter.getCurrentChapterIndex());
        // Taps in the page center toggle the menu, but not while a menu slide animation is
        // running.
        pagePresenter.setOnCenterClickListener(() -> {
            if (!animating) {
                clickCenterSignal.dispatch();
            }
        });
        // Stepping back from the first chapter only shows a toast. Otherwise the index is synced
        // to the presenter, decremented and reloaded. A one-shot action then sets progress to
        // 0.99, so reading resumes near the end of the previous chapter, and clears itself.
        pagePresenter.setOnPrevChapterListener(() -> {
            if (currentChapterIndex < 1) {
                ToastUtils.showCustom(activity, "已到本书开头");
                return;
            }
            if (currentChapterIndex != pagePresenter.getCurrentChapterIndex()) {
                currentChapterIndex = pagePresenter.getCurrentChapterIndex();
            }
            currentChapterIndex--;
            selectPositionSignal.dispatch();
            pagePresenter.setOnChapterOpenedAction(() -> {
                pagePresenter.setProgress(0.99f);
                pagePresenter.setOnChapterOpenedAction(null);
            });
        });
        // At the last chapter, local files show a toast. Network books save history with full
        // progress and open the completion page, but only when that chapter is readable. Inside
        // the book, the index is synced, advanced and reloaded, and any pending prev-chapter
        // action is cleared.
        pagePresenter.setOnNextChapterListener(() -> {
            if (currentChapterIndex >= chapterList.size() - 1) {
                if (getString(R.string.local_file).equals(bookInfo.getType())) {
                    ToastUtils.showCustom(activity, "已到本书末尾");
                } else if (!isFinishing() && bookInfo != null && currentChapterIndex < chapterList.size() && currentChapterIndex >= 0) {
                    ChapterInfo chapterInfo = chapterList.get(currentChapterIndex);
                    RushedInfo rushedInfo = AppContext.getInstance().getRushedInfos().get(bookInfo.getId());
                    // Returns without finishing when nothing grants access. Access comes from an
                    // open rushed window on a type 1 book, a type 0 book, or a type 2, 3 or 4 book
                    // whose buy or VIP check passes.
                    if ((!bookInfo.isTypeOf(1) || rushedInfo == null || rushedInfo.getEndTime() * 1000L < System.currentTimeMillis())
                            && !bookInfo.isTypeOf(0)
                            && ((!bookInfo.isTypeOf(2) || bookInfo.isChapterNeedBuy(chapterInfo, boughtChapterIds))
                            && (!bookInfo.isTypeOf(3) || bookInfo.isBookNeedBuy(chapterInfo, boughtChapterIds))
                            && (!bookInfo.isTypeOf(4) || bookInfo.isChapterNeedVip(chapterInfo, boughtChapterIds)))) {
                        return;
                    }
                    AppContext.getInstance().getCachedThreadPool().submit(() -> saveReadHistory(true));
                    SMReaderActivity.this.finish();
                    MobclickAgent.onEvent(getApplicationContext(), "reader_read_complete_show");
                    AppNavigator.openReadComplete(SMReaderActivity.this, bookInfo);
                }
            } else {
                if (currentChapterIndex != pagePresenter.getCurrentChapterIndex()) {
                    currentChapterIndex = pagePresenter.getCurrentChapterIndex();
                }
                currentChapterIndex++;
                selectPositionSignal.dispatch();
                pagePresenter.setOnChapterOpenedAction(null);
            }
        });
        // An empty page is opened so the widget has a chapter object before the real list arrives.
        TextPage<ChapterInfo> initPage = new TextPage<>();
        initPage.setText("");
        initPage.setFilePath("");
        pagePresenter.openChapter(initPage, 0L, "");

        // The state machines are built and started after the first layout pass of the app bar. The
        // listener removes itself, so this happens once per activity.
        appbarLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        showLoading();
                        appbarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        initStateMachine();
                        initMenuStateMachine();
                        stateMachine.start();
                        menuStateMachine.start();
                    }
                }
        );
        applyNightMode.run();

        // Both purchase-sync guards start false for this activity instance.
        purchaseRecordsLoaded = false;
        remoteRecordsSynced = false;
    }

    /**
     * Buys one chapter in two server steps: fetch its real price, then pay if the user's coin
     * string is all digits and covers that price. On success, the purchase is stored locally, the
     * owned set is replaced by the server's list, login is rechecked, the book is shelved if
     * missing, and havePaidSignal reloads the chapter. Too few coins returns to readState with the
     * pay panel, but only if the reader is still on that chapter.
     */
    private void buyChapter(final ChapterInfo finalChapterInfo, final int index) {
        showLoading();
        EngineManager.getInstance().getChapterEngine()
                .getChapterPrice(finalChapterInfo.getChapterID() + "")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object object) {
                        handleResult((BaseResult<ChapterPrice>) object);
                    }

                    public void handleResult(BaseResult<ChapterPrice> result) {
                        if (result != null && result.checkParams() && result.getData() != null) {
                            //章节显示价格
                            int price = result.getData().getRealPrice();
                            // Uses the cached user's balance. A balance of 40 against a real price
                            // of 45 takes the else branch below.
                            String userCoins = currentUser.getSurplusCoinNum();
                            if (TextUtils.isDigitsOnly(userCoins) && Integer.parseInt(userCoins) >= price) {
                                EngineManager.getInstance().getDownloadEngine()
                                        .payChapter(finalChapterInfo.getChapterID() + "", price, currentUser.getuId() + "", bookInfo.getId(), bookInfo.getName())
                                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                        .subscribe(new BaseObserver() {
                                            @Override
                                            public void onNext(Object object) {
                                                handleResult((ChapterPayResult) object);
                                            }

                                            public void handleResult(ChapterPayResult result1) {
                                                // Data 1 means the payment went through. Any other
                                                // non-null result shows the server message and
                                                // dispatches errorSignal.
                                                if (result1 != null && result1.checkParams() && result1.getData() == 1) {
                                                    AppContext.getInstance().getDaoSession().getPurchaseRecordDao().insert(new PurchaseRecord(null, String.valueOf(currentUser.getuId()), bookInfo.getId(), String.valueOf(finalChapterInfo.getChapterID()), 1));
                                                    boughtChapterIds.clear();
                                                    boughtChapterIds.addAll(result1.getChapterList());
                                                    AppContext.getInstance().checkLogin(activity, false, -1);
                                                    if (!BookInfoDatabaseHelper.getInstance().container(bookInfo.getId(), String.valueOf(currentUser.getuId()))) {
                                                        EngineManager.getInstance().getBookEngine().addToShelf(String.valueOf(currentUser.getuId()), bookInfo)
                                                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                                                .observeOn(io.reactivex.schedulers.Schedulers.io())
                                                                .subscribe(new BaseObserver());
                                                    }

                                                    // A forced neighbor refresh lets adjacent pages load
                                                    // again under the new ownership.
                                                    pagePresenter.getCurrentTextPage().refreshNeighbors(true);
                                                    havePaidSignal.dispatch();
                                                } else if (result1 != null) {
                                                    ToastUtils.showCustom(getApplicationContext(), result1.getMsg());
                                                    errorSignal.dispatch();
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                hideLoading();
                                                errorSignal.dispatch();
                                            }
                                        });
                            } else {
                                if (index == pagePresenter.getCurrentChapterIndex()) {
                                    hideLoading();
                                    showPayInfo();
                                    cancelPaySignal.dispatch();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showMessage(activity, "获取价格信息失败,请稍后再试！");
                        errorSignal.dispatch();
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        unregisterReceiver(networkReceiver);
        unregisterReceiver(batteryReceiver);
        getContentResolver().unregisterContentObserver(brightnessObserver);
        if (needSyncOnDestroy) {
            EventBus.getDefault().post(currentUser);
        }
        if (pagePresenter != null) {
            pagePresenter.release();
        }
        if (adPresenter != null) {
            adPresenter.closeAD();
            adPresenter.clearAD();
        }
        menuStateMachine.stop();
        stateMachine.stop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBoughtListEvent(BoughtBookListEvent event) {
        try {
            boolean needSync = "1".equals(bookInfo.getIsPay())
                    && AppContext.getInstance().getPurchasedBooks().containsKey(bookInfo.getId())
                    && BookInfoDatabaseHelper.getInstance().container(bookInfo.getId(), String.valueOf(currentUser.getuId()));
            if (needSync) {
                EngineManager.getInstance().getBookEngine().addToShelf(String.valueOf(currentUser.getuId()), bookInfo)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                        .subscribe(new BaseObserver());
            }
        } catch (Exception ignored) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCollectionEvent(UserInfo info) {
        if (info != null) {
            currentUser = info;
        }
    }

    /**
     * Exit path for both back handling and the add-to-shelf dialog. It releases the page
     * presenter, then saves history on a pool thread, reports the session's chapter switch count,
     * and sends every pending chapter as one JSON batch. Nothing after the release happens without
     * a book and a logged-in user.
     */
    private void saveAndReport() {
        if (pagePresenter != null) {
            pagePresenter.release();
        }
        if (bookInfo == null || currentUser == null)
            return;
        AppContext.getInstance().getCachedThreadPool().submit(this::saveHistoryAsync);

        /**上报本次阅读*/
        EngineManager.getInstance().getShelfEngine().reportRead(bookInfo.getId(), bookInfo.getFrom(), pageChangeCount);
        /**提交本地收集到的阅读数据*/
        AppContext.getInstance().getCachedThreadPool().submit(() -> {
            if (pendingReportChapters.size() > 0) {
                List<ReportChapterInfo> chapterReports = new LinkedList<>();
                for (ChapterInfo chapterInfo : pendingReportChapters.values()) {
                    chapterReports.add(new ReportChapterInfo(chapterInfo.getChapterID(), bookInfo.getIdInInt(), chapterInfo.getOrder(), bookInfo.getFrom()));
                }
                EngineManager.getInstance().getShelfEngine().reportChapters(AppContext.getInstance().getGson().toJson(chapterReports))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver());
            }
        });
    }

    private void saveHistoryAsync() {
        saveReadHistory(false);
    }

    /**
     * Saves a ReadHistory row for the current chapter, with the first visible line as a preview.
     * Progress is forced to 1 when the book is finished. If the book is on this user's shelf, the
     * shelf record gets the same chapter and time and is marked unsynced. Local files then update
     * their database row and post event 290; other books sync to the server shelf. Nothing is
     * saved without chapters or a current page position.
     */
    private void saveReadHistory(boolean isFinished) {
        if (chapterList.size() > 0 && currentChapterIndex < chapterList.size() && pagePresenter.getCurrentPagePosition() != null) {
            ReadHistory history = new ReadHistory(bookInfo);
            history.setLastChapterIndex(currentChapterIndex);
            history.setLastChapterName(chapterList.get(currentChapterIndex).getChapterName());
            List<String> content = pagePresenter.getCurrentPagePosition().getLines();
            history.setLastContent(content != null && !content.isEmpty() ? content.get(0) : " ");
            history.setTime(System.currentTimeMillis());

            history.setReadProgress(isFinished ? 1 : pagePresenter.getReadProgress());
            history.setChapterId(chapterList.get(currentChapterIndex).getChapterID());
            bookInfoModel.saveReadHistory(history);
            if (currentUser != null && BookInfoDatabaseHelper.getInstance().container(bookInfo.getId(), String.valueOf(currentUser.getuId()))) {
                List<BookInfo> singleBookList = new LinkedList<>();
                NetShelfBook shelfInfo = new NetShelfBook(
                        bookInfo.getIdInInt(),
                        currentUser.getuId(),
                        history.getChapterId(),
                        history.getLastChapterIndex(),
                        history.getReadProgressF(),
                        history.getTime()
                );
                bookInfo.setShelfRecord(shelfInfo);
                singleBookList.add(bookInfo);
                ShelfRecordInfo localShelfInfo = bookInfoModel.getShelfRecord(bookInfo.getId(), String.valueOf(currentUser.getuId()));
                if (localShelfInfo != null) {
                    localShelfInfo.setTime(history.getTime());
                    localShelfInfo.setSynced(false);
                    bookInfo.getShelfRecord().setLocalShelfRecord(localShelfInfo);
                    bookInfo.setTime(history.getTime());
                    if (getString(R.string.local_file).equals(bookInfo.getType())) {
                        localShelfInfo.update();
                        BookInfoDatabaseHelper.getInstance().postEvent(
                                290,
                                BookInfoDatabase.parse(bookInfo));
                    } else {
                        EngineManager.getInstance().getBookEngine().syncShelf(
                                String.valueOf(currentUser.getuId()), singleBookList)
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.schedulers.Schedulers.io())
                                .subscribe(new BaseObserver());
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        backPressedSignal.dispatch();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //广告视图可见时,分发点击事件
        if (shadeLayout.getVisibility() == View.VISIBLE &&
                gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //广告视图可见时,分发点击事件
        if (shadeLayout.getVisibility() == View.VISIBLE &&
                gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The user is reloaded from AppContext before any result is handled.
        currentUser = AppContext.getInstance().getUserInfo();
        if (resultCode == RESULT_OK) {
            if (requestCode == 17185) {
                // This request code retries buying the current chapter. The other code carries the
                // bought IDs and a start chapter; the start page and every bought chapter's page are
                // reset so they reload as paid.
                buyChapter(chapterList.get(currentChapterIndex), currentChapterIndex);
            } else if (requestCode == 8738 && data.hasExtra("chapter_pay_result_key")) {
                String[] resultBoughtChapterIds = data.getStringArrayExtra("chapter_pay_result_key");
                currentChapterIndex = data.getIntExtra("chapter_start_key", currentChapterIndex);
                chapterItems.get(currentChapterIndex).reset();
                if (resultBoughtChapterIds != null) {
                    boughtChapterIds.clear();
                    boughtChapterIds.addAll(Arrays.asList(resultBoughtChapterIds));
                    for (TextPage<ChapterInfo> item : chapterItems) {
                        if (boughtChapterIds.contains(String.valueOf(item.getData().getChapterID()))) {
                            item.reset();
                        }
                    }
                }
                needSyncOnDestroy = true;
                havePaidSignal.dispatch();
            } else {
                havePaidSignal.dispatch();
            }
        } else if (resultCode == 8739) {
            AppNavigator.openRecharge(this);
        } else {
            cancelPaySignal.dispatch();
        }
        // Any open menu, drawer or ad is closed after a result comes back.
        if (menuStateMachine.getCurrentState() != nothingShowingState) {
            clickCenterSignal.dispatch();
        }
    }

    /**
     * Entry point. It initializes the shared PageAnimManager with the application context if
     * needed, because the reader reads its night and brightness settings. It launches with
     * CLEAR_TOP, so an existing reader in the task has the activities above it cleared.
     */
    public static void start(BookInfo bookInfo, Context context) {
        if (bookInfo != null) {
            if (PageAnimManager.getInstance() == null) {
                PageAnimManager.init(context.getApplicationContext());
            }
            Intent i = new Intent(context, com.yr.cdread.activity.SMReaderActivity.class);
            i.putExtra("bookInfo", bookInfo);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        }
    }

    /**
     * Decrypts chapter text whose first 64 characters act as the key. Callers pass those
     * characters as beginContent and the remainder as originText, with the cipher's charset set to
     * GBK.
     */
    private String decryptText(char[] beginContent, String originText) {
        ContentCipher cdreadCrypt = new ContentCipher(beginContent);
        cdreadCrypt.setCharset(Charset.forName("GBK"));
        return cdreadCrypt.decrypt(originText);
    }

    @SuppressLint("RestrictedApi")
    private void initDictionary() {
        if (tocAdapter == null) {
            tocAdapter = new ChapterTocAdapter(this, bookInfo, chapterList, currentChapterIndex + 1, boughtChapterIds);
            tocAdapter.setDownloadedColor(PageAnimManager.getInstance().isNightMode() ? R.color.white : R.color.color_22);
            ivDicBack.setImageResource(PageAnimManager.getInstance().isNightMode() ? R.drawable.icon_back_dark : R.drawable.icon_back_mine);
            tocAdapter.setBackgroundColor2(R.color.transparent);
            lvTocList.setAdapter(tocAdapter);
            lvTocList.setOnItemClickListener((adapterView, view, i, l) -> {
                MobclickAgent.onEvent(this, "reader_click_dic_item");
                drawerLayout.closeDrawer(GravityCompat.START);
                currentChapterIndex = i;
                showLoading();
                selectPositionSignal.dispatch();
            });
        }
        if (AppContext.getInstance().getPurchasedBooks().containsKey(bookInfo.getId()) || currentUser != null && currentUser.getIsVip() == 1) {
            tocAdapter.setShowLockIcon(false);
        }
    }

    /**
     * Immersive full-screen mode for reading. Sticky immersive is added only on KitKat and later.
     */
    private void hideSystemUi() {
        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        SMReaderActivity.this.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Shows the status bar over a stable layout, with dark status icons in day mode on Android M
     * and later. It slides in the app bar and bottom bar if they are hidden. animating stays true
     * while a queued slide runs, which blocks center taps and further slides.
     */
    private void showMenu() {
        boolean queued = false;//标记动画是否已加入队列

        SMReaderActivity.this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : 0)
                        | (PageAnimManager.getInstance().isNightMode() ||
                        android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M ? 0 : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));

        if (appbarLayout.getVisibility() != View.VISIBLE
                && !animating) {
            Animation a = AnimationUtils.loadAnimation(this, R.anim.dialog_top_enter);
            a.setAnimationListener(animationListener);
            appbarLayout.startAnimation(a);
            queued = true;
        }
        if (rl_bottom.getVisibility() != View.VISIBLE
                && !animating) {
            Animation dialog_bottom_enter = AnimationUtils.loadAnimation(this, R.anim.dialog_bottom_enter);
            dialog_bottom_enter.setAnimationListener(animationListener);
            rl_bottom.startAnimation(AnimationUtils.loadAnimation(this, R.anim.dialog_bottom_enter));
            queued = true;
        }
        animating = queued;
        showViews(rl_bottom, appbarLayout);
    }

    /**
     * Mirror of showMenu: it slides out whichever bars are visible, hides them and returns to
     * immersive mode.
     */
    private void hideMenu() {
        boolean queued = false;//标记动画是否已加入队列

        if (rl_bottom.getVisibility() == View.VISIBLE
                && !animating) {
            Animation exit = AnimationUtils.loadAnimation(this, R.anim.dialog_bottom_exit);
            exit.setAnimationListener(animationListener);
            rl_bottom.startAnimation(exit);
            queued = true;
        }
        if (appbarLayout.getVisibility() == View.VISIBLE
                && !animating) {
            Animation exit = AnimationUtils.loadAnimation(this, R.anim.dialog_top_exit);
            exit.setAnimationListener(animationListener);
            appbarLayout.startAnimation(exit);
            queued = true;
        }
        animating = queued;
        hideViews(rl_bottom, appbarLayout);
        hideSystemUi();
    }

    /**
     * Built once and reused. Both buttons end in the exit runnable: dismiss, save and report, then
     * finish. Joining the shelf waits for addToShelf to succeed; a failed add keeps the dialog
     * open and shows a toast.
     */
    private void showAddShelfDialog() {
        if (addShelfDialog == null) {
            Runnable exit = () -> {
                addShelfDialog.dismiss();
                saveAndReport();
                finish();
            };
            addShelfDialog = new BindExitPopup(this, R.string.book_read_add_book, R.string.request_add_shelf)
                    .setContinueButton(getString(R.string.book_read_join_the_book_shelf), view -> {
                        MobclickAgent.onEvent(getApplicationContext(), "reader_add_shelf_click");
                        showLoading();
                        EngineManager.getInstance().getBookEngine().addToShelf(String.valueOf(currentUser.getuId()), bookInfo)
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver() {
                                    @Override
                                    public void onNext(Object object) {
                                        handleResult((BaseResult<String>) object);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        hideLoading();
                                        showMessage(context, getString(R.string.add_shelf_failed));
                                    }

                                    public void handleResult(BaseResult<String> result) {
                                        hideLoading();
                                        if (result != null && result.checkParams()) {
                                            exit.run();
                                        } else {
                                            ToastUtils.showCustom(context, "添加书架失败，请重试");
                                        }
                                    }
                                });
                    })
                    .setExitButton(getString(R.string.book_read_not), view -> exit.run());
        }
        MobclickAgent.onEvent(getApplicationContext(), "reader_add_shelf_window_show");
        addShelfDialog.showAtLocation(pagePresenter.getPageWidget(), Gravity.CENTER, 0, 0);
    }

    /**
     * Binds the pay panel for the current chapter using the AppContext user and the auto-buy flag.
     * Without a user or a book, the panel is hidden instead.
     */
    private void showPayInfo() {
        final UserInfo user = AppContext.getInstance().getUserInfo();
        ChapterInfo chapterInfo = chapterList.get(currentChapterIndex);
        if (chapterInfo == null || user == null || bookInfo == null) {
            extraInfoLayout.setVisibility(View.GONE);
            return;
        }
        extraInfoLayout.setVisibility(View.VISIBLE);
        payInfoView.bindPayInfo(bookInfo, chapterInfo, user, AppContext.getInstance().isAutoBuy());
    }

    /**
     * Sends feedback only for numeric book IDs with a loaded chapter list, tagged with the current
     * chapter's ID. Result data 1 counts as success; otherwise the server message, or a fallback
     * text, is shown.
     */
    private void sendFeedback(String content) {
        if (TextUtils.isDigitsOnly(bookInfo.getId()) && chapterList.size() > 0) {
            EngineManager.getInstance().getShelfEngine().reportFeedback(bookInfo.getId());
            EngineManager.getInstance().getBookEngine().submitFeedback(1, Integer.parseInt(bookInfo.getId()), chapterList.get(currentChapterIndex).getChapterID(), content)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver() {

                        @Override
                        public void onNext(Object object) {
                            handleResult((BaseResult<Integer>) object);
                        }

                        @Override
                        public void onError(Throwable e) {
                            showMessage(activity, "反馈失败");
                        }

                        public void handleResult(BaseResult<Integer> result) {
                            if (result != null) {
                                if (!result.checkParams() || !result.getData().equals(1)) {
                                    ToastUtils.showCustom(activity, !TextUtils.isEmpty(result.getMsg()) ? result.getMsg() : "接口错误，请稍后再试");
                                } else {
                                    ToastUtils.showCustom(activity, "反馈成功");
                                }
                            }
                        }
                    });
        }
    }

    /**
     * First task in buildLoadTasks. It reloads the user. When nobody is logged in on a network
     * book, it requests config with user ID 0, dispatches userInfoCheckSignal on the UI thread,
     * and completes once the result passes checkParams. Otherwise it completes at once.
     */
    private void loadConfigInfo(ObservableEmitter<Object> emitter) {
        currentUser = AppContext.getInstance().getUserInfo();
        if (currentUser == null && !getString(R.string.local_file).equals(bookInfo.getType())) {
            EngineManager.getInstance().getDownloadEngine()
                    .getConfigInfo(currentUser != null ? currentUser.getuId() : 0)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.computation())
                    .subscribe(new BaseObserver() {
                        @Override
                        public void onNext(Object object) {
                            handleResult((BaseResult<ConfigInfo>) object);
                        }

                        public void handleResult(BaseResult<ConfigInfo> result) {
                            runOnUiThread(() -> {
                                SMReaderActivity.this.userInfoCheckSignal.dispatch();
                                if (result != null) {
                                    if (result.checkParams()) {
                                        if (emitter != null) {
                                            emitter.onComplete();
                                        }
                                    }
                                }
                            });
                        }
                    });
        } else {
            if (emitter != null) {
                emitter.onComplete();
            } else {
                userInfoCheckSignal.dispatch();
            }
        }
    }

    /**
     * Second task. When the price or the chapter-pay field is empty, it fetches full novel info
     * and replaces bookInfo, keeping the old read chapter (negative values become 0) and source.
     * Missing info or a request error fails the task, which stops the remaining tasks.
     */
    private void loadNovelInfo(@NonNull ObservableEmitter<Object> emitter) {
        if (TextUtils.isEmpty(bookInfo.getPayPrice())
                || TextUtils.isEmpty(bookInfo.getNovelChapterIspay())) {
            EngineManager.getInstance().getBookEngine().getNovelInfo(Integer.parseInt(bookInfo.getId()))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver() {

                        @Override
                        public void onNext(Object object) {
                            handleResult((NovelResponse<NovelInfoResult>) object);
                        }

                        public void handleResult(NovelResponse<NovelInfoResult> result) {
                            if (result.getData() != null && result.getData().getInfo() != null) {
                                result.getData().getInfo().setReadChapter(bookInfo.getReadChapter() > 0 ? bookInfo.getReadChapter() : 0);
                                result.getData().getInfo().setFrom(bookInfo != null ? bookInfo.getFrom() : 0);
                                bookInfo = result.getData().getInfo();
                                emitter.onComplete();
                            } else {
                                emitter.onError(new RuntimeException("nothing update"));
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            emitter.onError(throwable);
                        }
                    });
        } else {
            emitter.onComplete();
        }
    }

    private void syncPurchaseRecords(@NonNull ObservableEmitter<Object> emitter) {
        // Sync is needed only for a logged-in non-VIP user who hasn't bought the whole book. In
        // every other case the task completes at once.
        boolean needSync = currentUser != null
                && currentUser.getIsVip() == 0
                && !AppContext.getInstance().getPurchasedBooks().containsKey(bookInfo.getId());
        if (needSync) {
            if (!purchaseRecordsLoaded) {
                purchaseRecordsLoaded = true;
                // Local rows seed the owned set a single time. The trailing 1 matches the value
                // buyChapter writes into new PurchaseRecord rows.
                List<PurchaseRecord> purchaseRecords = bookInfoModel.getPurchaseRecords(String.valueOf(currentUser.getuId()), bookInfo.getId(), 1);
                if (!purchaseRecords.isEmpty()) {
                    synchronized (boughtChapterIds) {
                        boughtChapterIds.clear();
                        for (PurchaseRecord purchaseRecord : purchaseRecords) {
                            boughtChapterIds.add(purchaseRecord.getChapterId());
                        }
                    }
                }
            }
            if (!remoteRecordsSynced) {
                EngineManager.getInstance().getDownloadEngine()
                        .getChapterIds(currentUser.getuId() + "", bookInfo.getId())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver() {
                            @Override
                            public void onNext(Object object) {
                                handleResult((BaseResult<List<String>>) object);
                            }

                            public void handleResult(BaseResult<List<String>> result) {
                                if (result != null && result.checkParams()) {
                                    // Set only after a valid result, so a failed request is
                                    // retried the next time the tasks run.
                                    remoteRecordsSynced = true;
                                    AppContext.getInstance().getCachedThreadPool().submit(() -> {
                                        // When the remote list has the same size as the local set,
                                        // nothing is merged. Otherwise only IDs missing locally
                                        // are added to the set and saved as new rows.
                                        if (result.getData() == null || result.getData().size() == boughtChapterIds.size()) {
                                            return;
                                        }
                                        List<PurchaseRecord> bookInfoList = new LinkedList<>();
                                        for (String chapterId : result.getData()) {
                                            if (!boughtChapterIds.contains(chapterId)) {
                                                boughtChapterIds.add(chapterId);
                                                bookInfoList.add(new PurchaseRecord(null,
                                                        String.valueOf(currentUser.getuId()),
                                                        bookInfo.getId(),
                                                        chapterId,
                                                        1));
                                            }
                                        }
                                        bookInfoModel.savePurchaseRecords(bookInfoList);
                                    });
                                    // Completes without waiting for the merge, which runs on the
                                    // pool thread.
                                    emitter.onComplete();
                                } else {
                                    emitter.onError(new RuntimeException("nothing update"));
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                emitter.onError(t);
                            }
                        });
            } else {
                emitter.onComplete();
            }
        } else {
            emitter.onComplete();
        }
    }

    /**
     * Chains the load tasks with concat, so each starts only after the previous one completes. No
     * task emits items, so last(new Object()) succeeds with that default object once all complete,
     * and any task error stops the chain and fails the Single. Network books run config, novel
     * info and purchase sync; local files run only the config task.
     */
    private Single<Object> buildLoadTasks() {
        if (bookInfo != null && !getString(R.string.local_file).equals(bookInfo.getType())) {
            return Observable.concat(Arrays.asList(
                    Observable.create((ObservableOnSubscribe<Object>) this::loadConfigInfo),
                    Observable.create((ObservableOnSubscribe<Object>) this::loadNovelInfo),
                    Observable.create((ObservableOnSubscribe<Object>) this::syncPurchaseRecords)))
                    .last(new Object())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        } else if (getString(R.string.local_file).equals(bookInfo.getType())) {
            return Observable.concat(Collections.singletonList(Observable.create((ObservableOnSubscribe<Object>) this::loadConfigInfo)))
                    .last(new Object())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
        return Single.create(single -> single.onSuccess(new Object()));
    }

    /**
     * Picks the starting chapter and offset, then fills chapterList from two sources at once: the
     * on-disk chapter cache and the server.
     */
    private void loadChapterList() {
        ReadHistory history = AppContext.getInstance().getDaoSession().getReadHistoryDao().load(bookInfo.getId());
        int[] readPosition = ReadPrefs.getInstance().getReadPosition(bookInfo.getId());
        // A read chapter carried in the BookInfo wins over saved history, and startPosition is
        // left unchanged in that case.
        if (bookInfo.getReadChapter() > 0) {
            currentChapterIndex = bookInfo.getReadChapter() - 1;
        } else {
            if (history != null) {
                currentChapterIndex = history.getLastChapterIndex();
                // Example: history says chapter index 4 and the saved position starts with 5 and
                // 1200. The saved chapter matches (5 - 1 = 4), so reading starts at offset 1201.
                // With a saved chapter of 3 it would start at 0.
                startPosition = readPosition[0] - 1 == currentChapterIndex ? readPosition[1] + 1 : 0;
            } else {
                // Without history, the saved position alone decides. A saved chapter of 0 or less
                // keeps the current index.
                currentChapterIndex = readPosition[0] > 0 ? readPosition[0] - 1 : currentChapterIndex;
                startPosition = readPosition[1] + 1;
            }
        }
        // Null or empty lists are ignored, so an empty cache doesn't block the server result. A
        // usable list replaces chapterList. Then, on the main thread, the presenter gets the
        // chapter count, one TextPage per chapter is linked, and chapterListLoadedSignal is
        // dispatched.
        final Callback<List<ChapterInfo>> listCallback = list -> {
            if (list == null || list.isEmpty()) {
                return;
            }
            chapterList.clear();
            chapterList.addAll(list);
            mainHandler.post(() -> {
                pagePresenter.setChapterCount(chapterList.size());
                TextPage.linkPages(chapterItems, chapterList, chapterLoadListener);
                chapterListLoadedSignal.dispatch();
            });
        };
        // The cache load and the server request run together. The cached list is used when
        // present. The server list only fills chapterList if it is still empty, but it always
        // refreshes the cache for the next open.
        AppContext.getInstance().getCachedThreadPool().submit(() -> listCallback.onResult(ChapterCache.getInstance().loadChapters(bookInfo.getId())));
        EngineManager.getInstance().getBookEngine().getChapterList(bookInfo.getId())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object object) {
                        handleResult((BaseResult<List<ChapterInfo>>) object);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A request failure counts as an error only when the cache supplied
                        // nothing.
                        hideLoading();
                        if (chapterList.isEmpty()) {
                            showMessage(activity, "加载章节列表错误");
                            errorSignal.dispatch();
                        }
                    }

                    public void handleResult(BaseResult<List<ChapterInfo>> result) {
                        if (result != null && result.checkParams()) {
                            AppContext.getInstance().getCachedThreadPool().submit(() -> {
                                // A failed cache write is ignored, and the list is still used.
                                try {
                                    ChapterCache.getInstance().saveChapters(bookInfo.getId(), result.getData());
                                } catch (RuntimeException ignored) {
                                }
                                if (chapterList.isEmpty()) {
                                    listCallback.onResult(result.getData());
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Loads a neighbor chapter's text off the main thread. Cacheable chapters come from the cache
     * file; others come from the server with the same access flags as loadChapterContent, and are
     * saved when cacheable. The text is decrypted into the chapter, and the page is wrapped and
     * paginated with the presenter's paint, width and lines per page. Errors still lay out
     * whatever content the chapter already holds.
     */
    private final TextPage.PageListener<ChapterInfo> chapterLoadListener = page -> {
        final ChapterInfo chapterInfo = page.getData();
        if (chapterInfo != null) {
            page.setFilePath(chapterInfo.getChapterName());
            boolean cacheable = isChapterCacheable(chapterInfo);
            Observable.create((ObservableOnSubscribe<String>) emitter -> {
                if (!page.isLoaded()) {
                    // Neighbor pages load in the background and use 1-based chapter numbers for
                    // cache files. A page that is already loaded keeps its text and is only laid
                    // out again (refreshNeighbors may have restored its lines).
                    final File file = ChapterCache.getInstance().getChapterFile(bookInfo.getId(), page.getIndex() + 1);
                    if (file != null && cacheable) {
                        String originText = FileUtils.readFile(file.getAbsolutePath()).trim();
                        emitter.onNext(originText);
                    } else {
                        final RushedInfo rushedInfo = AppContext.getInstance().getRushedInfos().get(bookInfo.getId());
                        EngineManager.getInstance().getChapterEngine()
                                .getChapterContent(
                                        String.valueOf(chapterInfo.getChapterID()),
                                        currentUser != null ? String.valueOf(currentUser.getIsVip()) : "0",
                                        AppContext.getInstance().getPurchasedBooks().containsKey(bookInfo.getId()) ? 1 : 0,
                                        bookInfo.isTypeOf(2) && !bookInfo.isChapterNeedBuy(chapterInfo, boughtChapterIds) ? 1 : 0,
                                        rushedInfo != null && rushedInfo.getEndTime() * 1000L > System.currentTimeMillis() ? bookInfo.getIsFree() : 0
                                )
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                                .subscribe(new BaseObserver() {
                                    @Override
                                    public void onNext(Object object) {
                                        handleResult((BaseResult<ChapterInfo>) object);
                                    }

                                    public void handleResult(BaseResult<ChapterInfo> result) {
                                        try {
                                            if (cacheable) {
                                                ChapterCache.getInstance().saveChapterContent(bookInfo.getId(), page.getIndex() + 1, result.getData());
                                            }
                                            emitter.onNext(result.getData().getContent().trim());
                                        } catch (Exception e) {
                                            emitter.onError(e);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        emitter.onError(throwable);
                                    }
                                });
                    }
                } else {
                    emitter.onNext("");
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.computation())
                    .subscribe(text -> {
                                try {
                                    // Short texts skip decryption and keep the chapter's existing
                                    // content. This includes the result sent for an already loaded
                                    // page. The page is re-laid out either way.
                                    if (text.length() > 64) {
                                        chapterInfo.setRefContent(TextFormatUtils.formatParagraphs(
                                                decryptText(
                                                        text.substring(0, 64).toCharArray(),
                                                        text.substring(64))
                                        ));
                                    }
                                    page.setText(chapterInfo.getContent());
                                    page.wrapLines(pagePresenter.getTextPaint(), pagePresenter.getContentWidth());
                                    page.paginate(pagePresenter.getLinesPerPage());
                                } catch (NullPointerException ignored) {
                                }
                            },
                            throwable -> {
                                page.setText(chapterInfo.getContent());
                                page.wrapLines(pagePresenter.getTextPaint(), pagePresenter.getContentWidth());
                                page.paginate(pagePresenter.getLinesPerPage());
                            });
        }
    };

    /**
     * Opens the current chapter in pagePresenter. The text comes from the cache file when the
     * chapter is cacheable and a file exists, or from the server otherwise. Out-of-range indexes
     * or a missing TextPage do nothing.
     */
    private void loadChapterContent() {
        if (currentChapterIndex >= 0 && currentChapterIndex < chapterList.size() && chapterList.get(currentChapterIndex) != null) {

            final ChapterInfo chapterInfo = chapterList.get(currentChapterIndex);
            // A load counts toward pageChangeCount when its index differs from the presenter's,
            // and always for the first chapter.
            if (currentChapterIndex != pagePresenter.getCurrentChapterIndex() || currentChapterIndex == 0) {
                pageChangeCount++;
            }

            final boolean cacheable = isChapterCacheable(chapterInfo);
            final File file = ChapterCache.getInstance().getChapterFile(bookInfo.getId(), currentChapterIndex + 1);
            final TextPage<ChapterInfo> chapterItem = chapterItems.get(currentChapterIndex);
            if (chapterItem != null) {
                // Common finish for every path. It sets the text, opens the chapter at
                // startPosition, force-refreshes neighbors and moves stateMachine to readState.
                // Because it also runs after failures, readState decides what to show for empty
                // content.
                final Callback<ChapterInfo> chapterCallback = content -> {
                    chapterItem.setText(content.getContent());
                    pagePresenter.openChapter(chapterItem, startPosition, "");
                    chapterItem.refreshNeighbors(true);
                    chapterInfoLoadedSignal.dispatch();
                };

                chapterItem.setFilePath(chapterInfo.getChapterName());
                // Cached chapters are read and decrypted synchronously. A NullPointerException
                // here skips opening the chapter.
                if (file != null && cacheable) {
                    try {
                        String originText = FileUtils.readFile(file.getAbsolutePath()).trim();
                        if (originText.length() > 64) {
                            chapterInfo.setRefContent(TextFormatUtils.formatParagraphs(
                                    decryptText(originText.substring(0, 64).toCharArray(), originText.substring(64))
                            ));
                        }
                        chapterCallback.onResult(chapterInfo);
                    } catch (NullPointerException ignored) {
                    }
                } else {
                    // The spinner is shown only if the presenter's current page isn't loaded yet
                    // and no spinner is already visible.
                    if (!chapterItems.get(pagePresenter.getCurrentChapterIndex()).isLoaded() && !isLoadingShowing()) {
                        showLoading();
                    }
                    final RushedInfo rushedInfo = AppContext.getInstance().getRushedInfos().get(bookInfo.getId());
                    // The request flags are: the VIP state, 1 if the whole book is purchased, 1 if
                    // a type 2 chapter is owned, and the book's free flag only while its rushed
                    // window is open. The window's end time is in seconds and is scaled to
                    // milliseconds for the comparison.
                    EngineManager.getInstance().getChapterEngine()
                            .getChapterContent(
                                    String.valueOf(chapterInfo.getChapterID()),
                                    String.valueOf(currentUser.getIsVip()),
                                    AppContext.getInstance().getPurchasedBooks().containsKey(bookInfo.getId()) ? 1 : 0,
                                    bookInfo.isTypeOf(2) && !bookInfo.isChapterNeedBuy(chapterInfo, boughtChapterIds) ? 1 : 0,
                                    rushedInfo != null && rushedInfo.getEndTime() * 1000L > System.currentTimeMillis() ? bookInfo.getIsFree() : 0
                            )
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver() {
                                @Override
                                public void onNext(Object object) {
                                    handleResult((BaseResult<ChapterInfo>) object);
                                }

                                public void handleResult(BaseResult<ChapterInfo> result) {
                                    try {
                                        if (result != null && result.checkParams()) {
                                            ChapterInfo chapter = result.getData();
                                            if (cacheable) {
                                                ChapterCache.getInstance()
                                                        .saveChapterContent(bookInfo.getId(), currentChapterIndex + 1, chapter);
                                            }
                                            String originText = chapter.getContent().trim();
                                            chapterInfo.setRefContent(TextFormatUtils.formatParagraphs(
                                                    decryptText(originText.substring(0, 64).toCharArray(), originText.substring(64))
                                            ));
                                        }
                                    } catch (IndexOutOfBoundsException | NullPointerException ignored) {
                                    } finally {
                                        hideLoading();
                                        chapterCallback.onResult(chapterInfo);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    hideLoading();
                                    showMessage(context, "章节加载错误");
                                    chapterCallback.onResult(chapterInfo);
                                }
                            });
                }
            }
        }
    }

    /**
     * Starts an ad only if none is shown and the config has sources. For gesture-closed ads it
     * reveals the slide hint and builds the detector once; its fling handler only reacts when both
     * touch points lie above, or both below, the ad. loadAdSignal then moves menuStateMachine to
     * adShowingState. A NullPointerException from missing config ends the attempt without a
     * message.
     */
    private void showAd() {
        try {
            CommonADConfig.ADInfo adInfo = AppContext.getInstance().getCommonAdConfig().getChapterIntervalADInfo();
            if (shadeLayout.getVisibility() == View.VISIBLE
                    || adInfo.getSourceList() == null || adInfo.getSourceList().isEmpty()) {
            } else {
                if (gestureDetector == null && adInfo.getCloseType() == 2) {//手势关闭
                    findViewById(R.id.iv_ad_slide).setVisibility(View.VISIBLE);
                    gestureDetector = new GestureDetector(SMReaderActivity.this,
                            new GestureDispatcher()
                                    .setFlingHandler((e1, e2, vX, vY) -> {
                                        if (e1 != null && e2 != null && ((e1.getY() > adLayout.getBottom() && e2.getY() > adLayout.getBottom()) ||
                                                (e1.getY() < adLayout.getTop() && e2.getY() < adLayout.getTop()))) {
                                            // The ad flies out in the fling's direction: x is one
                                            // full ad width, and y is scaled by the velocity
                                            // ratio. With width 1000, vX -2000 and vY 1000, it
                                            // moves by (-1000, 500) over 500 ms while the shade
                                            // fades.
                                            float xUp = (vX < 0 ? -1 : 1) * adLayout.getWidth();
                                            float yUp = (vY < 0 ? -1 : 1) * adLayout.getWidth() * (Math.abs(vY) / Math.abs(vX));
                                            Animation v_end = new TranslateAnimation(0, xUp, 0, yUp);
                                            v_end.setDuration(500);
                                            adLayout.startAnimation(v_end);
                                            Animation sadowHide = new AlphaAnimation(1, 0);
                                            sadowHide.setDuration(500);
                                            shadeLayout.startAnimation(sadowHide);
                                            closeAdSignal.dispatch();
                                        }
                                        return false;
                                    })
                                    .createGestureListener());
                }
                loadAdSignal.dispatch();
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Entry action of adShowingState. It backs out with closeAdSignal when the shade or pay panel
     * is already visible or there are no ad sources. Otherwise it requests an ad; when one loads,
     * the spacing rule is checked again because the page may have changed meanwhile. It then shows
     * the shade, the ad root and only the container for that ad type. Errors, no fill and user
     * close all dispatch closeAdSignal.
     */
    private void showAdIfReady() {
        if (shadeLayout.getVisibility() == View.VISIBLE ||
                extraInfoLayout.getVisibility() == View.VISIBLE) {
            closeAdSignal.dispatch();
            return;
        }
        if (adPresenter.getADInfoList().isEmpty()) {
            closeAdSignal.dispatch();
        } else {
            adPresenter.setADListener(facade -> {
                if ((chapterAdInterval > 0 && pagePresenter.getCurrentPageIndex() == 0 && pagePresenter.getCurrentChapterIndex() > 0 && pagePresenter.getCurrentChapterIndex() % chapterAdInterval == 0)
                        || (pageAdInterval > 0 && pagePresenter.getCurrentPageIndex() > 0 && pagePresenter.getCurrentPageIndex() % pageAdInterval == 0)) {
                    shadeLayout.setVisibility(View.VISIBLE);
                    adLayout.setVisibility(View.VISIBLE);
                    gdtLayout.setVisibility(facade.getType() == ADType.GDT.type ? View.VISIBLE : View.GONE);
                    ttLayout.setVisibility(facade.getType() == ADType.TT.type ? View.VISIBLE : View.GONE);
                    yrADLayout.setVisibility(facade.getType() == ADType.YR.type ? View.VISIBLE : View.GONE);
                    Log.e("COMMON_AD", "reader ad loaded");
                } else {
                    Log.e("COMMON_AD", "reader page skipped");
                    closeAdSignal.dispatch();
                }
            }, (facade, error) -> {
                Log.e("COMMON_AD", "reader ad error " + error.toString());
                closeAdSignal.dispatch();
            }, (facade, error) -> {
                Log.e("COMMON_AD", "reader no ad" + error.toString());
                closeAdSignal.dispatch();
            }, facade -> {
                Log.e("COMMON_AD", "reader ad closed");
                closeAdSignal.dispatch();
            }, facade -> {
            });
            adPresenter.showAD(this);
        }
    }

    /**
     * Decides whether chapter text may be stored in and read from the disk cache. Type 0 books
     * always qualify, and type 1 books qualify only if they are also type 0. Types 2, 3 and 4
     * qualify only when the chapter needs no purchase, book purchase or VIP given the owned set.
     */
    private boolean isChapterCacheable(ChapterInfo chapterInfo) {
        return bookInfo.isTypeOf(0)
                || !bookInfo.isTypeOf(1) && ((bookInfo.isTypeOf(2) && !bookInfo.isChapterNeedBuy(chapterInfo, boughtChapterIds))
                || (bookInfo.isTypeOf(3) && !bookInfo.isBookNeedBuy(chapterInfo, boughtChapterIds))
                || (bookInfo.isTypeOf(4) && !bookInfo.isChapterNeedVip(chapterInfo, boughtChapterIds)));
    }

    //自动购买开关是否可用
    private boolean isAutoBuyEnabled() {
        // Any exception while reading the nested config, such as a missing switch block, leaves
        // the result false. That disables auto-buy in the toggle and in every readState and
        // chapterNotBoughtState check.
        boolean autoBuyShow = false;
        try {
            autoBuyShow = AppContext.getInstance().getCommonConfig().getSwitchInfo().getHideAutoBuy() != 1;
        } catch (Exception e) {
        }
        return autoBuyShow;
    }


    /**
     * Battery broadcasts pass their level extra to pagePresenter, with 0 if it is absent. Minute
     * ticks call updateTime.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                pagePresenter.setBatteryLevel(intent.getIntExtra("level", 0));
            } else if (Intent.ACTION_TIME_TICK.equals(action)) {
                pagePresenter.updateTime();
            }
        }
    };

    /**
     * Dispatches networkResumeSignal when a connectivity change leaves an active, connected
     * network. That signal's action reruns the load tasks, and the failed states use it to retry.
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkInfo network = conn != null ? conn.getActiveNetworkInfo() : null;
                if (network != null && network.isConnected()) {
                    /**网络恢复时通知状态机*/
                    networkResumeSignal.dispatch();
                }
            }
        }
    };

    /**
     * Applies the new system brightness to this window only when the reader follows the system.
     * Otherwise the reader's own brightness stays in place.
     */
    private ContentObserver brightnessObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // 跟随系统亮度时同步系统亮度
            if (PageAnimManager.getInstance() != null && PageAnimManager.getInstance().isFollowSystemBrightness()) {
                int system = BrightnessUtils.getSystemBrightness(SMReaderActivity.this);
                BrightnessUtils.setBrightness(SMReaderActivity.this, system);
            }
        }
    };

    /**
     * True while a menu slide animation is queued. animationListener clears it when an animation
     * ends, and center taps are ignored while it is set.
     */
    private volatile boolean animating = false;
    Animation.AnimationListener animationListener = new AnimationListenerAdapter() {
        @Override
        public void onAnimationEnd(Animation animation) {
            animating = false;
        }
    };

    /**
     * Load-and-read state machine. Its states and signals are fields, so listeners created in
     * initReader can refer to them; transitions are added in initStateMachine.
     */
    private StateMachine stateMachine = new StateMachine();
    private State
            startState = stateMachine.createState("start state"),
            bookInfoValidState = stateMachine.createState("book info valid state"),
            chapterListLoadedState = stateMachine.createState("chapter list loaded state"),
            chapterListLoadFailedState = stateMachine.createState("chapter list load failed state"),
            chapterLoadFailedState = stateMachine.createState("chapter load failed state"),
            readState = stateMachine.createState("read state"),
            chapterNotBoughtState = stateMachine.createState("chapter not bought state"),
            vipNotBoughtState = stateMachine.createState("vip not bought state"),
            bookNotBoughtState = stateMachine.createState("book not bought state"),
            rechargingState = stateMachine.createState("recharging state");

    private Signal
            errorSignal = stateMachine.createSignal("interface error signal"),
            networkResumeSignal = stateMachine.createSignal("network resume signal").setAction(() -> buildLoadTasks().subscribe(new BaseSingleObserver())),
            baseInfoCheckCompleteSignal = stateMachine.createSignal("base info check complete"),
            userInfoCheckSignal = stateMachine.createSignal("user info check successfully"),
            chapterListLoadedSignal = stateMachine.createSignal("chapter list load successfully"),
            chapterInfoLoadedSignal = stateMachine.createSignal("chapter info load successfully"),
            needVipSignal = stateMachine.createSignal("read need vip signal"),
            needBuyBookSignal = stateMachine.createSignal("read need buy book signal"),
            needBuyChapterSignal = stateMachine.createSignal("read need buy chapter signal"),
            requestRechargeSignal = stateMachine.createSignal("request recharge signal"),
            havePaidSignal = stateMachine.createSignal("have paid signal"),
            cancelPaySignal = stateMachine.createSignal("cancel pay signal"),
            selectPositionSignal = stateMachine.createSignal("select position signal"),
            tryAgainSignal = stateMachine.createSignal("try again click signal"),
            chapterChangedSilentlySignal = stateMachine.createSignal("chapter changed silently signal");

    /**
     * Wires the flow start, then bookInfoValid, chapterListLoaded and read. Two failed states
     * return on tryAgainSignal or networkResumeSignal. Payment states (chapter, book, VIP,
     * recharge) go back to chapterListLoadedState when paid, or to readState when cancelled.
     */
    private void initStateMachine() {
        stateMachine.setInitialState(startState);

        // The outcome of the load tasks doesn't matter here: success and failure both dispatch
        // baseInfoCheckCompleteSignal.
        startState.addTransition(baseInfoCheckCompleteSignal, bookInfoValidState)
                .onEnter(signal -> buildLoadTasks().subscribe(
                        object -> baseInfoCheckCompleteSignal.dispatch(),
                        throwable -> baseInfoCheckCompleteSignal.dispatch()));

        bookInfoValidState.addTransition(chapterListLoadedSignal, chapterListLoadedState)
                .addTransition(errorSignal, chapterListLoadFailedState)
                .onEnter(signal -> {
                    // Local files get one chapter named after the book and resume at the saved
                    // offset plus one. A network book loads its chapter list straight after the
                    // base check. On any other signal, such as a retry, the load tasks run again
                    // first and the list loads whatever their result.
                    if (getString(R.string.local_file).equals(bookInfo.getType())) {
                        ChapterInfo chapterInfo = new ChapterInfo();
                        chapterInfo.setChapterName(bookInfo.getName());
                        chapterList.clear();
                        chapterList.add(chapterInfo);
                        startPosition = ReadPrefs.getInstance().getReadPosition(bookInfo.getId())[1] + 1;
                        chapterListLoadedSignal.dispatch();
                    } else if (signal == baseInfoCheckCompleteSignal) {
                        loadChapterList();
                    } else {
                        //跳过鉴权接口错误
                        buildLoadTasks().subscribe(object -> loadChapterList(), throwable -> loadChapterList());
                    }
                });

        chapterListLoadFailedState
                .addTransition(tryAgainSignal, bookInfoValidState)
                .addTransition(networkResumeSignal, bookInfoValidState)
                .onEnter(signal -> emptyLayout.setVisibility(View.VISIBLE));

        chapterListLoadedState
                .addTransition(chapterInfoLoadedSignal, readState)
                .addTransition(errorSignal, chapterLoadFailedState)
                .onEnter(signal -> {
                    initDictionary();
                    // On network resume, if the presenter already shows a loaded chapter other
                    // than currentChapterIndex, the index is taken from it and reading resumes
                    // without a reload. Local files open the whole file at startPosition. Network
                    // chapters rerun the load tasks and then load content on success or failure.
                    if (signal == networkResumeSignal
                            && pagePresenter.getCurrentChapterIndex() < chapterItems.size()
                            && chapterItems.get(pagePresenter.getCurrentChapterIndex()).isLoaded()
                            && pagePresenter.getCurrentChapterIndex() != currentChapterIndex) {
                        currentChapterIndex = pagePresenter.getCurrentChapterIndex();
                        chapterInfoLoadedSignal.dispatch();
                    } else if (getString(R.string.local_file).equals(bookInfo.getType())) {

                        pagePresenter.openBook(new BookList(0, bookInfo.getName(), bookInfo.getId(), startPosition, null));
                        chapterInfoLoadedSignal.dispatch();
                    } else {
                        buildLoadTasks().subscribe(object -> loadChapterContent(), throwable -> loadChapterContent());
                    }
                });


        chapterLoadFailedState
                .addTransition(tryAgainSignal, chapterListLoadedState)
                .addTransition(networkResumeSignal, chapterListLoadedState)
                .onEnter(signal -> emptyLayout.setVisibility(View.VISIBLE));

        readState.addTransition(havePaidSignal, chapterListLoadedState)
                .addTransition(needVipSignal, vipNotBoughtState)
                .addTransition(needBuyBookSignal, bookNotBoughtState)
                .addTransition(needBuyChapterSignal, chapterNotBoughtState)
                .addTransition(requestRechargeSignal, rechargingState)
                .addTransition(chapterChangedSilentlySignal, readState)
                .addTransition(tryAgainSignal, readState)
                .addTransition(selectPositionSignal, chapterListLoadedState)
                .onEnter(signal -> {
                    // Entering readState always drops the spinner, re-enables page turning and
                    // hides the system UI.
                    if (isLoadingShowing()) {
                        hideLoading();
                    }
                    pagePresenter.getPageWidget().setEnable(true);
                    hideSystemUi();
                })
                .onUpdate(signal -> {
                    // tryAgainSignal becomes a reload through selectPositionSignal. Otherwise the
                    // current chapter is recorded for reporting, and an empty chapter with no
                    // pages shows the empty layout. The access check then picks one of three
                    // outcomes: readable (hide the pay panel, maybe show an ad), auto-buy, or the
                    // pay panel.
                    if (tryAgainSignal == signal) {
                        selectPositionSignal.dispatch();
                    } else {
                        // The read chapter from the intent is used once. Clearing it makes later
                        // list loads fall back to history and the saved position.
                        if (bookInfo.getReadChapter() > 0) {
                            bookInfo.setReadChapter(-1);
                        }
                        final ChapterInfo chapterInfo = currentChapterIndex >= 0 && currentChapterIndex < chapterList.size() ? chapterList.get(currentChapterIndex) : null;
                        if (chapterInfo == null || getString(R.string.local_file).equals(bookInfo.getType())) {
                            return;
                        }
                        pendingReportChapters.put(chapterInfo.getChapterID(), chapterInfo);
                        if (TextUtils.isEmpty(chapterInfo.getContent())) {
                            if (pagePresenter.getCurrentTextPage() != null && pagePresenter.getCurrentTextPage().getPageCount() <= 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                extraInfoLayout.setVisibility(View.GONE);
                                return;
                            }
                        }
                        emptyLayout.setVisibility(View.GONE);
                        startPosition = 0;
                        final RushedInfo rushedInfo = AppContext.getInstance().getRushedInfos().get(bookInfo.getId());
                        if ((bookInfo.isTypeOf(1) && rushedInfo != null && rushedInfo.getEndTime() * 1000L >= System.currentTimeMillis())
                                || bookInfo.isTypeOf(0)
                                || (bookInfo.isTypeOf(2) && !bookInfo.isChapterNeedBuy(chapterInfo, boughtChapterIds))
                                || (bookInfo.isTypeOf(3) && !bookInfo.isBookNeedBuy(chapterInfo, boughtChapterIds))
                                || (bookInfo.isTypeOf(4) && !bookInfo.isChapterNeedVip(chapterInfo, boughtChapterIds))) {
                            extraInfoLayout.setVisibility(View.GONE);
                            // Silent chapter changes never ask for an ad here, because the
                            // page-shown listener already checks every page turned by paging.
                            if (signal == chapterChangedSilentlySignal
                                    || !((chapterAdInterval > 0 && pagePresenter.getCurrentPageIndex() == 0 && pagePresenter.getCurrentChapterIndex() > 0 && pagePresenter.getCurrentChapterIndex() % chapterAdInterval == 0)
                                    || (pageAdInterval > 0 && pagePresenter.getCurrentPageIndex() > 0 && pagePresenter.getCurrentPageIndex() % pageAdInterval == 0))) {
                                return;
                            }
                            Log.e("COMMON_AD", "readWithoutMenuState request ad show: " + pagePresenter.getCurrentPageIndex() + " - " + pagePresenter.getCurrentChapterIndex());
                            showAd();
                        } else if (signal != cancelPaySignal
                                && signal != errorSignal
                                && bookInfo.isChapterNeedBuy(chapterInfo, boughtChapterIds)
                                && AppContext.getInstance().isAutoBuy()
                                && isAutoBuyEnabled()) {
                            needBuyChapterSignal.dispatch();
                        } else {
                            // Silent chapter changes show the pay panel without raising
                            // transLayout.
                            if (signal != chapterChangedSilentlySignal) {
                                transLayout.setVisibility(View.VISIBLE);
                            }
                            showPayInfo();
                        }
                    }
                });


        // Locks page turning, then buys at once when auto-buy is on and allowed. Otherwise it
        // cancels back to readState, which then shows the pay panel.
        chapterNotBoughtState.addTransition(havePaidSignal, chapterListLoadedState)
                .addTransition(cancelPaySignal, readState)
                .addTransition(errorSignal, readState)
                .onEnter(signal -> {
                    pagePresenter.getPageWidget().setEnable(false);
                    final boolean autoBuy = AppContext.getInstance().isAutoBuy() && isAutoBuyEnabled();
                    if (autoBuy) {
                        buyChapter(chapterList.get(currentChapterIndex), currentChapterIndex);
                    } else {
                        cancelPaySignal.dispatch();
                    }
                });


        // Locks page turning and opens the whole-book purchase screen. Its result comes back
        // through onActivityResult as havePaidSignal or cancelPaySignal.
        bookNotBoughtState.addTransition(havePaidSignal, chapterListLoadedState)
                .addTransition(cancelPaySignal, readState)
                .onEnter(signal -> {
                    pagePresenter.getPageWidget().setEnable(false);
                    AppNavigator.openBuyBook(activity, bookInfo, true);
                });

        // Locks page turning and opens the VIP screen for a result. onActivityResult later maps
        // that result to havePaidSignal or cancelPaySignal.
        vipNotBoughtState.addTransition(havePaidSignal, chapterListLoadedState)
                .addTransition(cancelPaySignal, readState)
                .onEnter(signal -> {
                    pagePresenter.getPageWidget().setEnable(false);
                    AppNavigator.openVipForResult((Activity) activity, bookInfo.getName());
                });

        // Locks page turning and opens recharging. After the result, paid reloads the chapter,
        // while cancel or error returns to readState.
        rechargingState.addTransition(havePaidSignal, chapterListLoadedState)
                .addTransition(cancelPaySignal, readState)
                .addTransition(errorSignal, readState)
                .onEnter(signal -> {
                    pagePresenter.getPageWidget().setEnable(false);
                    AppNavigator.openRecharge((Activity) this);
                });
    }


    /**
     * Tracks which overlay covers the page. Only nothingShowingState leaves page turning enabled.
     */
    private StateMachine menuStateMachine = new StateMachine();

    private State
            nothingShowingState = menuStateMachine.createState("nothing showing state"),
            menuShowingState = menuStateMachine.createState("menu showing state"),
            dictionaryShowingState = menuStateMachine.createState("dictionary showing state"),
            adShowingState = menuStateMachine.createState("ad showing state");

    private Signal
            clickCenterSignal = menuStateMachine.createSignal("click center signal"),
            clickDictionarySignal = menuStateMachine.createSignal("click dictionary signal"),
            loadAdSignal = menuStateMachine.createSignal("load ad signal"),
            closeAdSignal = menuStateMachine.createSignal("close ad signal").setAction(() ->
                    shadeLayout.setVisibility(View.GONE)),

            backPressedSignal = menuStateMachine.createSignal("back button pressed signal").setAction(() -> {
                // Leaving offers the add-to-shelf dialog when a logged-in user hasn't shelved the
                // book. Otherwise it saves, reports and performs the default back handling.
                if (bookInfo != null &&
                        currentUser != null &&
                        !BookInfoDatabaseHelper.getInstance().container(bookInfo.getId(), String.valueOf(currentUser.getuId()))) {
                    showAddShelfDialog();
                } else {
                    saveAndReport();
                    super.onBackPressed();
                }
            });

    private void initMenuStateMachine() {
        // nothingShowingState is the hub. Center taps toggle the menu, and the drawer and the ad
        // can open from it or from the menu. Back, center tap or ad close return from the drawer
        // and ad states.
        menuStateMachine.setInitialState(nothingShowingState);
        nothingShowingState
                .addTransition(clickDictionarySignal, dictionaryShowingState)
                .addTransition(loadAdSignal, adShowingState)
                .addTransition(clickCenterSignal, menuShowingState)
                .onEnter(signal -> {
                    // Entering the idle state hides the menu and re-enables page turning. Leaving
                    // it disables turning, so taps on an overlay don't flip pages.
                    hideMenu();
                    pagePresenter.getPageWidget().setEnable(true);
                })
                .onLeave(signal -> pagePresenter.getPageWidget().setEnable(false));

        menuShowingState
                .addTransition(loadAdSignal, adShowingState)
                .addTransition(clickCenterSignal, nothingShowingState)
                .addTransition(clickDictionarySignal, dictionaryShowingState)
                .onEnter(signal -> showMenu())
                .onLeave(signal -> hideMenu());

        dictionaryShowingState
                .addTransition(loadAdSignal, adShowingState)
                .addTransition(backPressedSignal, nothingShowingState)
                .addTransition(clickCenterSignal, nothingShowingState)
                .onEnter(signal -> {
                    // The drawer header shows the chapter count, or a loading label while the list
                    // is still empty.
                    tvDicCount.setText(!chapterList.isEmpty() ? "共" + chapterList.size() + "章" : "获取中");
                    drawerLayout.openDrawer(GravityCompat.START);
                })
                .onLeave(signal -> drawerLayout.closeDrawer(GravityCompat.START));

        adShowingState
                .addTransition(backPressedSignal, nothingShowingState)
                .addTransition(clickCenterSignal, nothingShowingState)
                .addTransition(closeAdSignal, nothingShowingState)
                .onEnter(signal -> showAdIfReady())
                .onLeave(signal -> {
                    // Leaving the ad state, for whatever reason, removes the GDT views, hides the
                    // shade and closes the presenter's ad.
                    gdtLayout.removeAllViewsInLayout();
                    shadeLayout.setVisibility(View.GONE);
                    adPresenter.closeAD();
                });
    }

}
