/*
 * Hosts the main screen: a ViewPager of three fragments (shelf, mall, "my") switched by a bottom
 * tab row, which can also hold server-configured tabs that open H5 pages instead of switching
 * pages. initViews builds the tabs, maps native tabs to page indices, installs the adapter and
 * page listener, and after the first layout asks for location permission and starts the update
 * check. EventBus events from other screens hide or show the bottom bar, open a detail panel for a
 * long-pressed book, switch pages and refresh a notice icon. The activity registers for events in
 * onCreate and unregisters in onDestroy. Back presses close the detail panel first, then ask the
 * current fragment, then finish or show an exit dialog that may load an ad.
 */
package com.yr.cdread.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.coder.mario.android.utils.SizeUtils;
import com.umeng.analytics.MobclickAgent;
import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.ads.AdClickListener;
import com.yr.cdread.bean.CommonADConfig;
import com.yr.cdread.bean.CommonConfig;
import com.yr.cdread.bean.TabInfo;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.data.NoticeInfo;
import com.yr.cdread.bean.event.EditModeEvent;
import com.yr.cdread.bean.event.MessageEvent;
import com.yr.cdread.bean.event.PagerControlEvent;
import com.yr.cdread.bean.result.InitDataResult;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.dao.MessageInfoDao;
import com.yr.cdread.dao.bean.MessageInfo;
import com.yr.cdread.fragment.BookMallFragment;
import com.yr.cdread.fragment.ExitGuard;
import com.yr.cdread.fragment.MyFragment;
import com.yr.cdread.fragment.ShelfFragment;
import com.yr.cdread.utils.UpdateUtil;
import com.yr.cdread.utils.PackageUtils;
import com.yr.cdread.utils.DensityUtils;
import com.yr.common.ad.ADListener;
import com.yr.common.ad.ADPosition;
import com.yr.common.ad.ADPresenter;
import com.yr.common.ad.ADType;
import com.yr.common.ad.facade.ADFacade;
import com.yr.common.ad.statistic.StatisticManager;
import com.yr.common.ad.strategy.ADStrategyFactory;
import com.yr.corelib.util.CollectionUtils;
import com.yr.corelib.decorator.DebouncedClickListener;
import com.yr.corelib.listener.SimplePageChangeListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity {
    /**
     * The three page fragments are created once and reused; the page listener and event handlers
     * compare against these exact instances by reference, so swapping them elsewhere would break
     * those checks.
     */
    private ShelfFragment shelfFragment = new ShelfFragment();
    private BookMallFragment bookMallFragment = new BookMallFragment();
    private MyFragment myFragment = new MyFragment();
    /**
     * Page order for the adapter, rebuilt in initViews as shelf, mall, my, so page 0 is the shelf
     * and page 1 is the mall.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Created in initViews and shared by every exit dialog, which clears its previous ads before
     * adding new sources.
     */
    private ADPresenter adPresenter;
    @BindView (R.id.view_pager)
    protected ViewPager mViewPager;
    @BindView (R.id.tab_layout)
    protected LinearLayout mQYTabLayout;
    @BindView (R.id.bottom_layout_block_t)
    protected LinearLayout mBottomLayoutBlockT;
    @BindView (R.id.v_shadow_bg)
    protected View mVShadowBg;
    @BindView (R.id.rl_book_detail)
    protected RelativeLayout mRlBookDetail;
    @BindView (R.id.iv_book)
    protected ImageView mIvBookImg;
    @BindView (R.id.tv_book_name)
    protected TextView mTvBookName;
    @BindView (R.id.tv_book_author)
    protected TextView mTvBookAuthor;
    /**
     * Pixel offsets for the slide animations: the bar moves down by bottomBarHeight to hide, and
     * the detail panel rests bookDetailHeight below its place when closed.
     */
    private int bottomBarHeight;
    private int bookDetailHeight;
    /**
     * Bound to the main looper so worker threads in onReceiveMessageEvent can hand view updates
     * back to the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 52dp and 207dp are converted once; at a density of 3.0 these give 156px and 621px.
        bottomBarHeight = SizeUtils.dp2px(this, 52f);
        bookDetailHeight = SizeUtils.dp2px(this, 207f);
        // The @Subscribe methods below receive events only between this registration and the
        // unregistration in onDestroy.
        EventBus.getDefault().register(this);
        StatisticManager.getInstance().start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads init data at most once per 30 minutes (1,800,000 ms) across resumes; the
        // timestamp is stored before loading, so a second resume inside the window does nothing.
        // With the default of 0 the first resume always loads.
        if (System.currentTimeMillis() - AppContext.getPrefLong("main_repeat_update_message_key", 0) > 30 * 60 * 1000) {
            AppContext.putPrefLong("main_repeat_update_message_key", System.currentTimeMillis());
            AppContext.getInstance().loadInitData();
        }
    }

    @Override
    protected void initViews() {
        CommonConfig commonConfig = AppContext.getInstance().getCommonConfig();
        // Clearing first keeps the list at exactly three pages if initViews runs again.
        fragments.clear();
        fragments.addAll(Arrays.asList(shelfFragment, bookMallFragment, myFragment));
        // Only tabs with a non-empty H5 URL are inserted; the children already in the layout
        // remain the native page tabs.
        if (null != commonConfig && null != commonConfig.getBottomTabInfo()
                && !commonConfig.getBottomTabInfo().getTabInfoList().isEmpty()) { // 后台有配置需要显示的 底部tab
            for (TabInfo tabInfo : commonConfig.getBottomTabInfo().getTabInfoList()) {
                if (null != tabInfo && !TextUtils.isEmpty(tabInfo.getH5Url())) {
                    View tabView = layoutInflater.inflate(R.layout.main_bottom_tab_view, null);
                    tabView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    ((TextView) tabView.findViewById(R.id.tv_bottom_tab)).setText(tabInfo.getName());
                    ImageView iv = tabView.findViewById(R.id.iv_bottom_tab);
                    Glide.with(appContext).load(tabInfo.getImageUrl())
                            .apply(new RequestOptions().centerCrop().error(R.drawable.show_field_icon_unsel)
                                    .placeholder(R.drawable.show_field_icon_unsel)).into(iv);
                    // Clamps the position into the range 0 to childCount so addView accepts it;
                    // with 3 children, "7" becomes "3" (append) and "-2" becomes "0". The bound
                    // uses the current child count, which grows as each tab is inserted.
                    tabInfo.setPosition(tabInfo.getPositionInInt() < 0 ? "0" : tabInfo.getPosition());
                    tabInfo.setPosition(tabInfo.getPositionInInt() > mQYTabLayout.getChildCount() ? String.valueOf(mQYTabLayout
                            .getChildCount()) : tabInfo.getPosition());
                    mQYTabLayout.addView(tabView, tabInfo.getPositionInInt());
                    // The TabInfo tag marks this child as an H5 tab; the click wiring below and
                    // updateTabSelection tell native and H5 tabs apart only by whether a tag is
                    // present.
                    tabView.setTag(tabInfo);
                }
            }
        }
        // 循环遍历，为底部tab添加点击事件
        int index = 0;
        // Native tabs get consecutive page indices in layout order, skipping tagged H5 tabs;
        // children [shelf, H5, mall, my] map to pages 0, none, 1, 2.
        for (int i = 0; i < mQYTabLayout.getChildCount(); i++) {
            View child = mQYTabLayout.getChildAt(i);
            Object tag = child.getTag();
            if (tag instanceof TabInfo) { // 跳H5类型
                final TabInfo tabInfo = (TabInfo) tag;
                child.setOnClickListener(v -> {
                    if (tabInfo.getType() == 4)
                        MobclickAgent.onEvent(appContext, "main_tab_mn_click");
                    // Uses a fixed fallback address when the tab's URL is empty, and passes the
                    // tab's own full-screen and title flags.
                    AppNavigator.openH5(this, TextUtils.isEmpty(tabInfo.getH5Url()) ?
                            "http://h5.example:8911/lmmyf/?qd=xsapp_1" : tabInfo.getH5Url(), null, tabInfo.isFullScreen(),
                            tabInfo.isShowTitle(), false);
                });
            } else {
                // Copying the counter into a final local lets each listener capture its own page
                // number while the counter keeps advancing.
                final int pageIndex = index++;
                child.setOnClickListener(v -> {
                    mViewPager.setCurrentItem(pageIndex);
                });
            }
        }
        // A limit of 4 on each side exceeds the three pages, so every fragment stays alive instead
        // of being recreated when the user switches tabs.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // Deferred to the first layout pass so the permission request and update check run once
        // the pager is on screen; the listener removes itself first, so this body runs only once.
        mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    requestLocationPermission();
                }
                // updateHelper is assigned only here; onRequestPermissionsResult reports
                // permission outcomes to it.
                updateHelper = UpdateUtil.create(MainActivity.this, mViewPager);
                updateHelper.check();
            }
        });
        mViewPager.addOnPageChangeListener(new PageChangeListener());
        // The page listener is added before this call, so the initial switch to page 1 (the mall)
        // also runs updateTabSelection and the mall analytics.
        mViewPager.setCurrentItem(1);
        adPresenter = new ADPresenter(getApplicationContext());
        // Calling the subscriber directly sets the notice icon's initial state without waiting for
        // an event.
        onReceiveMessageEvent(new MessageEvent());
        // Runs on a worker thread: every key stored in that preferences file is passed to
        // handleLimitPlan.
        AppContext.getInstance().getFixedThreadPool().submit(() -> {
            SharedPreferences sp = getSharedPreferences("limit_remind_sp_name", MODE_PRIVATE);
            for (String key : sp.getAll().keySet()) {
                AppContext.getInstance().handleLimitPlan(key);
            }
        });
    }

    @TargetApi (Build.VERSION_CODES.M)
    private void requestLocationPermission() {
        // Requests the permission only when it is not already granted; the user's answer comes
        // back through onRequestPermissionsResult.
        if (this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            this.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1025);
        }
    }

    /**
     * Reads the shared fragments list, so page count and order follow whatever initViews put
     * there.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {
        MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position < fragments.size() ? fragments.get(position) : null;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    private class PageChangeListener extends SimplePageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // The highlight updates for every page; analytics are picked by comparing the page's
            // fragment to the three fields by identity, and the engine event is recorded only for
            // shelf and mall.
            updateTabSelection(position);
            if (position < fragments.size()) {
                if (fragments.get(position) == shelfFragment) {
                    MobclickAgent.onEvent(appContext, "main_bottom_tab_shelf_click");
                    EngineManager.getInstance().getShelfEngine().recordEvent(101);
                } else if (fragments.get(position) == bookMallFragment) {
                    MobclickAgent.onEvent(appContext, "main_bottom_tab_mall_click");
                    EngineManager.getInstance().getShelfEngine().recordEvent(102);
                } else if (fragments.get(position) == myFragment) {
                    MobclickAgent.onEvent(appContext, "main_bottom_tab_my_click");
                }
            }
            // The shelf fragment is notified of every page change, whichever page was selected.
            shelfFragment.onMainPageChanged();
        }
    }

    private UpdateUtil.UpdateChecker updateHelper;

    @Override
    public void onBackPressed() {
        // A visible shadow means the book detail panel is open; back only closes it and goes no
        // further.
        if (mVShadowBg.getVisibility() == View.VISIBLE) {
            hideBookDetail();
            return;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter instanceof MainPagerAdapter) {
            Fragment fragment = ((MainPagerAdapter) adapter).getItem(mViewPager.getCurrentItem());
            // A fragment implementing ExitGuard can veto leaving; when canExit returns false the
            // back press is consumed here.
            if (fragment instanceof ExitGuard) {
                if (!((ExitGuard) fragment).canExit()) {
                    return;
                }
            }
        }
        // Either finishes at once or asks first through the exit dialog.
        if (shouldSkipExitDialog()) {
            finishDirectly();
        } else {
            showExitDialog();
        }
    }

    /**
     * The position counts only untagged (native) children, matching the numbering in initViews,
     * and H5 tabs are always unselected; with children [shelf, H5, mall, my], position 1 selects
     * the third child.
     */
    public void updateTabSelection(int position) {
        int index = 0;
        for (int i = 0; i < mQYTabLayout.getChildCount(); i++) {
            View child = mQYTabLayout.getChildAt(i);
            if (child.getTag() == null) { // 非跳转H5
                child.setSelected(index == position);
                index++;
            } else {
                child.setSelected(false);
            }
        }
    }

    private void showExitDialog() {
        // Avoids attaching a dialog to an activity that is already closing.
        if (isFinishing()) {
            return;
        }
        // Not cancelable, so only the two buttons in the custom layout close the dialog.
        final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert).setCancelable(false).create();
        View v = LayoutInflater.from(MainActivity.this).inflate(R.layout.main_exit_dialog_layout, null);
        TextView btnWifi = v.findViewById(R.id.wifi_text);
        RelativeLayout layoutAd = v.findViewById(R.id.layout_ad);
        // The first button dismisses the dialog and exits the app; the second button below only
        // dismisses it.
        btnWifi.setOnClickListener(v1 -> {
            alertDialog.dismiss();
            exitApp();
        });
        TextView tvSet = v.findViewById(R.id.set_text);
        tvSet.setOnClickListener(v12 -> alertDialog.dismiss());
        alertDialog.show();
        // The custom view and the window attributes are applied after show(), so they replace the
        // dialog's default content and size.
        alertDialog.getWindow().setContentView(v);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        window.setBackgroundDrawableResource(R.drawable.transparent);
        p.gravity = Gravity.CENTER;
        // The dialog is 300dp wide; a height of -2 is WRAP_CONTENT.
        p.width = DensityUtils.dip2px(getBaseContext(), 300f);
        p.height = -2;
        ViewGroup.LayoutParams params = layoutAd.getLayoutParams();
        params.width = p.width;
        // The ad area is 16:9 of the dialog width (0.5625 = 9/16); a 900px width gives a 506px
        // height.
        params.height = (int) (p.width * 0.5625f);
        layoutAd.setLayoutParams(params);
        alertDialog.getWindow().setAttributes(p);
        // The presenter is shared across dialogs, so earlier ad sources are cleared before this
        // dialog adds its own.
        adPresenter.clearAD();
        int width = DensityUtils.dip2px(getBaseContext(), 300f);
        int height = (int) (width * 0.5625f);
        String key = AppContext.getPrefString("cdread_audit_switch_key", "");
        // Ads load only when the stored switch string starts with the current version code and
        // ends with "0", and the config lists exit-ad sources; with version code 12, "12_0"
        // enables ads and "12_1" does not.
        boolean must = key.startsWith(String.valueOf(PackageUtils.getVersionCode(this))) && key.endsWith("0");
        CommonADConfig adConfig = AppContext.getInstance().getCommonAdConfig();
        if (must && null != adConfig && null != adConfig.getMainExitADInfo() && null != adConfig.getMainExitADInfo().getSourceList()) {
            adPresenter.setStrategy(ADStrategyFactory.create(adConfig.getMainExitADInfo().getShowType(), "main_exit_ad"));
            // Each configured source becomes one facade that renders into layoutAd with its own
            // weight and order; only YR-type sources get a click listener, which holds the
            // activity through a weak reference.
            for (CommonADConfig.ADSource source : adConfig.getMainExitADInfo().getSourceList()) {
                adPresenter.addADConfigInfo(new ADFacade.Builder().setPosition(ADPosition.MAIN_EXIT.position)
                        .setRootView(layoutAd)
                        .setAppName(getString(com.yr.cdread.R.string.app_name)).setAid(source.getAppID())
                        .setPid(source.getPlaceID()).setType(source.getType()).setHeight(height).setWidth(width)
                        .setWeight(source.getRate())
                        .setOrder(source.getSupplySort())
                        .setYradClickListener(source.getType() == ADType.YR.type ? new AdClickListener(new WeakReference<>
                                (this)) : null)
                        .build());
            }
            // The listener only logs load, no-ad, close and error outcomes; the dialog behaves the
            // same either way.
            adPresenter.setADListener(new ADListener.ADAdapterListener() {
                @Override
                public void onADLoaded(ADFacade adFacade) {
                    Log.e("COMMON_AD", "main exit ad loaded");
                }

                @Override
                public void onNoAD(ADFacade adFacade, Exception e) {
                    Log.e("COMMON_AD", "main exit no ad " + e.getMessage());
                }

                @Override
                public void onADClosed(ADFacade adFacade) {
                    Log.e("COMMON_AD", "main exit ad closed");
                }

                @Override
                public void onADError(ADFacade adFacade, Exception e) {
                    Log.e("COMMON_AD", "main exit ad error" + e.getMessage());
                }
            });
            adPresenter.showAD(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 257 is handled; NotGrantPermission is reported once for each denied
        // permission, and Start only when every result is granted.
        if (requestCode == 257) {
            if (permissions.length == 0) {
                return;
            }
            int count = 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    updateHelper.onStateChanged(UpdateUtil.State.NotGrantPermission);
                } else {
                    count++;
                }
            }
            // count > 0 keeps an empty result from counting as all granted.
            if (count > 0 && count == grantResults.length) {
                updateHelper.onStateChanged(UpdateUtil.State.Start);
            }
        }
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onReceiveEditModeEvent(EditModeEvent event) {
        // Starting edit mode slides the bar away at once, stopping it brings the bar back, and a
        // long press opens the detail panel.
        if (EditModeEvent.ACTION_START_EDIT == event.getAction()) { // 隐藏底部bar
            hideBottomBar();
        } else if (EditModeEvent.ACTION_STOP_EDIT == event.getAction()) { // 延迟显示底部bar
            // Waits 320 ms, the same as the animation length, before sliding the bar back.
            mBottomLayoutBlockT.postDelayed(() -> showBottomBar(), 320);
        } else if (EditModeEvent.ACTION_LONG_CLICK_BOOK == event.getAction()) { // 展示书籍详情
            showBookDetail();
        }
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onReceiveMessageEvent(MessageEvent event) {
        final InitDataResult result = AppContext.getInstance().getInitData();
        final ImageView noticeView = findViewById(R.id.iv_notice);
        if (result != null && !CollectionUtils.isEmpty(result.getNoticeInfos())) {
            // Database reads run on a worker thread; the resulting visibility change is posted
            // back through mainHandler.
            AppContext.getInstance().getCachedThreadPool().submit(() -> {
                MessageInfoDao messageInfoDao = AppContext.getInstance().getDaoSession().getMessageInfoDao();
                MessageInfo info = null;
                // 数据库中找到和服务器匹配的未读消息，且本地不存在id更大的消息才显示
                for (NoticeInfo noticeInfo : result.getNoticeInfos()) {
                    info = messageInfoDao.load(noticeInfo.getIdInLong());
                    if (null != info && !"1".equals(info.getIsRead())) {
                        break;
                    }
                    info = null;
                }
                // Drops that notice if any stored message has a larger id; for an unread notice
                // with id 5 and stored ids 3, 5 and 8, the icon stays hidden because 8 > 5.
                List<MessageInfo> objects = messageInfoDao.loadAll();
                if (!CollectionUtils.isEmpty(objects) && null != info) {
                    for (MessageInfo messageInfo : objects) {
                        if (messageInfo.getId() > info.getId()) {
                            info = null;
                            break;
                        }
                    }
                }
                final MessageInfo finalInfo = info;
                mainHandler.post(() -> {
                    if (null != finalInfo) {
                        noticeView.setVisibility(View.VISIBLE);
                        // On click the icon hides after 500 ms and the notice's URL opens; a
                        // worker then marks it read and posts a MessageEvent, which runs this
                        // method again to pick the next qualifying notice.
                        noticeView.setOnClickListener(new DebouncedClickListener(v -> {
                            MobclickAgent.onEvent(appContext, "main_notice_btn_click");
                            noticeView.postDelayed(() -> noticeView.setVisibility(View.GONE), 500);
                            AppNavigator.openWeb(appContext, finalInfo.getUrl());
                            AppContext.getInstance().getCachedThreadPool().submit(() -> {
                                finalInfo.setIsRead("1");
                                AppContext.getInstance().getDaoSession().getMessageInfoDao().insertOrReplace(finalInfo);
                                EventBus.getDefault().post(new MessageEvent());
                            });
                        }));
                    } else {
                        noticeView.setVisibility(View.GONE);
                    }
                });
            });
        } else {
            noticeView.setVisibility(View.GONE);
        }
    }

    @OnClick (R.id.v_shadow_bg)
    public void onClickBookBg(View v) {
        // Tapping the shadow again during the close animation does nothing; showBookDetail makes
        // it clickable again.
        v.setClickable(false);
        hideBookDetail();
    }

    @OnClick (R.id.tv_btn_delete)
    public void onClickDeleteBook(View view) {
        // Deletion is left to subscribers of this event; this method only posts it and closes the
        // panel.
        EditModeEvent event = new EditModeEvent();
        event.setAction(EditModeEvent.ACTION_DELETE_SELECT);
        EventBus.getDefault().post(event);
        hideBookDetail();
    }

    @OnClick (R.id.tv_btn_detail)
    public void onClickBookDetail(View view) {
        EditModeEvent event = new EditModeEvent();
        event.setAction(EditModeEvent.ACTION_CLICK_BOOK_DETAIL);
        EventBus.getDefault().post(event);
        // Skips the animations and snaps the shadow, panel and bar straight to their closed-panel
        // positions.
        mVShadowBg.setVisibility(View.GONE);
        mRlBookDetail.setTranslationY(bookDetailHeight);
        mBottomLayoutBlockT.setTranslationY(0);
    }

    private void showBookDetail() {
        // Nothing is shown unless the shelf has an adapter with a selected book.
        if (null == shelfFragment.getShelfAdapter()) {
            return;
        }
        final BookInfo info = shelfFragment.getShelfAdapter().getSelectedBook();
        if (null == info) {
            return;
        }
        RequestOptions opt = new RequestOptions().centerCrop()
                .placeholder(R.drawable.qy_drawable_book_cover_loading).error(R.drawable.qy_img_book_cover_holder);
        Glide.with(appContext).load(info.getCover()).apply(opt).into(mIvBookImg);
        mTvBookName.setText(info.getName());
        mTvBookAuthor.setText(info.getAuthor());
        mVShadowBg.setVisibility(View.VISIBLE);
        mVShadowBg.setClickable(true);
        // 隐藏
        ObjectAnimator animator1 = new ObjectAnimator();
        animator1.setProperty(View.TRANSLATION_Y);
        animator1.setFloatValues(0, bottomBarHeight);
        animator1.setTarget(mBottomLayoutBlockT);
        // 弹出视图
        ObjectAnimator animator2 = new ObjectAnimator();
        animator2.setProperty(View.TRANSLATION_Y);
        animator2.setFloatValues(bookDetailHeight, 0);
        animator2.setTarget(mRlBookDetail);
        // 遮罩渐显
        ObjectAnimator objAni3 = ObjectAnimator.ofFloat(mVShadowBg, "alpha", 0f, 1f);

        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(animator2, objAni3);

        AnimatorSet animatorSet = new AnimatorSet();
        // The bar slides out first, then the panel rises while the shadow fades in; setDuration on
        // the set gives each part 320 ms, about 640 ms in all.
        animatorSet.play(animator1).before(animatorSet1);
        animatorSet.setDuration(320);
        animatorSet.start();
        // The detail button is hidden for books whose type equals the local_file string and shown
        // for all others.
        if (getString(R.string.local_file).equals(info.getType())) {
            findViewById(R.id.tv_btn_detail).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_btn_detail).setVisibility(View.VISIBLE);
        }
    }

    private void hideBookDetail() {
        // 显示
        ObjectAnimator animator1 = new ObjectAnimator();
        animator1.setProperty(View.TRANSLATION_Y);
        animator1.setFloatValues(bottomBarHeight, 0);
        animator1.setTarget(mBottomLayoutBlockT);
        // 收起视图
        ObjectAnimator animator2 = new ObjectAnimator();
        animator2.setProperty(View.TRANSLATION_Y);
        animator2.setFloatValues(0, bookDetailHeight);
        animator2.setTarget(mRlBookDetail);
        // 遮罩渐毁
        ObjectAnimator objAni3 = ObjectAnimator.ofFloat(mVShadowBg, "alpha", 1f, 0f);

        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(animator2, objAni3);

        AnimatorSet animatorSet = new AnimatorSet();
        // Runs in reverse: panel and shadow first, then the bar returns; the shadow becomes GONE
        // only when the whole set ends, so it covers the content until then.
        animatorSet.play(animatorSet1).before(animator1);
        animatorSet.setDuration(320);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mVShadowBg.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
    }

    /**
     * Moves only the bar, with no shadow or panel, for edit mode; showBottomBar reverses it over
     * the same 320 ms.
     */
    private void hideBottomBar() {
        // 隐藏
        ObjectAnimator animator1 = new ObjectAnimator();
        animator1.setProperty(View.TRANSLATION_Y);
        animator1.setFloatValues(0, bottomBarHeight);
        animator1.setTarget(mBottomLayoutBlockT);
        animator1.setDuration(320);
        animator1.start();
    }

    private void showBottomBar() {
        // 显示
        ObjectAnimator animator1 = new ObjectAnimator();
        animator1.setProperty(View.TRANSLATION_Y);
        animator1.setFloatValues(bottomBarHeight, 0);
        animator1.setTarget(mBottomLayoutBlockT);
        animator1.setDuration(320);
        animator1.start();
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onReceivePagerControlEvent(PagerControlEvent event) {
        // Going to the mall also resets the mall's inner page to 0 before selecting page 1; the
        // shelf is page 0.
        if (PagerControlEvent.ACTION_SKIP_TO_MALL == event.getAction()) {
            bookMallFragment.setCurrentPage(0);
            mViewPager.setCurrentItem(1);
            return;
        } else if (PagerControlEvent.ACTION_SKIP_TO_SHELF == event.getAction()) {
            mViewPager.setCurrentItem(0);
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early if the mall fragment or pager is missing before reacting to the result.
        if (bookMallFragment == null || mViewPager == null) {
            return;
        }
        // Only request code 564 with RESULT_OK sends the user to the mall's first page; other
        // results are left to super.
        if (requestCode == 564) {
            if (resultCode != RESULT_OK) {
                return;
            }
            mViewPager.setCurrentItem(1);
            bookMallFragment.setCurrentPage(0);
        }
    }
}
