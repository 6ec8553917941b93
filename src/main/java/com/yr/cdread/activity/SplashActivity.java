/*
 * Runs the launch screen. On Android 6.0 and later it first asks for phone-state, storage and
 * location permissions, then starts app setup, shows a splash ad when the config allows it, and
 * leaves for the next screen. initData chooses between checkPermissions and startSplash.
 * startSplash waits one second and calls loadSplashAd, which retries while the ad config is
 * missing, pulls first-open shelf and guide books through syncShelfBooks, and runs the ad
 * countdown. Every path ends in jumpToMain, which the resumed flag holds back until the activity
 * is in the foreground, and which opens the sex picker, the first-recommend page or a blank page;
 * launches whose intent carries a "type" extra only close this screen.
 */
package com.yr.cdread.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.ads.AdClickListener;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.CommonADConfig;
import com.yr.cdread.bean.CommonConfig;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.result.FirstOpenResult;
import com.yr.cdread.navigation.ApiRequest;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.observer.BaseObserver;
import com.yr.cdread.dao.helper.BookInfoDatabaseHelper;
import com.yr.cdread.utils.PackageUtils;
import com.yr.cdread.utils.DensityUtils;
import com.yr.cdread.utils.ToastUtils;
import com.yr.common.ad.ADContext;
import com.yr.common.ad.ADListener;
import com.yr.common.ad.ADPosition;
import com.yr.common.ad.ADPresenter;
import com.yr.common.ad.ADType;
import com.yr.common.ad.facade.ADFacade;
import com.yr.common.ad.strategy.ADStrategyFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Uses layout R.layout.activity_loading. rlAd receives the ad views and tvSkip shows the ad
 * countdown; SplashActivity_ViewBinding sets both.
 */
public class SplashActivity extends BaseActivity {

    @BindView(R.id.ad_splash_layout)
    ViewGroup rlAd;
    @BindView(R.id.tv_skip)
    TextView tvSkip;

    private AlertDialog permissionDialog;

    /**
     * Serves two counts in turn. While the ad config is missing it holds the one-second retries
     * left (starting at 3); once an ad is shown it is reset to 5 and counts the seconds on the
     * skip label.
     */
    private int countdown = 3;
    /**
     * Set by onResume and cleared by onPause. jumpToMain navigates only while it is true;
     * otherwise it just sets it, so the next onResume performs the jump.
     */
    private boolean resumed = false;
    /**
     * True when the launching intent has a "type" extra, in which case jumpToMain closes this
     * screen without opening another.
     */
    private boolean fromIntent;
    private ADPresenter adPresenter;

    /**
     * Created on the thread that builds the activity, normally the main thread, so posted retries,
     * the countdown and delayed jumps run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Filled by the first-open response in syncShelfBooks. If it is still empty when jumpToMain
     * runs, the blank page opens instead of the first-recommend page.
     */
    private List<BookInfo> guideBooks = new ArrayList<>();

