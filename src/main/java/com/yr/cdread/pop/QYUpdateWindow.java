/*
 * Holds the update prompt's text views and lets the update flow fill in version, size and notes.
 * The commit button's click is forwarded to a DismissCallback. The window remembers its own
 * dismiss listener, so dismissSilently can close it without firing that listener and then put it
 * back.
 */
package com.yr.cdread.pop;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yr.cdread.R;

/**
 * Update prompt: version, size, release notes and one commit button whose action the update
 * flow sets.
 */
public class QYUpdateWindow extends PopupWindow {

    public interface DismissCallback {
        void onDismiss();
    }

    private final TextView tvVersion;
    private final TextView tvSize;
    private final TextView tvContent;
    private final TextView tvCommit;
    private DismissCallback commitListener;
    private OnDismissListener dismissListener;

    public QYUpdateWindow(Activity activity) {
        // Built without the focusable flag, so the window is not focusable.
        super(LayoutInflater.from(activity).inflate(R.layout.pop_update, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = getContentView();
        tvVersion = view.findViewById(R.id.tv_version);
        tvSize = view.findViewById(R.id.tv_size);
        tvContent = view.findViewById(R.id.tv_content);
        tvCommit = view.findViewById(R.id.tv_commit);
        // Despite the callback's name, the click only calls the listener; the window itself stays
        // up.
        tvCommit.setOnClickListener(v -> {
            if (commitListener != null) {
                commitListener.onDismiss();
            }
        });
    }

    public void setCommitListener(DismissCallback listener) {
        this.commitListener = listener;
    }

    public void setCommitText(String text) {
        tvCommit.setText(text);
    }

    public void setVersionText(String text) {
        tvVersion.setText(text);
    }

    public void setSizeText(String text) {
        tvSize.setText(text);
    }

    public void setContentLines(String[] lines) {
        // Null gives an empty text; otherwise the lines are joined with newlines, so two entries
        // show on two lines.
        tvContent.setText(lines == null ? "" : TextUtils.join("\n", lines));
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        // The listener is kept so dismissSilently can restore it after closing.
        this.dismissListener = listener;
        super.setOnDismissListener(listener);
    }

    /**
     * Closes the window if it is up without telling the dismiss listener, so that a forced update
     * can show it again with new settings.
     */
    public void dismissSilently() {
        if (!isShowing()) {
            return;
        }
        // Detach, dismiss, reattach: this order keeps the listener from seeing this close while
        // leaving it in place for the next one.
        super.setOnDismissListener(null);
        dismiss();
        super.setOnDismissListener(dismissListener);
    }
}
