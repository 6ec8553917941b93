/*
 * Shows short toasts in two ways: the platform layout through the application context, or the
 * custom pop_toast view. The custom path caches one Toast in a static field, so repeated calls
 * reuse the same view and only change its text.
 */
package com.yr.cdread.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.yr.cdread.AppContext;
import com.yr.cdread.R;

public class ToastUtils {

    public static void show2(final String msg) {

        Toast.makeText(AppContext.getInstance(), msg, Toast.LENGTH_SHORT).show();

    }

    public static void show(final String msg) {
        show2(msg);
    }

    public static void showDebug(final String msg){
        // Debug toasts are turned off.
    }

    /**
     * Created lazily by the first showCustom call with that call's context, then kept for the life
     * of the process.
     */
    private static Toast toast;

    public static void showCustom(Context context, String msg) {

        if (toast == null) {
            toast = new Toast(context);
            View view = LayoutInflater.from(context).inflate(R.layout.pop_toast, null);
            toast.setView(view);
        }

        // If pop_toast has no tv_msg view, the text is simply not set.
        TextView msg_tv = toast.getView().findViewById(R.id.tv_msg);
        if (msg_tv != null) {
            msg_tv.setText(msg);
        }
        //位置
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // 默认显示器
        wm.getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        // With TOP gravity the y offset counts down from the top edge, so on a 2000-pixel-tall
        // display the toast sits 1500 pixels down.
        toast.setGravity(Gravity.TOP, 0, screenHeight * 3 / 4);
        //时长
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

}
