/*
 * Shows a re-opt-in dialog for two third-party components and records the user's answer in the
 * given SharedPreferences. startReoptinDialog asks the state holder which components need asking,
 * clears each one's first-time flag on its first showing, and shows the never-ask button from a
 * later showing onward. Accept stores the terms ids from remote config, clears the defer timestamp
 * and calls the listener. Later stores a timestamp three days ahead, and never-ask sets a flag and
 * clears the timestamp. showDialogBasedOnTimestamp turns a stored defer timestamp into a yes/no
 * for one mode.
 */
package com.elvelor.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.elvelor.R;

import java.util.Calendar;

public class ThirdpartyTermsDialogHelper {

    private static final String TAG = "TermsDialogHelper";
    /**
     * Keys into the passed SharedPreferences; the first-time flags read as true when absent, and a
     * later-timestamp of 0 means no deferral is pending.
     */
    public static final String OS_FIRST_TIME_SHOWN = "os_first_time_shown";
    public static final String CU_FIRST_TIME_SHOWN = "cu_first_time_shown";
    public static final String OS_NEVER_ASK_AGAIN = "cu_never_ask_again";
    public static final String CU_NEVER_ASK_AGAIN = "os_never_ask_again";
    public static final String OS_LATER_TIMESTAMP = "os_later_timestamp";
    public static final String CU_LATER_TIMESTAMP = "cu_later_timestamp";
    /**
     * These two keys name both the remote config values that are read and the preference entries
     * they are copied into.
     */
    public static final String CU_TERMS_ID = "cu_terms_id";
    public static final String OS_TERMS_ID = "os_terms_id";
    /**
     * Mode values accepted by showDialogBasedOnTimestamp; any other int falls through the switch
     * and yields true.
     */
    public static final int CUEBIC = 1, OPENSIGNAL = 2;
    /**
     * Static and replaced on every startReoptinDialog call; the accept handler reads it at click
     * time, so an earlier dialog's accept reaches the most recently passed listener.
     */
    private static InitThirdPartyListener initThirdPartyListener;

