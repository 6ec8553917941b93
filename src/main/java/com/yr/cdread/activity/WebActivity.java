/*
 * Hosts a web page in a QYWebView with a top bar, a swipe-to-refresh layout and a progress bar,
 * and takes the address, title and display options from intent extras. initViews registers the
 * java_qy script bridge and loads the page. The inner WebViewListener then receives page events
 * and drives the progress bar, fullscreen video, error titles and link routing. A timer on
 * messageHandler advances the progress bar until the web view itself reports 99 or 100.
 * File-chooser results return through onActivityResult to the web view's pending upload callbacks,
 * and back navigation may open an exit dialog that can carry an ad.
 */
package com.yr.cdread.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.yr.cdread.AppContext;
import com.yr.cdread.Constants;
import com.yr.cdread.R;
import com.yr.cdread.ads.AdClickListener;
import com.yr.cdread.bean.CommonADConfig;
import com.yr.cdread.utils.DensityUtils;
import com.yr.cdread.utils.LogUtils;
import com.yr.cdread.utils.PackageUtils;
import com.yr.cdread.utils.ResourceUtils;
import com.yr.cdread.utils.StringUtils;
import com.yr.cdread.web.JsBridge;
import com.yr.cdread.web.QYWebView;
import com.yr.common.ad.ADListener;
import com.yr.common.ad.ADPosition;
import com.yr.common.ad.ADPresenter;
import com.yr.common.ad.ADType;
import com.yr.common.ad.facade.ADFacade;
import com.yr.common.ad.strategy.ADStrategyFactory;

import java.lang.ref.WeakReference;

/**
 * 一个用于展示H5页面的Activity
 */
