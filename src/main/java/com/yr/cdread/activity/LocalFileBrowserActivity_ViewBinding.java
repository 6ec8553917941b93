/*
 * Binds LocalFileBrowserActivity's seven view fields from an inflated view and clears them again.
 * The constructor fills each field with findRequiredViewAsType, which fails with the quoted field
 * description when the id is missing or the view has the wrong type. unbind detaches the target
 * first and then nulls every field.
 */
package com.yr.cdread.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yr.cdread.R;

public class LocalFileBrowserActivity_ViewBinding implements Unbinder {
  private LocalFileBrowserActivity target;

  @UiThread public LocalFileBrowserActivity_ViewBinding(LocalFileBrowserActivity target,
      View source) {
    this.target = target;

    // The description string is what appears in the failure message if this view cannot be found
    // or cast.
    target.scanLine = Utils.findRequiredViewAsType(source, R.id.iv_scan_line, "field 'scanLine'",
        ImageView.class);
    target.ivBackground =
        Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'",
            ImageView.class);
    target.tvSelect =
        Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'tvSelect'", TextView.class);
    target.tvAddShelf =
        Utils.findRequiredViewAsType(source, R.id.tv_add_shelf, "field 'tvAddShelf'",
            TextView.class);
    target.rvSearchBooks =
        Utils.findRequiredViewAsType(source, R.id.rv_search_books, "field 'rvSearchBooks'",
            RecyclerView.class);
    target.tvProgress =
        Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.progressBar =
        Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'",
            ProgressBar.class);
  }

  @Override @CallSuper public void unbind() {
    LocalFileBrowserActivity target = this.target;
    // A second unbind finds the target already null and throws, so the bindings are cleared
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so this binding no longer
    // holds the activity.
    this.target = null;

    target.scanLine = null;
    target.ivBackground = null;
    target.tvSelect = null;
    target.tvAddShelf = null;
    target.rvSearchBooks = null;
    target.tvProgress = null;
    target.progressBar = null;
  }
}
