/*
 * Handles the alarm that AppContext.handleLimitPlan arms. It looks up the booked plan by id,
 * removes it from the shared preferences file and posts one notification that opens the app. A
 * missing id, a booking that is already gone or no notification service ends it without notifying.
 */
package com.yr.cdread;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.yr.cdread.bean.data.FreePlan;

/**
 * Fires when a limited-free plan the user booked starts: tells the user and forgets the booking.
 */
public class LimitFreeRemindReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "limit_free_remind";

    @Override
    public void onReceive(Context context, Intent intent) {
        String planId = intent.getStringExtra("limit_plan_id_key");
        if (planId == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("limit_remind_sp_name", Context.MODE_PRIVATE);
        String json = sp.getString(planId, null);
        // Removed before parsing, so the booking is gone even if a later step fails, and
        // handleLimitPlan finds nothing to arm again.
        sp.edit().remove(planId).apply();
        if (json == null) {
            return;
        }
        // The plan may be null for some stored text; the title then falls back to the app name.
        FreePlan plan = new Gson().fromJson(json, FreePlan.class);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Notification channels exist from Android 8 on. Creating an existing channel again does
        // not duplicate it, so this runs on every alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Null when the package has no launcher activity; the notification then has no tap action.
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Like the alarm, the request code is the plan id's hash, so different plans keep separate
        // intents.
        PendingIntent contentIntent = open == null ? null : PendingIntent.getActivity(context, planId.hashCode(), open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String title = plan != null && plan.getTabTitle() != null ? plan.getTabTitle() : context.getString(R.string.app_name);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText("限时免费开始了，快来抢书吧")
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        // Uses the same id for the same plan, so a repeated alarm replaces the notification
        // already shown instead of adding another.
        manager.notify(planId.hashCode(), builder.build());
    }
}