public class WebActivity extends BaseActivity {

    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.qy_web)
    QYWebView mQyWebView;
    @BindView(R.id.tv_web_title)
    TextView mTvTitle;
    @BindView(R.id.rl_top_bar)
    ViewGroup topBarLayout;

    private WebViewListener webListener;

    /**
     * Starts as the default address and is replaced by the "url" extra; onReceivedError also
     * replaces it. Swipe-to-refresh reloads it, and shouldOverrideUrl compares link hosts against
     * it.
     */
    private String pageUrl = Constants.getDefaultUrl();

    private String pageTitle;

    /**
     * Created at the end of initViews and used only by showExitDialog, so the dialog must not open
     * before the views are initialised.
     */
    private ADPresenter adPresenter;

    /**
     * Runs on the main thread. Message 100 advances the simulated progress by one step and
     * re-posts itself. Message 101 ends the refresh spinner.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    updateProgress();
                    break;
                case 101:
                    mSwipeRefreshLayout.setRefreshing(false);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    /**
     * Replacing the stored intent makes later reads of its extras use the newest launch: the back
     * handlers, onResume's fullscreen and top-bar flags, and the error title check.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * The bridge is added before loadInitialUrl so the first page can already reach java_qy. The
     * refresh spinner is stopped 500 ms after the reload starts, whether or not the page has
     * finished.
     */
    @Override
    protected void initViews() {
        JsBridge js = new JsBridge(activity,mQyWebView);
        mSwipeRefreshLayout.setColorSchemeColors(ResourceUtils.getColor(context,R.color.colorPrimary));
        mSwipeRefreshLayout.setOnRefreshListener(()->{
            mQyWebView.loadUrl(pageUrl);
            messageHandler.sendEmptyMessageDelayed(101,500);
        });
        mQyWebView.addJavascriptInterface(js,"java_qy");
        loadInitialUrl();
        adPresenter = new ADPresenter(this);
    }

    /**
     * The listener is created only once and reused if this runs again. A "title" extra that is
     * empty leaves the text view as the layout set it.
     */
    private void loadInitialUrl() {
        if(webListener == null){
            webListener = new WebViewListener();
        }

        mQyWebView.setOnQYWebViewCustomListener(webListener);
        if(getIntent().hasExtra("url")){
            pageUrl = getIntent().getStringExtra("url");
        }
        if(getIntent().hasExtra("title")){
            pageTitle = getIntent().getStringExtra("title");
            if(!StringUtils.isEmpty(pageTitle)) {
                mTvTitle.setText(pageTitle);
            }
        }
        mQyWebView.loadUrl(pageUrl);
    }

    /**
     * The exit-dialog extra takes precedence over web history. Only when it is absent or false
     * does the button step back through pages, and it closes the screen once no history is left.
     */
    @OnClick(R.id.iv_back)
    public void back(View v){
        // 页面是否可回退
        if (getIntent().getBooleanExtra("web:exit;dialog;show", false)) {
            showExitDialog();
        } else if(canGoBackWeb()) {
            goBackWeb();
        } else {
            finish();
        }
    }

    /**
     * Closes the screen immediately, ignoring both web history and the exit-dialog flag.
     */
    @OnClick(R.id.iv_close)
    public void finish(View v){
        finish();
    }

    /**
     * Uses the same order as the back button, so the system back key and the on-screen arrow
     * behave identically.
     */
    @Override
    public void onBackPressed() {
        // 页面是否可回退
        if (getIntent().getBooleanExtra("web:exit;dialog;show", false)) {
            showExitDialog();
        } else if(canGoBackWeb()) {
            goBackWeb();
        }else {
            finish();
        }
    }

    /**
     * Produces a fake advance while the page loads: one point every 10 ms up to 81, then one every
     * 50 ms, stopping at 98. From 0 that is about 81 × 10 ms ≈ 0.8 s, then 17 × 50 ms ≈ 0.85 s.
     * The real 99 and 100 values are left to showLoadProgress.
     */
    private void updateProgress(){
        int progress = mProgressBar.getProgress();
        if(progress >= 98){
            return;
        }
        if(progress > 80){
            mProgressBar.setProgress(++progress);
            messageHandler.sendEmptyMessageDelayed(100,50);
        }else{
            mProgressBar.setProgress(++progress);
            messageHandler.sendEmptyMessageDelayed(100,10);
        }
    }


    /**
     * Real progress of 98 or less is ignored so it cannot pull the simulated bar backwards. A
     * value of 99 cancels the pending timer step and shows 99, and 100 hides the bar.
     */
    public void showLoadProgress(int newProgress) {
        if (mProgressBar == null) {
            return;
        }
        if(newProgress <= 98){
            return;
        }

        if (newProgress == 100) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            messageHandler.removeMessages(100);
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(newProgress);
        }
    }

    public boolean canGoBackWeb(){
        return mQyWebView.canGoBack();
    }

    public void goBackWeb(){
        mQyWebView.goBack();
    }

    /**
     * The fullscreen flags are applied again on every resume, and the top bar is shown unless
     * "web:header:showTitle" is explicitly false.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getIntent() != null) {
            if(getIntent().getBooleanExtra("web:fullscreen",false)){
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
            }
            topBarLayout.setVisibility(getIntent().getBooleanExtra("web:header:showTitle",true) ? View.VISIBLE : View.GONE);
        }
        mQyWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mQyWebView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mQyWebView.stopLoading();
    }

    /**
     * The web view is torn down before the superclass's destroy handling runs.
     */
    @Override
    public void onDestroy() {
        if(mQyWebView != null) {
            mQyWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Only request code 10000 is handled, and nothing happens unless one of the web view's upload
     * callbacks is waiting. The array-based callback is served first. Otherwise the single-Uri
     * callback receives the picked Uri, or null on cancel or missing data, and is cleared so it
     * fires once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 10000) {
            return;
        }
        if (null == mQyWebView.uploadMessage && null == mQyWebView.uploadMessageAboveL) {
            return;
        }
        Uri result = data == null || resultCode != RESULT_OK ? null
                : data.getData();
        if (mQyWebView.uploadMessageAboveL != null) {
            handleFileChooserResult(requestCode,resultCode,data);
        } else if (mQyWebView.uploadMessage != null) {
            mQyWebView.uploadMessage.onReceiveValue(result);
            mQyWebView.uploadMessage = null;
        }
    }

    /**
     * A cancelled pick or a null intent delivers a null array. Clip data yields one Uri per item,
     * for example two selected files give an array of two. A non-null data string then replaces
     * that array with a single parsed Uri. The callback is cleared after delivery.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent)
    {
        if (requestCode != 10000 || mQyWebView.uploadMessageAboveL == null) {
            return;
        }

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        mQyWebView.uploadMessageAboveL.onReceiveValue(results);
        mQyWebView.uploadMessageAboveL = null;
    }


    /**
     * Receives the QYWebView events for this screen and maps them onto its views and fields.
     * customViewDialog holds the fullscreen video window between show and hide.
     */
    public class WebViewListener implements QYWebView.CustomListener{
        private Dialog customViewDialog;

        /**
         * Resets the bar to 0 and starts the timer chain in updateProgress for each new page.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(0);
            updateProgress();
        }

        /**
         * A received title hides the bar even if loading is still under way, but the page title
         * itself is not shown in the top bar.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onScrollChanged2(int l, int t, int oldl, int oldt) {

        }

        /**
         * Puts the web content's custom view into a black fullscreen dialog and forces landscape.
         * Dismissing the dialog, including through onHideCustomView, reports onCustomViewHidden
         * back to the web view.
         */
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            LogUtils.logDebug("onShowCustomView");
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            customViewDialog = new Dialog(activity,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            view.setBackgroundColor(ResourceUtils.getColor(context,android.R.color.black));
            customViewDialog.setContentView(view);
            customViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    callback.onCustomViewHidden();
                }
            });
            customViewDialog.show();
        }

        /**
         * Returns the screen to portrait and closes the video dialog only if it is still showing.
         */
        @Override
        public void onHideCustomView() {
            LogUtils.logDebug("onHideCustomView");
            if(activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            if(customViewDialog != null && customViewDialog.isShowing()){
                customViewDialog.dismiss();
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            showLoadProgress(newProgress);
        }

        /**
         * The error title replaces the top-bar text only when no "title" extra was given. Storing
         * the failed url makes the next swipe-to-refresh retry that address.
         */
        @Override
        public void onReceivedError(WebView view, String title, boolean isFullScreen, String url) {
            if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
                mTvTitle.setText(title);
            }
            pageUrl = url;
        }

        /**
         * Returning true for every url, including an empty one, means the web view never navigates
         * by itself. Same-host pages are loaded explicitly instead. Exceptions from opening an
         * external handler are only printed.
         */
        @Override
        public boolean shouldOverrideUrl(WebView view, String url) {
            LogUtils.logDebug("shouldOverrideUrlLoading :"+url);
            if(!StringUtils.isEmpty(url)){
                Uri uri = Uri.parse(url);
                // Only web pages of the site this screen opened stay here, with the java_qy bridge;
                // other sites and other schemes go to the app that handles them.
                if (("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                        && TextUtils.equals(uri.getHost(), Uri.parse(pageUrl).getHost())) {
                    mQyWebView.loadUrl(url);
                } else {
                    try {
                        PackageUtils.openInDefaultBrowser(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }
    }

    /**
     * Builds a non-cancelable dialog at runtime. Its first button dismisses it and closes the
     * screen; the second dismisses it and reapplies the fullscreen flags when the intent requests
     * them.
     */
    private void showExitDialog() {
        if (isFinishing()) {
            return;
        }
        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setCancelable(false).create();
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.main_exit_dialog_layout, null);
        final TextView tvWifi = contentView.findViewById(R.id.wifi_text);
        final TextView tvSet = contentView.findViewById(R.id.set_text);
        final TextView tvExitTip = contentView.findViewById(R.id.net_toast_text);
        final RelativeLayout layout = contentView.findViewById(R.id.layout_ad);
        tvExitTip.setText("是否退出栏目？");
        tvWifi.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });

        tvSet.setOnClickListener(v -> {
            dialog.dismiss();
            if(getIntent() == null) return;
            boolean isRequireFullScreen = getIntent().getBooleanExtra("web:fullscreen",false);
            if(isRequireFullScreen){
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
            }
        });
        // The dialog is shown before its window content and size are set, and the custom layout
        // replaces the window content.
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        final WindowManager.LayoutParams mWindowAttrs = dialogWindow
                .getAttributes();
        dialogWindow.setBackgroundDrawableResource(R.drawable.transparent);
        mWindowAttrs.gravity = Gravity.CENTER;

        // The window is 300 dp wide, and the ad container gets the same width at 0.5625 of it, a
        // 16:9 box. At a density of 2 that is 600 px by 337 px, since 337.5 is truncated.
        mWindowAttrs.width = DensityUtils.dip2px(getBaseContext(), 300);
        mWindowAttrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
        ViewGroup.LayoutParams adLayoutParams = layout.getLayoutParams();
        int adWidth = mWindowAttrs.width;
        adLayoutParams.width = adWidth;
        adLayoutParams.height = (int) (adWidth * 0.5625f);
        layout.setLayoutParams(adLayoutParams);
        dialog.getWindow().setAttributes(mWindowAttrs);
        // Earlier ad configuration is cleared so that reopening the dialog does not add the
        // sources twice.
        adPresenter.clearAD();

        int adWidth2 = DensityUtils.dip2px(getBaseContext(), 300);
        int adHeight2 = (int) (adWidth2 * 0.5625f);
        boolean isAudit = false;
        String auditSwitch = AppContext.getString("cdread_audit_switch_key","");
        // Ads are set up only when the stored switch string starts with this build's version code
        // and ends with "0". Otherwise, or when the exit-ad config or its source list is missing,
        // the dialog shows without ads.
        if (auditSwitch.startsWith(String.valueOf(PackageUtils.getVersionCode(this))) && auditSwitch.endsWith("0")) {
            isAudit = true;
        }
        CommonADConfig config = AppContext.getInstance().getCommonAdConfig();
        if (isAudit && null != config && null != config.getMainExitADInfo()
                && null != config.getMainExitADInfo().getSourceList()) {
            adPresenter.setStrategy(ADStrategyFactory.create(config
                    .getMainExitADInfo().getShowType(), "web_exit_ad"));
            // Each configured source becomes one ad entry in the dialog's ad container. Its rate
            // is used as the weight and its supply sort as the order. Only sources of the YR type
            // get a click listener, and that listener holds this activity through a weak
            // reference.
            for (CommonADConfig.ADSource source : config
                    .getMainExitADInfo().getSourceList()) {
                adPresenter.addADConfigInfo(new ADFacade.Builder(
                ).setPosition(ADPosition.MAIN_EXIT.position).setRootView(layout
                ).setAppName(getString(R.string.app_name)
                ).setAid(source.getAppID()
                ).setPid(source.getPlaceID()
                ).setType(source.getType()).setHeight(adHeight2).setWidth(adWidth2)
                        .setWeight(source.getRate()).setOrder(source.getSupplySort()).setYradClickListener(source.getType() == ADType.YR.type ? new AdClickListener(new WeakReference<>(this)) : null).build());
            }
            // The listener only logs the ad outcomes; a missing ad or an error leaves the dialog
            // working without one.
            adPresenter.setADListener(new ADListener.ADAdapterListener() {
                @Override
                public void onADLoaded(ADFacade adFacade) {
                    Log.e("COMMON_AD", "web exit ad loaded");
                }

                @Override
                public void onNoAD(ADFacade adFacade, Exception e) {
                    Log.e("COMMON_AD", "web exit no ad " + e.getMessage());
                }

                @Override
                public void onADClosed(ADFacade adFacade) {
                    Log.e("COMMON_AD", "web exit ad closed");
                }

                @Override
                public void onADError(ADFacade adFacade, Exception e) {
                    Log.e("COMMON_AD", "web exit ad error" + e.getMessage());
                }
            });
            adPresenter.showAD(this);

        }
    }
}
