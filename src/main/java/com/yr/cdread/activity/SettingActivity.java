/*
 * Runs the settings screen, which shows cache size, app version, device ID and channel, and
 * handles cache clearing, the auto-buy switch, logout, the update check and the permission answer
 * that the update flow waits on. Cache clearing runs on a single background thread and posts its
 * result back to the UI thread. Logout chains two requests: the logout call, then on success a
 * config fetch that refreshes the stored user before the screen closes. The update check first
 * stores a fresh common config and then hands off to an update checker that is created once and
 * kept in a field, and the permission callback later sets its state.
 */
package com.yr.cdread.activity;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.yr.cdread.AppContext;
import com.yr.cdread.Constants;
import com.yr.cdread.R;
import com.yr.cdread.bean.BaseResult;
import com.yr.cdread.bean.CommonConfig;
import com.yr.cdread.bean.ConfigInfo;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.result.CommonConfigResult;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.navigation.EngineManager;
import com.yr.cdread.observer.BaseObserver;
import com.yr.cdread.utils.UpdateUtil;
import com.yr.cdread.utils.DensityUtils;
import com.yr.cdread.utils.FileUtils;
import com.yr.cdread.utils.NetworkUtils;
import com.yr.cdread.utils.PackageUtils;
import com.yr.cdread.utils.ToastUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.tv_cache_size)
    TextView tvCacheSize;

    @BindView(R.id.tv_version)
    TextView tvVersion;

    @BindView(R.id.layout_check_version)
    RelativeLayout versionLayout;

    @BindView(R.id.tv_device_id)
    TextView tvDeviceId;

    @BindView(R.id.tv_channel_name)
    TextView tvChannelName;

    @BindView(R.id.tv_btn_login_out)
    TextView tv_btn_login_out;

    @BindView(R.id.iv_setting_btn_auto_buy)
    ImageView iv_setting_btn_auto_buy;
    /**
     * Read in initViews. It decides whether the logout button shows and supplies the ID sent with
     * the logout request.
     */
    private UserInfo userInfo;
    /**
     * Created on the first successful config fetch in checkVersion and reused after that.
     * onRequestPermissionsResult sets its state.
     */
    private UpdateUtil.UpdateChecker updateChecker;

    /**
     * A single worker thread, so repeated clean taps run one after another rather than deleting
     * the same folders at the same time.
     */
    private ExecutorService cleanExecutor = Executors.newSingleThreadExecutor();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        userInfo = AppContext.getInstance().getUserInfo();
        findViewById(R.id.layout_about_us).setOnClickListener(v ->
                AppNavigator.openWebPage(SettingActivity.this, "http://about.example/about/aboutus.html"));

        findViewById(R.id.layout_clean_cache).setOnClickListener(v -> {
            ToastUtils.showCustom(this, "清理缓存中");
            showLoadingDialog();
            cleanExecutor.submit(() -> {
                // Both the app's cache folder from Constants and the system cache directory are
                // cleared. These are the same two folders that are summed for the size shown.
                FileUtils.deleteFile(new File(Constants.cachePath));
                FileUtils.deleteFile(getCacheDir());
                // Views may only be touched on the main thread, so the result is posted back
                // there.
                SettingActivity.this.runOnUiThread(() -> {
                    ToastUtils.showCustom(this, "缓存已经清理完毕");
                    if(isLoadingDialogShowing()){
                        dismissLoadingDialog();
                    }
                    // The size is measured again rather than set to zero, so it shows whatever
                    // could not be deleted.
                    tvCacheSize.setText(FileUtils.formatSize(FileUtils.getSize(new File(Constants.cachePath)) + FileUtils.getSize(getCacheDir())));
                });
            });
        });

        findViewById(R.id.layout_check_version).setOnClickListener(v -> checkVersion());
        findViewById(R.id.img_back).setOnClickListener(v -> finish());

        // Total of both cache folders. For example, 3 MB plus 1 MB is shown as the formatted size
        // of 4 MB.
        long cacheSize = FileUtils.getSize(new File(Constants.cachePath)) + FileUtils.getSize(getCacheDir());
        tvCacheSize.setText(FileUtils.formatSize(cacheSize));

        tvVersion.setText(PackageUtils.getVersionName(this));

        String deviceId = DensityUtils.getDeviceId(this);
        // An empty device ID leaves the line blank instead of showing the label alone.
        tvDeviceId.setText(TextUtils.isEmpty(deviceId) ? "" : "设备ID : " + deviceId);

        String channelName = PackageUtils.getChannel(appInstance);

        // With no channel name the row is removed from the layout rather than left blank.
        if (!TextUtils.isEmpty(channelName)) {
            tvChannelName.setText("渠道名 : " + channelName);
        } else {
            tvChannelName.setVisibility(View.GONE);
        }
        // The logout button is made visible only for a user whose login status is positive.
        if(userInfo != null && userInfo.getLoginStatus() > 0){
            tv_btn_login_out.setVisibility(View.VISIBLE);
        }

        //自动购买
        int status = 0;
        // status stays 0, which hides the row, unless the config is read and hideAutoBuy is
        // anything other than 1. For example, hideAutoBuy 0 gives status 1 and the row is shown.
        try {
            int hideAutoBuy = AppContext.getInstance().getCommonConfig().getSwitchInfo().getHideAutoBuy();
            if(hideAutoBuy != 1){
                status = 1;
            }
        }catch (Exception e){
            // missing config keeps the auto-buy option hidden
        }
        findViewById(R.id.layout_auto_buy).setVisibility(status == 0 ? View.GONE :View.VISIBLE);
        // Only the "on" state is set here. When auto-buy is off, the icon is left as the layout
        // defines it.
        if(AppContext.getInstance().isAutoBuy()){
            iv_setting_btn_auto_buy.setImageResource(R.drawable.autopay_icon_on);
        }

    }
    /**
     * Flips the stored auto-buy setting and updates the icon and a toast to match. The analytics
     * event is sent only when the setting is turned off.
     */
    @OnClick(R.id.iv_setting_btn_auto_buy)
    public void clickAutoBuy(){
        if(AppContext.getInstance().isAutoBuy()){
            AppContext.getInstance().setAutoBuy(false);
            iv_setting_btn_auto_buy.setImageResource(R.drawable.autopay_icon_off);
            ToastUtils.showCustom(context, "自动购买已关闭");
            MobclickAgent.onEvent(getApplicationContext(),"cancel_auto_buy");
        }else{
            AppContext.getInstance().setAutoBuy(true);
            iv_setting_btn_auto_buy.setImageResource(R.drawable.autopay_icon_on);
            ToastUtils.showCustom(context, "自动购买已开启");
        }
    }

    /**
     * Logs the user out, with a loading dialog shown for the whole chain. The screen closes only
     * after a successful logout and the follow-up config request, whatever that request returns.
     * On a network error the dialog is dismissed, a failure toast is shown and the screen stays
     * open.
     */
    @OnClick(R.id.tv_btn_login_out)
    public void clickExit(){
        showLoadingDialog();
        EngineManager.getInstance().getMallEngine().logout(userInfo.getuId()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseObserver() {
            @Override
            public void onNext(Object obj) {
                 handleResult((BaseResult<String>) obj);
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
                ToastUtils.show2("退出失败,请检查网络");
            }

            public void handleResult(BaseResult<String> result) {
                if (result != null) {
                    // When checkParams fails, the dialog is dismissed and a failure message is
                    // shown.
                    if (result.checkParams()) {
                        ToastUtils.showCustom(context, "退出成功");
                        // The local user is cleared before the config fetch, so if that fetch
                        // fails the user stays null.
                        AppContext.getInstance().clearUserInfo();
                        // This observer runs on a computation thread, so both of its callbacks
                        // post the dialog dismissal and finish to the UI thread.
                        EngineManager.getInstance().getDownloadEngine().getConfigInfo().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.computation()).subscribe(new BaseObserver() {
                            @Override
                            public void onNext(Object obj) {
                                handleResult((BaseResult<ConfigInfo>) obj);
                            }

                            public void handleResult(BaseResult<ConfigInfo> result) {
                                if (result != null && result.getData() != null) {
                                    // The user carried in the config response replaces the one
                                    // just cleared.
                                    AppContext.getInstance().setUserInfo(result.getData().getUserInfo());
                                }
                                runOnUiThread(() -> {
                                    dismissLoadingDialog();
                                    finish();
                                });
                            }

                            @Override
                            public void onError(Throwable e) {
                                AppContext.getInstance().setUserInfo(null);
                                runOnUiThread(() -> {
                                    dismissLoadingDialog();
                                    finish();
                                });
                            }
                        });
                    } else {
                        dismissLoadingDialog();
                        ToastUtils.show2("退出失败,请检查网络");
                    }
                } else {
                    dismissLoadingDialog();
                    ToastUtils.show2("退出失败,请检查网络");
                }
            }
        });
    }

    /**
     * Fetches the common config, stores it in AppContext and then starts the update check. A
     * failed or empty response shows a toast and does not touch the checker.
     */
    private void checkVersion() {
        EngineManager.getInstance().getBookmarkEngine().fetchCommonConfig()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((CommonConfigResult) o);
                    }

                    public void handleResult(CommonConfigResult result) {
                        if (result != null && result.checkParams()) {
                            CommonConfig config = result.getData();
                            if(config != null) {
                                AppContext.getInstance().setCommonConfig(config);
                                if (updateChecker == null) {
                                    // versionLayout is passed to the checker only at creation.
                                    // Later calls reuse the same instance.
                                    updateChecker = UpdateUtil.create(SettingActivity.this, versionLayout);
                                }
                                updateChecker.checkUpdate();
                            }else {
                                ToastUtils.showCustom(SettingActivity.this.getApplicationContext(), "未获取到更新信息!");
                            }
                        } else {
                            ToastUtils.showCustom(SettingActivity.this.getApplicationContext(), "获取信息失败!");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // The toast text tells a server-side failure, when the network is up,
                        // apart from a lost connection.
                        if (SettingActivity.this.getApplicationContext() != null) {
                            if (NetworkUtils.isNetworkAvailable(SettingActivity.this.getApplicationContext())) {
                                ToastUtils.show2("初始化失败：接口未知错误");
                            } else {
                                ToastUtils.show2("网络异常，请检查网络设置");
                            }
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only answers for request code 257 are handled here. Others go to the base class only.
        if (requestCode == 257) {

            // An empty answer leaves the checker state unchanged.
            if (permissions.length == 0) {
                return;
            }

            // count holds the number of granted permissions. Any single denial sets
            // NotGrantPermission.
            int count = 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    updateChecker.setState(UpdateUtil.State.NotGrantPermission);
                } else {
                    count++;
                }
            }

            // Start is set only when every permission was granted. For example, two requested with
            // one denied gives count 1 of 2, so only NotGrantPermission is set.
            if (count > 0 && count == grantResults.length) {
                updateChecker.setState(UpdateUtil.State.Start);
            }
        }
    }

}
