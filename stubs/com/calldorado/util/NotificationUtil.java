// Stand-in for the Calldorado SDK's notifications (the SDK is not served): counts the overlay
// reminders asked for.
package com.calldorado.util;

import android.content.Context;

public class NotificationUtil {
    private static int overlayNotifications;

    public static void sendOverlayNotification(Context context) {
        overlayNotifications++;
    }

    public static void initAftercallNotificationList(com.calldorado.configs.Configs configs) {
    }

    public static void scheduleReoptinNotifications(Context context) {
    }

    public static int getOverlayNotifications() {
        return overlayNotifications;
    }
}