    /**
     * Returns as soon as the dialog is shown; apart from clearing first-time flags here, every
     * preference write happens in the three click handlers.
     */
    public static void startReoptinDialog(Context context, SharedPreferences sp, ThirdpartyStateHolder thirdpartyStateHolder, FirebaseRemoteConfig firebaseRemoteConfig, InitThirdPartyListener listener) {
        initThirdPartyListener = listener;
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_terms_update_optin, null));
        // Only outside touches are blocked; the dialog stays cancelable by back, which dismisses
        // it with none of the handlers run and nothing stored.
        dialog.setCanceledOnTouchOutside(false);
        // The window layout is set after setContentView so the dialog spans the screen width and
        // wraps its height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);

        Button acceptBtn = dialog.findViewById(R.id.update_optin_accept_btn);
        TextView ignoreBtn = dialog.findViewById(R.id.update_optin_later_btn);
        TextView neverAskBtn = dialog.findViewById(R.id.update_optin_never_ask_again_btn);
        TextView appNameText = dialog.findViewById(R.id.update_optin_app_name);
        TextView updateOptinBody = dialog.findViewById(R.id.update_optin_body);
        // Without LinkMovementMethod, links in the body text would render but not respond to taps.
        updateOptinBody.setMovementMethod(LinkMovementMethod.getInstance());

        ImageView appIcon = dialog.findViewById(R.id.update_optin_icon);
        appIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_launcher));
        appNameText.setText(context.getResources().getString(R.string.in_app_name));

        Log.d(TAG, "startReoptinDialog: ");
        // First showing: the flag reads true (absent) and is cleared, leaving never-ask as the
        // layout defines it; second showing: the flag reads false and the button is made visible.
        // Either component alone can reveal the shared button.
        if (thirdpartyStateHolder.isOsShowDialog()) {
            if (sp.getBoolean(OS_FIRST_TIME_SHOWN, true)) {
                sp.edit().putBoolean(OS_FIRST_TIME_SHOWN, false).apply();
            } else {
                Log.d(TAG, "startReoptinDialog: cu show never");
                neverAskBtn.setVisibility(View.VISIBLE);
            }
        }
        if (thirdpartyStateHolder.isCuShowDialog()) {
            if (sp.getBoolean(CU_FIRST_TIME_SHOWN, true)) {
                sp.edit().putBoolean(CU_FIRST_TIME_SHOWN, false).apply();
            } else {
                Log.d(TAG, "startReoptinDialog: cu show never");
                neverAskBtn.setVisibility(View.VISIBLE);
            }
        }

        // Both terms ids are stored on accept, even when only one component was flagged for the
        // dialog.
        acceptBtn.setOnClickListener(v -> {
            sp.edit().putLong(CU_TERMS_ID, firebaseRemoteConfig.getLong(CU_TERMS_ID)).apply();
            sp.edit().putLong(OS_TERMS_ID, firebaseRemoteConfig.getLong(OS_TERMS_ID)).apply();

            // Resetting the first-time flag to true means a later re-opt-in starts again without
            // the never-ask button; when both components are flagged, the CU listener call runs
            // before the OS one.
            if (thirdpartyStateHolder.isCuShowDialog()) {
                sp.edit().putLong(CU_LATER_TIMESTAMP, 0).apply();
                sp.edit().putBoolean(CU_FIRST_TIME_SHOWN, true).apply();
                Log.d(TAG, "startReoptinDialog: init elnezo");
                initThirdPartyListener.initElnezoResult();
            }
            if (thirdpartyStateHolder.isOsShowDialog()) {
                sp.edit().putLong(OS_LATER_TIMESTAMP, 0).apply();
                sp.edit().putBoolean(OS_FIRST_TIME_SHOWN, true).apply();
                Log.d(TAG, "startReoptinDialog: init opensignal");
                initThirdPartyListener.initOpenSignalResult();
            }

            dialog.dismiss();
        });

        ignoreBtn.setOnClickListener(v -> {
            // Adds three calendar days to now, so across a clock change the gap can differ from
            // exactly 72 hours.
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, 3);
            long date = c.getTimeInMillis();

            if (thirdpartyStateHolder.isOsShowDialog())
                sp.edit().putLong(OS_LATER_TIMESTAMP, date).apply();
            if (thirdpartyStateHolder.isCuShowDialog())
                sp.edit().putLong(CU_LATER_TIMESTAMP, date).apply();

            dialog.dismiss();
        });

        neverAskBtn.setOnClickListener(v -> {
            if (thirdpartyStateHolder.isOsShowDialog()) {
                Log.d(TAG, "startReoptinDialog: never ask opensignal");
                sp.edit().putBoolean(OS_NEVER_ASK_AGAIN, true).apply();
                // Clearing the timestamp makes showDialogBasedOnTimestamp report true for this
                // mode; the never-ask flag itself is not consulted by that method.
                sp.edit().putLong(OS_LATER_TIMESTAMP, 0).apply();
            }
            if (thirdpartyStateHolder.isCuShowDialog()) {
                Log.d(TAG, "startReoptinDialog: never ask elnezo");
                sp.edit().putBoolean(CU_NEVER_ASK_AGAIN, true).apply();
                sp.edit().putLong(CU_LATER_TIMESTAMP, 0).apply();
            }
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * True when no timestamp is stored (0) or when now is past it. Example: later pressed at time
     * T stores T plus three days; a check one day after T gives false, one just after T plus three
     * days gives true.
     */
    public static boolean showDialogBasedOnTimestamp(SharedPreferences sp, int mode) {
        boolean isShow = true;
        switch (mode) {
            case CUEBIC:
                if (sp.getLong(CU_LATER_TIMESTAMP, 0) != 0)
                    isShow = checkTimestamp(sp.getLong(CU_LATER_TIMESTAMP, 0));
                break;

            case OPENSIGNAL:
                if (sp.getLong(OS_LATER_TIMESTAMP, 0) != 0)
                    isShow = checkTimestamp(sp.getLong(OS_LATER_TIMESTAMP, 0));
                break;
        }
        Log.d(TAG, "showDialogBasedOnTimestamp: " + isShow);
        return isShow;
    }

    /**
     * Strictly greater, so a check at exactly the stored millisecond still returns false.
     */
    private static boolean checkTimestamp(long date) {
        Log.d(TAG, "checkTimestamp: ");
        return Calendar.getInstance().getTimeInMillis() > date;
    }

    /**
     * Accept calls initElnezoResult for a flagged CU component and initOpenSignalResult for a
     * flagged OS component, so one accept can call both.
     */
    public interface InitThirdPartyListener {
        void initElnezoResult();

        void initOpenSignalResult();
    }
}
