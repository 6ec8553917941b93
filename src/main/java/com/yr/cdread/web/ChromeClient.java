/*
 * WebChromeClient that forwards progress, title and full-screen callbacks to a
 * QYWebView.CustomListener and does nothing more when none is set. For a page's file input, it
 * stores the WebView's callback on the QYWebView and starts a system picker from the hosting
 * Activity under REQUEST_FILE_CHOOSER. The stored callback stays pending until something answers
 * it with the picked Uris or with null.
 */
package com.yr.cdread.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hands QYWebView's progress, title and full-screen events on to its custom listener, and opens
 * a file picker for a page's file input (the activity gets the result under request 10000).
 */
public class ChromeClient extends WebChromeClient {

    public static final int REQUEST_FILE_CHOOSER = 10000;

    private QYWebView.CustomListener customListener;

    public void setCustomListener(QYWebView.CustomListener customListener) {
        this.customListener = customListener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (customListener != null) {
            customListener.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (customListener != null) {
            customListener.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (customListener != null) {
            customListener.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (customListener != null) {
            customListener.onHideCustomView();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Without a QYWebView there is nowhere to keep the callback, and without an Activity
        // nothing can start the picker. Returning false tells WebView the request was not taken.
        if (!(webView instanceof QYWebView) || !(webView.getContext() instanceof Activity)) {
            return false;
        }
        QYWebView qyWebView = (QYWebView) webView;
        // A still-pending callback is answered with null first, which ends the earlier request as
        // cancelled before the new callback replaces it.
        if (qyWebView.uploadMessageAboveL != null) {
            qyWebView.uploadMessageAboveL.onReceiveValue(null);
        }
        qyWebView.uploadMessageAboveL = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("*/*");
        ((Activity) webView.getContext()).startActivityForResult(Intent.createChooser(intent, null), REQUEST_FILE_CHOOSER);
        // Returning true promises WebView that filePathCallback will be answered later.
        return true;
    }
}