    @Override
    protected void initData() {
        EngineManager.getInstance().getShelfEngine().init();
        adPresenter = new ADPresenter(this);

        // Only the presence of the extra is checked; any value counts.
        if (getIntent() != null && getIntent().hasExtra("type")) {
            fromIntent = true;
        } else {
            fromIntent = false;
        }

        // Runtime permissions exist only from API 23. Older versions grant them at install, so the
        // splash starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        } else {
            startSplash();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissions() {
        List<String> requestPermissions = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // All three permissions are already granted, so no prompt is shown.
        if (requestPermissions.size() == 0) {
            startSplash();
        } else {
            String[] permissions = new String[requestPermissions.size()];
            requestPermissions.toArray(permissions);
            // Request code 1024 is the one matched in onRequestPermissionsResult.
            requestPermissions(permissions, 1024);
        }
    }

    /**
     * Returns false at the first denied entry. An empty array, as from a cancelled request, counts
     * as all granted.
     */
    private boolean allGranted(int[] grantResults) {
        for (int i : grantResults) {
            if (i == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are ignored.
        if (requestCode == 1024) {
            if (allGranted(grantResults)) {
                startSplash();
            } else {
                // Any denial shows the settings dialog instead of starting, so the splash never
                // proceeds without the permissions.
                showPermissionDialog();
            }
        }
    }

    /**
     * Example: an ad click opens another screen and onPause clears resumed; the countdown then
     * calls here, and the call only sets resumed. When the user returns, onResume sees true and
     * calls again, which now navigates.
     */
    private void jumpToMain() {
        if (resumed) {
            if (!fromIntent) {
                CommonConfig commonConfig = AppContext.getInstance().getCommonConfig();
                // The sex picker opens only when no sex type is stored yet (0) and the server
                // switch sexShow equals 1. syncShelfBooks stores -1 when the switch is off, which
                // makes this test fail.
                if (AppContext.getInt("sp_key_sex_type", 0) == 0 && commonConfig != null && commonConfig.getSwitchInfo() != null && 1 == commonConfig.getSwitchInfo().getSexShow()) {
                    AppNavigator.openSex((Activity) this);
                } else {
                    if (!guideBooks.isEmpty()) {
                        AppNavigator.openFirstRecommend(activity, guideBooks);
                    } else {
                        AppNavigator.openBlankPage(this);
                    }
                }
            }
            // Runs for both intent and normal launches, so this screen closes whenever the jump
            // goes ahead.
            finishWithoutAnim();
        } else {
            resumed = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True here only if jumpToMain ran while paused, since onPause clears it; the deferred
        // jump is completed on return.
        if (resumed) {
            jumpToMain();
        }
        // Set after the check, so the first resume after launch does not jump.
        resumed = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adPresenter is null only if initData has not run.
        if (adPresenter != null) {
            adPresenter.closeAD();
        }
    }

    /**
     * Timing: the setup calls run at once. The config fetch and the ad load wait one second, and
     * initDelayed runs half a second after that, about 1.5 s after this call.
     */
    private void startSplash() {
        PackageUtils.updateChannel(this);
        AppContext.getInstance().initShare();
        reportAppDown();
        AppContext.getInstance().loadCommonConfig();

        // loadSplashAd reads the configs that loadCommonConfig fills. If the ad config is still
        // missing after this second, it retries on its own.
        handler.postDelayed(() -> {
            EngineManager.getInstance().getDownloadEngine().getConfigInfo()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.computation())
                    .subscribe(new BaseObserver());

            handler.postDelayed(AppContext.getInstance()::initDelayed, 500);
            loadSplashAd(rlAd);
        }, 1000);

        ADContext.getInstance().checkAndReportData();
    }

    private void reportAppDown() {
        // Reports only until the stored flag is set. The flag is saved only when the response
        // passes checkParams, so a failed report is sent again on the next launch.
        if (!AppContext.getBoolean("sp_key_is_report_app_down", false)) {
            EngineManager.getInstance().getShelfEngine().reportAppDown()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(new BaseObserver() {
                        @Override
                        public void onNext(Object value) {
                            handleResult((BaseResult) value);
                        }

                        public void handleResult(BaseResult<String> result) {
                            if (result != null && result.checkParams()) {
                                AppContext.saveBoolean("sp_key_is_report_app_down", true);
                            }
                        }
                    });
        }
    }

    private void showPermissionDialog() {
        // Skips building a second dialog while one is already visible.
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            // The dialog cannot be cancelled, so the user must pick a button. Both buttons close
            // this screen, and the positive one also opens the app's page in system settings.
            permissionDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog)
                    .setTitle("权限申请")
                    .setMessage("请在设置—应用—" + getString(R.string.app_name) + "—权限中开启 存储、读取手机状态 权限")
                    .setCancelable(false)
                    .setNegativeButton("取消", (dialog, which) -> finishWithoutAnim())
                    .setPositiveButton("去设置", (dialog, which) -> {
                        finishWithoutAnim();
                        openAppSettings();
                    })
                    .show();
        }
    }

    private void openAppSettings() {
        // Targets this app's details page in system settings, where permissions can be granted by
        // hand.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // Checked first because starting an intent with no matching activity throws. When nothing
        // matches, the toast tells the user to go there themselves.
        if (canResolveIntent(this, intent)) {
            startActivityForResult(intent, 30);
        } else {
            ToastUtils.show("请去设置开启权限");
        }
    }

    private static boolean canResolveIntent(Context context, Intent intent) {
        // True when at least one activity matches the intent with the default category.
        return intent != null && context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * Back is swallowed, so the splash can only be left through jumpToMain or the permission
     * dialog.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void finishWithoutAnim() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loading;
    }

    /**
     * Runs at most once because the loadCollection flag is saved before the request; even a failed
     * request is not repeated. It also requires a chosen sex type (non-zero) and a non-empty audit
     * switch.
     */
    private void syncShelfBooks(UserInfo userInfo, CommonConfig commonConfig) {
        // When the sex picker is switched off, -1 is stored, so both the check below and
        // jumpToMain treat the choice as made.
        if (commonConfig.getSwitchInfo() == null || 1 != commonConfig.getSwitchInfo().getSexShow()) {
            AppContext.saveInt("sp_key_sex_type", -1);
        }

        if (AppContext.getBoolean("loadCollection", false)) {
            return;
        }
        if (AppContext.getInt("sp_key_sex_type", 0) == 0) {
            return;
        }
        if (TextUtils.isEmpty(AppContext.getString("cdread_audit_switch_key", ""))) {
            return;
        }
        AppContext.saveBoolean("loadCollection", true);

        ApiRequest.loadFirstOpen(new BaseObserver() {
            @Override
            public void onNext(Object value) {
                handleResult((BaseResult) value);
            }

            public void handleResult(BaseResult<FirstOpenResult> result) {
                if (result != null && result.checkParams() && result.getData() != null) {
                    if (result.getData().getGuideBookList() != null && result.getData() != null) {
                        // The list is replaced, not appended to, so a repeated response does not
                        // duplicate guide books.
                        guideBooks.clear();
                        guideBooks.addAll(result.getData().getGuideBookList());
                    }
                    List<BookInfo> shelfBookList = result.getData().getShelfBookList();
                    List<BookInfo> list = new LinkedList<>();
                    if (shelfBookList != null && shelfBookList.size() > 0) {
                        for (BookInfo bookInfo : shelfBookList) {
                            // Only books not yet stored under this user's id are queued, so the
                            // shelf gets no duplicates.
                            if (!BookInfoDatabaseHelper.getInstance().container(bookInfo.getId(), String.valueOf(userInfo.getuId()))) {
                                list.add(bookInfo);
                            }
                        }
                    }

                    if (!list.isEmpty()) {
                        EngineManager.getInstance().getBookEngine().addToShelf(String.valueOf(userInfo.getuId()), list)
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver());
                    }
                }
            }
        });
    }

