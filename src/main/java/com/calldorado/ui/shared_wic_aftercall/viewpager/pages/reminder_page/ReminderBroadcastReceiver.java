/*
 * Posts one notification for each alarm intent it receives. The title comes from the
 * "reminder_content" extra and the notification number from "reminder_id". On Android O and later
 * a notification needs a channel, so "cdo_reminders" is made sure to exist before the notification
 * is built. Earlier versions ignore the channel ID.
 */
package com.calldorado.ui.shared_wic_aftercall.viewpager.pages.reminder_page;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.calldorado.android.R;

/**
 * A reminder's alarm: shows the reminder as a notification.
 */
public class ReminderBroadcastReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "cdo_reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose ID already exists does not add a second one, so this can
            // run on every alarm.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.cdo_reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.cdo_ic_reminder)
                .setContentTitle(intent.getStringExtra("reminder_content"))
                .setAutoCancel(true);
        // A missing "reminder_id" falls back to 0. A later reminder with the same ID replaces the
        // notification still shown instead of adding another.
        NotificationManagerCompat.from(context).notify(intent.getIntExtra("reminder_id", 0), builder.build());
    }
}
