/*
 * Decides when to show a rate-the-app dialog and shows it. monitor records one launch per call,
 * plus the install time on the first call, in "app_rate_prefs". showRateDialogIfMeetsConditions
 * checks those records against the thresholds held by the singleton that with() built. Button
 * clicks write the outcome back to the same file and are forwarded to the optional listener.
 */
package com.elvelor.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.elvelor.R;

/**
 * Counts the app's launches and asks for a rating once it has been launched often enough and
 * installed long enough. "Later" asks again after the remind interval; "no thanks" and "rate" end
 * the asking.
 */
public class AppRate {

    private static final String PREFS_NAME = "app_rate_prefs";
    private static final String KEY_INSTALL_DATE = "install_date";
    private static final String KEY_LAUNCH_TIMES = "launch_times";
    private static final String KEY_REMIND_DATE = "remind_date";
    private static final String KEY_AGREE_SHOW_DIALOG = "agree_show_dialog";
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    /**
     * Replaced in with() when a different application context is passed. The static show method
     * reads whichever instance is held.
     */
    private static AppRate singleton;

    private final Context context;
    /**
     * Thresholds in days and launches. The setters return this so they chain after with().
     */
    private int installDays = 10;
    private int launchTimes = 10;
    private int remindInterval = 1;
    private boolean showNeutralButton = true;
    private boolean debug = false;
    private OnClickButtonListener listener;

    private AppRate(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppRate with(Context context) {
        if (singleton == null || singleton.context != context.getApplicationContext()) {
            singleton = new AppRate(context);
        }
        return singleton;
    }

    public AppRate setInstallDays(int installDays) {
        this.installDays = installDays;
        return this;
    }

    public AppRate setLaunchTimes(int launchTimes) {
        this.launchTimes = launchTimes;
        return this;
    }

    public AppRate setRemindInterval(int remindInterval) {
        this.remindInterval = remindInterval;
        return this;
    }

    public AppRate setShowNeutralButton(boolean showNeutralButton) {
        this.showNeutralButton = showNeutralButton;
        return this;
    }

    public AppRate setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public AppRate setOnClickButtonListener(OnClickButtonListener listener) {
        this.listener = listener;
        return this;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Counts one launch; the first one also stores the install date.
     */
    public void monitor() {
        SharedPreferences prefs = prefs();
        // One editor carries both writes, so the first launch stores its install date and the
        // count 1 together.
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(KEY_INSTALL_DATE)) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1).apply();
    }

    private boolean shouldShowRateDialog() {
        SharedPreferences prefs = prefs();
        long now = System.currentTimeMillis();
        // All four checks must hold. With the defaults, the launch check passes from the tenth
        // recorded launch. The age check passes once the stored install date is 10 × DAY_MS =
        // 864,000,000 ms old. A missing remind date reads as 0, so the interval check passes until
        // "later" is clicked. A missing install date reads as now, which fails the age check while
        // installDays is above 0.
        return prefs.getBoolean(KEY_AGREE_SHOW_DIALOG, true)
                && prefs.getInt(KEY_LAUNCH_TIMES, 0) >= launchTimes
                && now - prefs.getLong(KEY_INSTALL_DATE, now) >= installDays * DAY_MS
                && now - prefs.getLong(KEY_REMIND_DATE, 0) >= remindInterval * DAY_MS;
    }

    /**
     * Shows the rate dialog when the conditions are met, or always in debug mode.
     */
    public static boolean showRateDialogIfMeetsConditions(Activity activity) {
        // Without an earlier with() there is no instance and nothing is shown. Debug mode skips
        // every stored condition.
        boolean show = singleton != null && (singleton.debug || singleton.shouldShowRateDialog());
        if (show) {
            singleton.showRateDialog(activity);
        }
        return show;
    }

    private void showRateDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_dialog_title)
                .setMessage(R.string.rate_dialog_message)
                .setPositiveButton(R.string.rate_dialog_ok, (dialog, which) -> {
                    // Rate and no thanks both store false under KEY_AGREE_SHOW_DIALOG, which fails
                    // the first check from then on.
                    prefs().edit().putBoolean(KEY_AGREE_SHOW_DIALOG, false).apply();
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                    clicked(which);
                })
                .setNegativeButton(R.string.rate_dialog_no, (dialog, which) -> {
                    prefs().edit().putBoolean(KEY_AGREE_SHOW_DIALOG, false).apply();
                    clicked(which);
                });
        if (showNeutralButton) {
            builder.setNeutralButton(R.string.rate_dialog_cancel, (dialog, which) -> {
                // Later only stamps the remind date, so the dialog can come back once
                // remindInterval days have passed from now and the other checks still hold.
                prefs().edit().putLong(KEY_REMIND_DATE, System.currentTimeMillis()).apply();
                clicked(which);
            });
        }
        builder.show();
    }

    private void clicked(int which) {
        if (listener != null) {
            // which is the clicked button's DialogInterface constant: BUTTON_POSITIVE,
            // BUTTON_NEGATIVE or BUTTON_NEUTRAL.
            listener.onClickButton(which);
        }
    }
}
