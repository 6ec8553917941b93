/*
 * Gives page JavaScript device, app and navigation calls through @JavascriptInterface methods,
 * using the hosting activity as context. Most getters fall back to an empty string when no
 * activity is held. These methods run on a WebView background thread, so toasts are posted to the
 * main looper through the shared handler.
 */
package com.yr.cdread.web;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.yr.cdread.AppContext;
import com.yr.cdread.activity.BaseActivity;
import com.yr.cdread.navigation.AppNavigator;
import com.yr.cdread.utils.DensityUtils;
import com.yr.cdread.utils.LogUtils;
import com.yr.cdread.utils.PackageUtils;
import com.yr.cdread.utils.ToastUtils;

public class JsBridge {
    private BaseActivity activity;
    private QYWebView webView;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread called the
     * bridge method.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public JsBridge(BaseActivity activity, QYWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }


    @JavascriptInterface
    public void message(String message) {

        LogUtils.logDebug("message :" + message);
    }

    @JavascriptInterface
    public String getDeviceID() {
        LogUtils.logDebug("getDeviceID");
        // Gives the same value as getUniqueDeviceId whenever an activity is held.
        return activity != null ? DensityUtils.getDeviceId(activity) : "";
    }

    @JavascriptInterface
    public String getModel() {
        LogUtils.logDebug("getModel");
        return DensityUtils.getModel();
    }

    @JavascriptInterface
    public String getAppVersion() {
        LogUtils.logDebug("getAppVersion");
        return activity != null ? PackageUtils.getVersionName(activity) : "";
    }

    @JavascriptInterface
    public String getOsVersion() {
        LogUtils.logDebug("getOsVersion");
        return DensityUtils.getOsVersion();
    }

    @JavascriptInterface
    public String getChannel() {
        LogUtils.logDebug("getChannel");
        return activity != null ? PackageUtils.getChannel(activity) : "";
    }

    @JavascriptInterface
    public String getAppVersionName() {

        return activity != null ? PackageUtils.getVersionName(activity) : "";
    }

    @JavascriptInterface
    public String getUniqueDeviceId() {
        // With no activity this returns null, not an empty string, so JavaScript receives null.
        return activity != null ? DensityUtils.getDeviceId(activity) : null;
    }

    @JavascriptInterface
    public String getChannelName() {

        // Uses the application context, so the channel is returned even when no activity is held.
        return PackageUtils.getChannel(AppContext.getInstance());
    }


    @JavascriptInterface
    public void close() {
        LogUtils.logDebug("close");
        if (activity != null) {
            activity.finish();
        }

    }

    @JavascriptInterface
    public void toast(final String message) {
        LogUtils.logDebug("toast :" + message);
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show2(message);
            }
        });

    }

    @JavascriptInterface
    public void openWebPage(String url) {
        LogUtils.logDebug("openWebPage :" + url);
        AppNavigator.openWeb(activity, url);
    }


}