    /**
     * 加载广告
     */
    private void loadSplashAd(ViewGroup adContainer) {
        // Called again on every retry; the flags inside syncShelfBooks stop repeat requests once
        // one has been sent.
        CommonConfig commonConfig = AppContext.getInstance().getCommonConfig();
        if (AppContext.getInstance().getUserInfo() != null && commonConfig != null) {
            syncShelfBooks(AppContext.getInstance().getUserInfo(), commonConfig);
        }

        CommonADConfig commonADConfig = AppContext.getInstance().getCommonAdConfig();
        // Trace with countdown at 3: attempts run one second apart at about 1, 2, 3 and 4 s after
        // startSplash. The fourth finds countdown at 0 and calls jumpToMain without an ad.
        if (commonADConfig == null) {
            if (countdown > 0) {
                countdown--;
                handler.postDelayed(() -> loadSplashAd(rlAd), 1000);
            } else {
                jumpToMain();
            }
        } else {
            if (commonADConfig.getSplashADInfo() == null || commonADConfig.getSplashADInfo().getSourceList() == null) {
                // No splash slot is configured, so the screen leaves after one second.
                handler.postDelayed(this::jumpToMain, 1000);
            } else {
                final CommonADConfig.ADInfo splashADInfo = commonADConfig.getSplashADInfo();

                boolean isSplashAd;
                String auditSwitch = AppContext.getString("cdread_audit_switch_key", "");
                // Ads show only when the stored switch starts with the current version code and
                // ends with "0". With version code 12, "120" shows ads and "121" does not.
                isSplashAd = auditSwitch.startsWith(String.valueOf(PackageUtils.getVersionCode(this))) && auditSwitch.endsWith("0");

                if (!isSplashAd || splashADInfo == null || splashADInfo.getSourceList() == null || splashADInfo.getSourceList().isEmpty()) {
                    handler.postDelayed(this::jumpToMain, 1000);
                } else {
                    // From here countdown counts display seconds. The runnable posted next runs at
                    // once and shows 4s, then calls jumpToMain when it reaches 0 about four
                    // seconds later, unless an ad callback jumps earlier.
                    countdown = 5;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            countdown--;
                            tvSkip.setText("跳过广告 " + countdown + "s");
                            if (countdown <= 0) {
                                jumpToMain();
                            } else {
                                handler.postDelayed(this, 1000);
                            }
                        }
                    });

                    int width = DensityUtils.getScreenWidth(this);
                    // Gives a portrait 16:9 area from the screen width; for example, 1080 px wide
                    // gives 1920 px high, with integer division.
                    int height = width * 16 / 9;

                    // clearAD drops facades from any earlier attempt before the new list is added.
                    adPresenter.setStrategy(ADStrategyFactory.create(splashADInfo.getShowType(), "cdread_splash_ad"));
                    adPresenter.clearAD();

                    LinkedList<ADFacade> adFacades = new LinkedList<>();
                    // Builds one facade per configured source. Weight comes from the source rate
                    // and order from supplySort, for the strategy chosen above to pick between
                    // them.
                    for (CommonADConfig.ADSource adSource : splashADInfo.getSourceList()) {
                        // Only YR-type sources get a click listener. It holds the activity through
                        // a WeakReference, so the listener alone does not keep it alive.
                        adFacades.add(new ADFacade.Builder()
                                .setPosition(ADPosition.SPLASH.position)
                                .setRootView(adContainer)
                                .setAppName(getString(R.string.app_name))
                                .setAid(adSource.getAppID())
                                .setPid(adSource.getPlaceID())
                                .setType(adSource.getType())
                                .setHeight(height)
                                .setWidth(width)
                                .setWeight(adSource.getRate())
                                .setOrder(adSource.getSupplySort())
                                .setYradClickListener(adSource.getType() == ADType.YR.type ?
                                        new AdClickListener(new WeakReference<Activity>(this)) : null)
                                .build());
                    }

                    if (adFacades.isEmpty()) {
                        handler.postDelayed(this::jumpToMain, 1000);
                    } else {
                        adPresenter.addADConfigInfo(adFacades);

                        // No ad, a load error and closing the ad all lead to jumpToMain; the
                        // countdown may also call it.
                        adPresenter.setADListener(new ADListener.ADAdapterListener() {
                            @Override
                            public void onADLoaded(ADFacade adFacade) {
                                Log.e("COMMON_AD", "splash ad loaded");
                                // GDT ads are given the skip view; the app's own YR ad shows it too.
                                if (adFacade.getType() == ADType.GDT.type || adFacade.getType() == ADType.YR.type) {
                                    handleSkipView(tvSkip);
                                }
                            }

                            @Override
                            public void onNoAD(ADFacade adFacade, Exception e) {
                                Log.e("COMMON_AD", "splash no ad " + e.getMessage());
                                jumpToMain();
                            }

                            @Override
                            public void onADError(ADFacade adFacade, Exception e) {
                                Log.e("COMMON_AD", "splash ad error" + e.getMessage());
                                jumpToMain();
                            }

                            @Override
                            public void onADClosed(ADFacade adFacade) {
                                Log.e("COMMON_AD", "splash ad closed");
                                jumpToMain();
                            }
                        });
                        adPresenter.showAD(this);
                    }
                }
            }
        }
    }
}
