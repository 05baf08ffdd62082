// Stand-in for the Calldorado SDK's notifications (the SDK is not served).
package com.calldorado.util;

import android.content.Context;

public class NotificationUtil {

    public static void sendOverlayNotification(Context context) {
    }

    public static void initAftercallNotificationList(com.calldorado.configs.Configs configs) {
    }

    public static void scheduleReoptinNotifications(Context context) {
    }
}
