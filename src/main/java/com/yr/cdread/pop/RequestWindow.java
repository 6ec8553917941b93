/*
 * Shows a small notice popup with a title, a message and one button that closes it. Callers
 * configure it through RequestWindowBuilder, since the constructor is private, and then show the
 * built window themselves.
 */
package com.yr.cdread.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yr.cdread.R;

/**
 * Notice with a title, a message and one button that closes it.
 */
public class RequestWindow extends PopupWindow {

    private RequestWindow(Context context, String title, String message) {
        // Inflates with a null root, so the window's size comes from the WRAP_CONTENT arguments.
        // The final true makes the window focusable, so it takes the back key.
        super(LayoutInflater.from(context).inflate(R.layout.pop_request, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_message)).setText(message);
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> dismiss());
        // A transparent background drawable is set because older Android versions ignore
        // setOutsideTouchable unless the window has a background.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public static class RequestWindowBuilder {
        private final Context context;
        private String title;
        private String message;

        public RequestWindowBuilder(Context context) {
            this.context = context;
        }

        public RequestWindowBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public RequestWindowBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * A title or message that was never set reaches the constructor as null.
         */
        public RequestWindow build() {
            return new RequestWindow(context, title, message);
        }
    }
}
