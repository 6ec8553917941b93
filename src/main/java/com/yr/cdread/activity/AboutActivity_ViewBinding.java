/*
 * Binds AboutActivity's web view field to the view with that id under the given root and clears it
 * on unbind. Because the target reference is nulled on the first unbind, a second unbind throws.
 */
package com.yr.cdread.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yr.cdread.R;
import com.yr.cdread.web.QYWebView;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    @UiThread
    public AboutActivity_ViewBinding(AboutActivity target, View source) {
        this.target = target;

        // Throws if the root has no view with this id or the view is not a QYWebView.
        target.webView = Utils.findRequiredViewAsType(source, R.id.QYWebView, "field 'webView'", QYWebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutActivity target = this.target;
        // The target is nulled just below, so this check makes a repeated unbind fail at once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
    }
}
