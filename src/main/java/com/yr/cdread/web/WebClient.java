/*
 * WebViewClient that forwards URL overrides, page starts and load errors to a
 * QYWebView.CustomListener. Errors reach the listener as a description, a main-frame flag and the
 * failing URL, through whichever onReceivedError form the Android version calls.
 */
package com.yr.cdread.web;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands QYWebView's page events on to its custom listener. A page that fails to load is told with
 * the error text as its title and the failing URL as the page to load again.
 */
public class WebClient extends WebViewClient {

    private QYWebView.CustomListener customListener;

    public void setCustomListener(QYWebView.CustomListener customListener) {
        this.customListener = customListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // With no listener this returns false, so the WebView loads every URL itself.
        return customListener != null && customListener.shouldOverrideUrl(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (customListener != null) {
            customListener.onPageStarted(view, url, favicon);
        }
    }

    /**
     * Before Android 6 only main-frame errors arrive, through this form.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // From Android 6, the framework's default for the newer onReceivedError, called through
        // super below, forwards main-frame errors to this form. The version check stops those
        // errors from being reported twice.
        if (customListener != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            customListener.onReceivedError(view, description, true, failingUrl);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (customListener != null) {
            // isForMainFrame lets the listener tell a failed page apart from a failed sub-resource
            // such as an image.
            customListener.onReceivedError(view, String.valueOf(error.getDescription()), request.isForMainFrame(),
                    request.getUrl().toString());
        }
    }
}
