/*
 * Schedules DAUAlarmReceiver to run once a day, with the first run one day after the call.
 */
package com.elvelor.dau;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * One inexact daily alarm that runs the third parties. Registering again replaces it.
 */
public class DAUAlarmManagerHelper {

    public static void registerAlarm(Context context) {
        Intent intent = new Intent(context, DAUAlarmReceiver.class);
        // The same request code and intent give the same PendingIntent, so the alarm manager
        // replaces the earlier alarm instead of adding one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC alarms do not wake a sleeping device, and the inexact form lets the system batch
        // them, so delivery can drift from the set time. The first run is due INTERVAL_DAY
        // (86,400,000 ms) after now.
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
