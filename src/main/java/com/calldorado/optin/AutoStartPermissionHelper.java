/*
 * Finds out whether the device maker is one of three that have a known auto-start screen, and
 * opens that screen through an explicit component; genericSettings opens the app's details page
 * instead. Each maker check compares a fixed lowercase name with Build.MANUFACTURER, ignoring
 * case. requestPermission picks the first matching component in a fixed order and returns false
 * when none matches or the component is not installed.
 */
package com.calldorado.optin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The auto-start settings of the vendors that stop apps from starting in the background, told
 * apart by Build.MANUFACTURER.
 */
public class AutoStartPermissionHelper {

    /**
     * Package and activity of each maker's auto-start screen; requestPermission checks that the
     * activity exists before starting it.
     */
    private static final ComponentName HUAWEI = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
    private static final ComponentName OPPO = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
    private static final ComponentName XIAOMI = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");

    private final Context context;

    private AutoStartPermissionHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns a new instance on every call; nothing is cached.
     */
    public static AutoStartPermissionHelper getInstance(Context context) {
        return new AutoStartPermissionHelper(context);
    }

    private static boolean isManufacturer(String name) {
        return name.equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isManufacturaHuawei() {
        return isManufacturer("huawei");
    }

    public boolean isManufacturaOppo() {
        return isManufacturer("oppo");
    }

    public boolean isManufacturaXiaomi() {
        return isManufacturer("xiaomi");
    }

    public boolean isAutoStartManufacture() {
        // True for any of the three makers, which are the same ones requestPermission has a
        // component for.
        return isManufacturaHuawei() || isManufacturaOppo() || isManufacturaXiaomi();
    }

    /**
     * Opens the vendor's auto-start settings; false when the device has no such screen.
     */
    public boolean requestPermission(Context context) {
        ComponentName component = isManufacturaHuawei() ? HUAWEI : isManufacturaOppo() ? OPPO : isManufacturaXiaomi() ? XIAOMI : null;
        if (component == null) {
            return false;
        }
        try {
            // getActivityInfo throws NameNotFoundException when the component is not installed,
            // and that becomes a false result before startActivity is reached.
            context.getPackageManager().getActivityInfo(component, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // Starts the activity with the context argument, not the one held by the instance.
        context.startActivity(new Intent().setComponent(component));
        return true;
    }

    /**
     * The app's own page in the system settings.
     */
    public void genericSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets the stored context start the activity even when it is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
