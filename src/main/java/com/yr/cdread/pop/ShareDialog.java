/*
 * Bottom sheet with three platform buttons and a cancel button. Every platform click closes the
 * dialog first and then passes that button's SHARE_MEDIA value to the listener. The listener is
 * read at click time, so it may be set after construction.
 */
package com.yr.cdread.pop;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yr.cdread.R;

/**
 * Bottom sheet to pick a share platform; the pick closes the sheet and goes to the listener,
 * which builds the share itself.
 */
public class ShareDialog extends Dialog {

    public interface OnShareListener {
        void onShare(SHARE_MEDIA platform);
    }

    private OnShareListener onShareListener;

    public ShareDialog(Activity activity) {
        super(activity, R.style.dialog_bottom);
        setContentView(R.layout.dialog_share);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_animation);
            // The sheet is full width and as tall as its content, and the gravity set above pins
            // it to the bottom edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        bindPlatform(R.id.tv_share_wechat, SHARE_MEDIA.WEIXIN);
        bindPlatform(R.id.tv_share_qq, SHARE_MEDIA.QQ);
        bindPlatform(R.id.tv_share_sina, SHARE_MEDIA.SINA);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * Ties one button to one platform. With no listener set, the click only closes the dialog.
     */
    private void bindPlatform(int viewId, SHARE_MEDIA platform) {
        findViewById(viewId).setOnClickListener(v -> {
            dismiss();
            if (onShareListener != null) {
                onShareListener.onShare(platform);
            }
        });
    }

    public void setOnShareListener(OnShareListener listener) {
        this.onShareListener = listener;
    }
}
