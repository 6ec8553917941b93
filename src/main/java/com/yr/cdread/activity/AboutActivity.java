/*
 * Shows the about page in a web view with a back button. The page load is put off until the web
 * view's first global layout pass. At that point the listener removes itself, starts the load and
 * installs a callback that shows a loading indicator when a page starts and hides it when a title
 * arrives. The other web view callbacks are left empty.
 */
package com.yr.cdread.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import butterknife.BindView;

import com.yr.cdread.R;
import com.yr.cdread.web.QYWebView;

/**
 * 功能介绍：关于我们
 */

public class AboutActivity extends BaseActivity {
    @BindView(R.id.QYWebView)
    QYWebView webView;

    @Override
    protected void initViews() {
        // The back button only closes this screen.
        findViewById(R.id.img_back).setOnClickListener(view -> finish());

        //首次全局布局完成后再加载页面
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires on every layout pass, so the listener is removed first to
                // load the page and install the callback only once.
                webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                webView.loadUrl("http://wap.reader.example/about/aboutus.html");
                // Loading state follows page events: onPageStarted shows the indicator and
                // onReceivedTitle hides it.
                webView.setOnQYWebViewCustomListener(new QYWebView.CustomListener() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        // Hides only while the indicator is showing, so a second title received
                        // for the same page does nothing.
                        if (isLoadingShowing()) hideLoading();
                    }

                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                    }

                    @Override
                    public boolean shouldOverrideUrl(WebView view, String url) {
                        // Returns false for every URL, so no navigation is claimed by this screen.
                        return false;
                    }

                    @Override
                    public void onReceivedError(WebView view, String errorCode, boolean showLoadError, String description) {

                    }

                    @Override
                    public void onScrollChanged2(int scrollY, int oldX, int oldY, int isTop) {

                    }

                    @Override
                    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

                    }

                    @Override
                    public void onHideCustomView() {

                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        // Runs on every page start, link navigations included; the next received
                        // title hides the indicator again.
                        showLoading();
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about;
    }
}
