/*
 * Static helpers for the opt-in flow: checking which permission pages still need the user,
 * deciding when a re-opt-in or consent-update prompt is due, comparing a received third-party list
 * with the stored one, building clickable text spans, posting the re-opt-in notification, and
 * guessing whether the user falls under CCPA. Nearly all state lives outside this class: the
 * PreferencesManager singleton, the default SharedPreferences and ThirdPartyList's stored copy,
 * which each call reads afresh. checkPermissions is the common core behind the page-selection and
 * all-accepted checks. The one piece of state kept here is the static isCCPA flag, which an
 * asynchronous IP lookup sets.
 */
package com.calldorado.optin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.calldorado.Calldorado;
import com.calldorado.optin.lists.ThirdPartyList;
import com.calldorado.optin.model.LinkifyModel;
import com.calldorado.optin.model.ThirdParty;
import com.calldorado.optin.pages.ChinesePage;
import com.calldorado.optin.pages.LocationPage;
import com.calldorado.optin.pages.OverlayPage;
import com.calldorado.optin.pages.WelcomePage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.READ_CALL_LOG;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_PHONE_STATE;

public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    /**
     * Key of a legacy default-SharedPreferences string that holds one digit per permission: phone,
     * contacts and location, in that order.
     */
    private static final String OLD_CDO_PERMISSION_PREF = "permissionDeniedDoNotAskAgainStatus";
    /**
     * Digit values used in that legacy string; only a digit equal to the granted value counts as
     * granted.
     */
    private static final int OLD_CDO_PERMISSION_DENIED = 1;
    private static final int OLD_CDO_PERMISSION_GRANTED = 0;

    /**
     * Set to true only by the response handler in isCCPAUserFromIp, and nothing shown resets it,
     * so once set it stays true for the life of the process.
     */
    public static boolean isCCPA = false;
    /**
     * The same id has to be used both for creating the channel and for the notification builder,
     * or on API 26 and later the notification goes to a channel that does not exist.
     */
    public static String REOPTIN_CHANNEL_ID = "11443365";
    public static String NOTIFICATION_EXTRA = "from_notification";
    /**
     * The id is fixed, so a new re-opt-in notification replaces the one already shown instead of
     * stacking next to it.
     */
    public static int REOPTIN_NOTIFICATION_ID = 114234;
    /**
     * Format is "from-to" in 24-hour clock hours, with the end hour excluded; timeToReoptin splits
     * it on the dash.
     */
    private static final String DEFAULT_REOPTIN_HOURS_INTERVAL = "9-11";
    /**
     * Comma-separated day offsets counted from the first opt-in date; timeToReoptin fires only on
     * days whose offset matches.
     */
    private static final String DEFAULT_REOPTIN_DAYS = "0,1,3";

    /**
     * Makes the whole input string one clickable, bold span in the primary color. An empty string
     * comes back as a plain SpannableString with no span, so nothing can be clicked.
     */
    public static SpannableString highLightTextAndAddUrl(final Context context, final LinkifyClickCallback clickCallback, final String stringToHighlight, final String url, final String clickEventToDispatch) {
        Log.i(TAG, "Url = " + url+", inputString = "+stringToHighlight);

        SpannableString spannable = new SpannableString(stringToHighlight);
        if(stringToHighlight.length()>0) {
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The callback runs before the URL is opened and may be null; the stat event
                    // is only sent when an event name was passed.
                    if (clickCallback != null) {
                        clickCallback.onClick(stringToHighlight);
                    }
                    launchUrl(context, url);
                    if (clickEventToDispatch != null) {
                        Calldorado.sendStat(context, clickEventToDispatch);
                    }
                }

                // Draws the link in the stored primary color, bold, with no underline, in place of
                // the default link styling.
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    Log.d(TAG, "updateDrawState: ");
                    ds.setColor(getPrimaryColor(context));
                    ds.setUnderlineText(false);
                    ds.setTypeface(Typeface.DEFAULT_BOLD);
                }
            }, 0, stringToHighlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return spannable;
    }

    /**
     * The literal "optin_more_info_data" does not open a browser; it opens the CCPA screen. Any
     * other value is parsed as a URI and handed to a browsable ACTION_VIEW activity.
     */
    private static void launchUrl(Context context, String url) {
        if(url.equals("optin_more_info_data")) {
            OptinApi.Legality.startCcpaActivity(context);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
    }

    /**
     * Checks by exact string equality whether this package's manifest requests the permission; a
     * NameNotFoundException logs and gives false.
     */
    public static boolean isPermissionInManifest(Context context, String permission) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = null;
            if (packageInfo != null) {
                requestedPermissions = packageInfo.requestedPermissions;
            }
            for (String requestedPermission : requestedPermissions) {
                if (requestedPermission.equals(permission)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same lookup as isPermissionInManifest, kept under a second name.
     */
    public static boolean isPermissionOnManifest(Context context, String permission) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = null;
            if (packageInfo != null) {
                requestedPermissions = packageInfo.requestedPermissions;
            }
            for (String requestedPermission : requestedPermissions) {
                if (requestedPermission.equals(permission)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns 0 whenever the lookup throws, so callers must not read 0 as a real target SDK.
     */
    public static int getTargetSdk(Context context) {
        int targetSdkVersion = 0;
        try {
            targetSdkVersion = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), 0).targetSdkVersion;
        } catch (Exception e) {
            // keep default
            e.printStackTrace();
        }
        return targetSdkVersion;
    }

    /**
     * No stored preference, or a stored value shorter than three characters, marks the permissions
     * as never asked.
     */
    public static OldPermission getCalldoradoOptinStatus(Activity activity) {
        OldPermission oldPermission = new OldPermission();
        // The value's position decides the permission. For example "010" gives phone granted,
        // contacts not granted and location granted; a non-digit character does not equal the
        // granted value, so it counts as not granted, and characters after the third are ignored.
        if (PreferenceManager.getDefaultSharedPreferences(activity).contains(OLD_CDO_PERMISSION_PREF)) {

            String deniedPermissions = PreferenceManager.getDefaultSharedPreferences(activity).getString(OLD_CDO_PERMISSION_PREF, null);

            if (deniedPermissions == null) {
                oldPermission.setPermissionsNeverAsked(true);

            } else if (deniedPermissions.length() >= 3) {
                boolean permissionPhoneGranted = Character.getNumericValue(deniedPermissions.charAt(0)) == OLD_CDO_PERMISSION_GRANTED;
                boolean permissionContactGranted = Character.getNumericValue(deniedPermissions.charAt(1)) == OLD_CDO_PERMISSION_GRANTED;
                boolean permissionLocationGranted = Character.getNumericValue(deniedPermissions.charAt(2)) == OLD_CDO_PERMISSION_GRANTED;

                oldPermission.setPhoneAccepted(permissionPhoneGranted);
                oldPermission.setContactAccepted(permissionContactGranted);
                oldPermission.setLocationAccepted(permissionLocationGranted);
            } else {
                oldPermission.setPermissionsNeverAsked(true);
            }
        } else {
            oldPermission.setPermissionsNeverAsked(true);
        }

        return oldPermission;
    }

    public static Drawable changeDrawableColor(Drawable drawable, int color) {
        // A multiplier of opaque black sets every pixel's RGB to zero and the added color then
        // replaces it, so the drawable takes on a flat tint while LightingColorFilter leaves alpha
        // as it was. The drawable passed in is changed and returned; null passes straight through.
        ColorFilter filter = new LightingColorFilter((Color.parseColor("#FF000000")), color);
        if (drawable != null) {
            drawable.setColorFilter(filter);
        }
        return drawable;
    }

    /**
     * Rounds up, then takes the absolute value: 3dp at density 1.5 is 4.5, which gives 5 px, and a
     * negative dp gives a positive size.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics())));
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Builds a multi-line debug string; with null data only the two comparison lines appear, and
     * extras that are missing print as null or false.
     */
    public static String prettyStatusOptinString(int optin_req_code, int req_code, int status_code, Intent data) {
        StringBuilder result = new StringBuilder();

        result.append("optin_req_code = ").append(optin_req_code == req_code).append("\n");
        result.append("result_ok = ").append(status_code == Activity.RESULT_OK).append("\n");

        if (data != null) {
            result.append("drop_out_step = ").append(data.getStringExtra("drop_out_step")).append("\n");
            result.append("drop_out_source = ").append(data.getStringExtra("drop_out_source")).append("\n");

            result.append("status_consent_eula_granted = ").append(data.getBooleanExtra("status_consent_eula_granted", false)).append("\n");
            result.append("status_consent_pp_granted = ").append(data.getBooleanExtra("status_consent_pp_granted", false)).append("\n");
        }


        return result.toString();
    }

    /**
     * Returns null when the intent is null, when the bundle is missing or when the list inside it
     * is missing; a present but empty list gives an empty ThirdPartyList.
     */
    public static ThirdPartyList parseThirdPartyList(Intent intent) {
        if (intent != null) {

            Bundle bundle = intent.getBundleExtra("THIRD_PARTY_LIST_BUNDLE");
            ArrayList<Parcelable> parcelableArrayList = bundle == null ? null : bundle.getParcelableArrayList("EXTRA_THIRD_PARTY_LIST");

            ThirdPartyList parsedList = new ThirdPartyList();

            if (parcelableArrayList != null) {
                for (Parcelable parcelable : parcelableArrayList) {
                    // Each element must be a ThirdParty; any other Parcelable fails the cast with
                    // a ClassCastException.
                    parsedList.add((ThirdParty) parcelable);
                }
            } else {
                Log.e(TAG, "parseThirdPartyList parsable list is null!");
                return null;
            }
            return parsedList;

        } else {
            Log.e(TAG, "parseThirdPartyList intent is null!");
        }
        return null;
    }

    /**
     * Reports true as soon as a party present in both lists, matched by name ignoring case, has a
     * different consent id or a different EULA, partners or privacy-policy URL. URL comparisons
     * ignore case. Parties found in only one of the lists never count, and a null or empty new
     * list gives false.
     */
    public static boolean termsHasBeenUpdated(OptinActivity optinActivity, ThirdPartyList thirdPartyListNew) {
        boolean termsHaveBeenUpdated = false;
        if (thirdPartyListNew != null && !thirdPartyListNew.isEmpty()) {
            ThirdPartyList thirdPartyListLocal = ThirdPartyList.restoreListFromPref(optinActivity);

            Log.d(TAG, "compareThirdPartyListToLocal: localList " + thirdPartyListLocal.toStringOneLiner());
            Log.d(TAG, "compareThirdPartyListToLocal: newThirdPartyList " + thirdPartyListNew.toStringOneLiner());

            // The loop is nested, new list outside and stored list inside, so the cost is the
            // product of the two sizes and the first difference ends the search.
            for (ThirdParty partyNew : thirdPartyListNew) {
                for (ThirdParty partyLocal : thirdPartyListLocal) {

                    if (partyNew.getName().equalsIgnoreCase(partyLocal.getName())) {

                        if (partyNew.getConsentId() != partyLocal.getConsentId()) {
                            Log.d(TAG, "compareThirdPartyListToLocal: we got new terms for " + partyNew.getName());
                            return true;
                        } else if (!partyNew.getUrls().getEula().equalsIgnoreCase(partyLocal.getUrls().getEula())) {
                            Log.d(TAG, "compareThirdPartyListToLocal: we got new eula url terms for " + partyNew.getName());
                            return true;
                        } else if (!partyNew.getUrls().getPartners().equalsIgnoreCase(partyLocal.getUrls().getPartners())) {
                            Log.d(TAG, "compareThirdPartyListToLocal: we got new partner url terms for " + partyNew.getName());
                            return true;
                        } else if (!partyNew.getUrls().getPrivacyPolicy().equalsIgnoreCase(partyLocal.getUrls().getPrivacyPolicy())) {
                            Log.d(TAG, "compareThirdPartyListToLocal: we got new PP url terms for " + partyNew.getName());
                            return true;
                        }
                    }
                }
            }

        } else {
            Log.e(TAG, "compareThirdPartyListToLocal: list is null or empty");
            return false;
        }
        return termsHaveBeenUpdated;
    }

    /**
     * Uses the same matching rules as termsHasBeenUpdated but returns the first party from the new
     * list that needs consent, and also counts a stored party flagged as consent-later. When no
     * party needs consent, or the list is null or empty, it returns null.
     */
    public static ThirdParty getThirdpartyThatNeedsConsent(Context context, ThirdPartyList thirdPartyListNew) {
        if (thirdPartyListNew != null && !thirdPartyListNew.isEmpty()) {
            ThirdPartyList thirdPartyListLocal = ThirdPartyList.restoreListFromPref(context);

            Log.d(TAG, "getThirdpartyThatNeedsConsent: localList " + thirdPartyListLocal.toStringOneLiner());
            Log.d(TAG, "getThirdpartyThatNeedsConsent: newThirdPartyList " + thirdPartyListNew.toStringOneLiner());

            for (ThirdParty partyNew : thirdPartyListNew) {
                for (ThirdParty partyLocal : thirdPartyListLocal) {

                    if (partyNew.getName().equalsIgnoreCase(partyLocal.getName())) {

                        if (partyNew.getConsentId() != partyLocal.getConsentId()) {
                            Log.d(TAG, "getThirdpartyThatNeedsConsent: we got new terms for " + partyNew.getName());
                            return partyNew;
                        } else if (!partyNew.getUrls().getEula().equalsIgnoreCase(partyLocal.getUrls().getEula())) {
                            Log.d(TAG, "getThirdpartyThatNeedsConsent: we got new eula url terms for " + partyNew.getName());
                            return partyNew;
                        } else if (!partyNew.getUrls().getPartners().equalsIgnoreCase(partyLocal.getUrls().getPartners())) {
                            Log.d(TAG, "getThirdpartyThatNeedsConsent: we got new partner url terms for " + partyNew.getName());
                            return partyNew;
                        } else if (!partyNew.getUrls().getPrivacyPolicy().equalsIgnoreCase(partyLocal.getUrls().getPrivacyPolicy())) {
                            Log.d(TAG, "getThirdpartyThatNeedsConsent: we got new PP url terms for " + partyNew.getName());
                            return partyNew;
                        } else if (partyLocal.isConsentLater()) {
                            Log.d(TAG, "getThirdpartyThatNeedsConsent: we got consent later terms for " + partyNew.getName());
                            return partyNew;
                        }
                    }
                }
            }


        } else {
            Log.e(TAG, "compareThirdPartyListToLocal: list is null or empty");
        }
        return null;
    }

    public static ThirdParty getThirdpartyConsentLater(Context context, ThirdPartyList thirdPartyListNew){
        if (thirdPartyListNew != null && !thirdPartyListNew.isEmpty()) {
            ThirdPartyList thirdPartyListLocal = ThirdPartyList.restoreListFromPref(context);

            Log.d(TAG, "getThirdpartyConsentLater: localList " + thirdPartyListLocal.toStringOneLiner());
            Log.d(TAG, "getThirdpartyConsentLater: newThirdPartyList " + thirdPartyListNew.toStringOneLiner());

            for (ThirdParty partyLocal : thirdPartyListLocal) {
                partyLocal.isConsentLater();
            }
        } else {
            Log.e(TAG, "compareThirdPartyListToLocal: list is null or empty");
        }

        return null;
    }

    /**
     * Returns the tag of the first page whose requirements are not met, or null when every page
     * passes. Order matters: welcome, then location, then overlay, then the auto-start page.
     */
    public static String whichPageToShowTheUpdateDialogOn(Activity activity) {
        String fragmentTag = null;

        fragmentTag = checkPermissions(activity, WelcomePage.TAG);

        if (fragmentTag == null) {
            fragmentTag = checkPermissions(activity, LocationPage.TAG);
        }

        // On this path the overlay page is only checked on API 29 and later, so on older devices a
        // missing overlay permission does not pick a page here.
        if (fragmentTag == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            fragmentTag = checkPermissions(activity, OverlayPage.TAG);
        }

        if (fragmentTag == null) {
            fragmentTag = checkPermissions(activity, ChinesePage.TAG);
        }

        return fragmentTag;
    }

    /**
     * Same chain as whichPageToShowTheUpdateDialogOn except that the overlay page is checked on
     * every API level, with checkPermissions itself skipping it below API 23.
     */
    public static String whichPageToShowTheReoptinUpdateDialogOn(Activity activity) {
        String fragmentTag = null;

        fragmentTag = checkPermissions(activity, WelcomePage.TAG);

        if (fragmentTag == null) {
            fragmentTag = checkPermissions(activity, LocationPage.TAG);
        }
        if (fragmentTag == null) {
            fragmentTag = checkPermissions(activity, OverlayPage.TAG);
        }

        if (fragmentTag == null) {
            fragmentTag = checkPermissions(activity, ChinesePage.TAG);
        }
        return fragmentTag;
    }

    /**
     * Returns null when the page named by key has nothing left to ask for and otherwise returns a
     * page tag; keys are compared ignoring case, and an unknown key gives null.
     */
    @SuppressLint("LogNotTimber")
    private static String checkPermissions(Activity activity, String key) {
        boolean areGranted = false;
        Log.d(TAG, "checkPermissions: for " + key);
        // Below API 23 only the accepted terms count. From API 23 on, phone state, contacts, call
        // log (only when the manifest requests it), the privacy policy and the EULA must all be
        // granted or accepted.
        if (WelcomePage.TAG.equalsIgnoreCase(key)) {

            Log.d(TAG, "checkPermissions: shouldShowRationale = " + ActivityCompat.shouldShowRequestPermissionRationale(activity, READ_PHONE_STATE));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Below API 23 only the accepted terms decide the result
                return termsAccepted(activity) ? null : WelcomePage.TAG;
            } else {
                boolean hasContactPermission = false;

                // An app whose manifest does not request READ_CALL_LOG is treated as having it, so
                // that permission cannot keep the welcome page showing.
                if (isPermissionInManifest(activity, READ_CALL_LOG)) {
                    hasContactPermission = ActivityCompat.checkSelfPermission(activity,
                            READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED;
                } else {
                    hasContactPermission = true;
                }

                PreferencesManager preferencesManager = PreferencesManager.getInstance(activity);

                areGranted = ActivityCompat.checkSelfPermission(activity, READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(activity, READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                        && hasContactPermission
                        && preferencesManager.isOptinPrivacyPolicyAccepted()
                        && preferencesManager.isOptinEulaAccepted();


                return areGranted ? null : key;
            }
        } else if (LocationPage.TAG.equalsIgnoreCase(key)) {
            Log.d(TAG, "checkPermissions: Location");

            // Below API 23 runtime location permission does not apply, so the page counts as
            // satisfied.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return null;
            } else {
                areGranted = ActivityCompat.checkSelfPermission(activity, ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                if (areGranted) {
                    return null;
                } else {
                    // The legacy opt-in status is only read for the log line and has no effect on
                    // what is returned.
                    OldPermission oldPermission = getCalldoradoOptinStatus(activity);
                    Log.d(TAG, "checkPermissions: " + oldPermission.toString());

                    return key;
                }
            }
        } else if (OverlayPage.TAG.equalsIgnoreCase(key)) {
            Log.d(TAG, "checkOverlay");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return null;
            } else {
                // The overlay page counts as satisfied only when the app may currently draw over
                // other apps.
                boolean requestedOverlay = Settings.canDrawOverlays(activity);

                if (requestedOverlay) {
                    Log.d(TAG, "checkOverlay: requestedOverlay 1 ");
                    return null;
                } else {
                    Log.d(TAG, "checkOverlay: requestedOverlay 2 ");
                    return key;
                }
            }
        } else if (ChinesePage.TAG.equalsIgnoreCase(key)) {
            // The auto-start page is only relevant on devices that AutoStartPermissionHelper
            // recognises, and there only while the first-CTA flag in PreferencesManager is set.
            boolean isPermissionCheckSet = AutoStartPermissionHelper.getInstance(activity).isAutoStartManufacture();
            if (isPermissionCheckSet) {
                if (PreferencesManager.getInstance(activity).isFirstChineseCTA()) {
                    return ChinesePage.TAG;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }

        return null;
    }

    /**
     * Checks if it is time to show the reoptin dialog
     */
    public static boolean timeToReoptin(Activity activity) {
        // Both settings come from the default SharedPreferences and fall back to the defaults
        // "0,1,3" and "9-11" when they are not stored.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);


        String reoptinDays = prefs.getString("reoptin_days", DEFAULT_REOPTIN_DAYS);
        // Splitting on commas with optional spaces around them, so "0, 1 ,3" gives the entries 0,
        // 1 and 3.
        List<String> daysList = Arrays.asList(reoptinDays.split("\\s*,\\s*"));
        Log.d(TAG, "timeToReoptin: daysList=" + daysList.toString());
        String hoursInterval = prefs.getString("reoptin_hours_interval", DEFAULT_REOPTIN_HOURS_INTERVAL);
        List<String> hoursList = Arrays.asList(hoursInterval.split("\\s*-\\s*"));
        Log.d(TAG, "timeToReoptin: hoursInterval=" + hoursList.toString());

        boolean shouldReoptin = false;

        // A stored timestamp of 0 means no first opt-in has been recorded, so today is used and
        // day offset 0 is the only one that can match.
        long timeInMillis = PreferencesManager.getInstance(activity).getFirstOptinTimestamp();
        if (timeInMillis == 0) timeInMillis = System.currentTimeMillis();
        @SuppressLint("NewApi") LocalDate firstOpenLocalDate =
                new LocalDate(timeInMillis);

        try {
            if (daysList == null || daysList.isEmpty()) {
                Log.d(TAG, "timeToReoptin: dayslist is empty");
            } else {
                Log.d(TAG, "timeToReoptin: running through the days");
                // For example, first opt-in on date D, today D+3 at 10:00, defaults in force:
                // offsets 0 and 1 do not match, offset 3 does, and 10 falls in [9, 11), so the
                // result is true. At 11:00 the same day it would be false.
                for (String dayWithOffsetStringInList : daysList) {
                    // An entry that is not a whole number throws NumberFormatException; the outer
                    // catch handles it, and the result is then whatever the earlier entries set.
                    if (isReoptinDay(firstOpenLocalDate, Integer.valueOf(dayWithOffsetStringInList))) {
                        Log.d(TAG, "timeToReoptin: reoptin day is now!");

                        // Only for logging; the empty catch keeps a short or non-numeric hours
                        // setting from breaking the check that follows.
                        try {
                            Log.d(TAG, "timeToReoptin: hourIntervalOk " + hourIntervalOk(Integer.valueOf(hoursList.get(0)), Integer.valueOf(hoursList.get(1))));
                        } catch (Exception e) {
                        }

                        // At least two entries are needed; anything after the second is ignored,
                        // and a failure to parse sets the result to false for this day.
                        if (!hoursList.isEmpty() && hoursList.size() >= 2 && hoursList.get(0) != null && hoursList.get(1) != null) {

                            try {
                                shouldReoptin = hourIntervalOk(
                                        Integer.valueOf(hoursList.get(0)),
                                        Integer.valueOf(hoursList.get(1)));

                            } catch (Exception e) {
                                e.printStackTrace();
                                shouldReoptin = false;
                            }
                        } else {
                            Log.e(TAG, "reoptinHoursOk: list not ok!");
                            shouldReoptin = false;
                        }
                    } else {
                        Log.d(TAG, "timeToReoptin: not time for reoptin day");
                    }

                    if (shouldReoptin) {
                        // stop at the first day that allows a reoptin
                        break;
                    }
                }
            }

        } catch (Exception e) {
            // Any exception stops the scan, and the method returns the result as it stood, which
            // is false unless an earlier day already matched.
            e.printStackTrace();
        }
        Log.d(TAG, "timeToReoptin: shouldReoptin = " + shouldReoptin);
        return shouldReoptin;
    }

    /**
     * Checks if it is time to show the consent update dialog
     */
    public static boolean timeToShowConsentDialog(Context context) {
        // A consent-update prompt is only due after the EULA and privacy policy have been
        // accepted, and then only while the stored list has a party marked later or never-ask.
        boolean shouldReoptin = false;

        boolean termsAccepted = termsAccepted(context);
        if (termsAccepted) {

            PreferencesManager preferencesManager = PreferencesManager.getInstance(context);

            LocalDate localDate = new LocalDate(preferencesManager.getNewConsentTimestamp());
            // shouldShowConsentDialogThisDay returns true for every date, so as the code stands
            // only the stored third-party list decides the result.
            boolean shouldShowThisDay = shouldShowConsentDialogThisDay(localDate);
            if (shouldShowThisDay) {
                ThirdPartyList thirdPartyList = ThirdPartyList.restoreListFromPref(context);
                Log.d(TAG, "timeToShowConsentDialog: later = " + thirdPartyList.containsThirdpartyLater() + ", never ask = " + thirdPartyList.containsThirdpartyNeverAsk());
                shouldReoptin = thirdPartyList.containsThirdpartyLater() || thirdPartyList.containsThirdpartyNeverAsk();
            } else {
                Log.d(TAG, "timeToShowConsentDialog: not time to show consent dialog");
            }
        } else {
            Log.d(TAG, "timeToShowConsentDialog: terms not accepted");
        }
        Log.d(TAG, "timeToShowConsentDialog: shouldShow = " + shouldReoptin);
        return shouldReoptin;
    }

    private static boolean shouldShowConsentDialogThisDay(LocalDate localDate) {
        return true;
    }

    private static boolean isToday(LocalDate localDate) {
        return LocalDate.now().equals(localDate);
    }

    private static boolean isTomorrow(LocalDate localDate) {
        return LocalDate.now().plusDays(1).equals(localDate);
    }

    /**
     * True only when first-open date plus the offset is exactly today, with Joda's LocalDate built
     * in the default time zone: an offset of 1 matches only the day after the first opt-in.
     */
    @SuppressLint("LogNotTimber")
    private static boolean isReoptinDay(LocalDate firstOpenLocalDate, int reoptinDayLocalCopy) {
        Log.d(TAG, "isReoptinDay: firstOpenLocalDate=" + firstOpenLocalDate.toString());
        Log.d(TAG, "isReoptinDay: nowLocalDate=" + LocalDate.now().toString());

        boolean correctReoptinDay = firstOpenLocalDate.plusDays(reoptinDayLocalCopy).compareTo(LocalDate.now()) == 0;
        Log.d(TAG, "isReoptinDay: correctReoptinDay = " + correctReoptinDay);
        return correctReoptinDay;
    }

    /**
     * A half-open hour range: 9 to 11 matches 09:00 through 10:59. When from is not less than to,
     * as with 22 to 2, no hour can match.
     */
    private static boolean hourIntervalOk(int from, int to) {

        return LocalTime.now().getHourOfDay() >= from
                && LocalTime.now().getHourOfDay() < to;
    }

    @SuppressLint("LogNotTimber")
    private static boolean reoptinDaysOk(long firstOptinTimestamp, List<String> daysList, List<String> hoursList, long lastReoptinTimestamp) {
        // System.currentTimeMillis() - firstOptin = time passed in milliseconds. Convert to days.
        long timeSINCEFirstOptin = System.currentTimeMillis() - firstOptinTimestamp;
        long days = TimeUnit.MILLISECONDS.toDays(timeSINCEFirstOptin);
        int diff = 2;
        if (daysList != null && daysList.size() >= 2) {
            diff = Math.abs(Integer.valueOf(daysList.get(1)) - Integer.valueOf(daysList.get(0)));
        }

        try {
            for (String dayWithOffsetStringInList : daysList) {
                long dayWithOffsetLong = Long.valueOf(dayWithOffsetStringInList);

                Log.d(TAG, "reoptinDaysOk: day in list is = " + dayWithOffsetStringInList + ", dayParsed is = " + days);

                if (dayWithOffsetLong == days) {
                    if (didReoptinToday(lastReoptinTimestamp)) {
                        Log.d(TAG, "reoptinDaysOk: but already did reoptin today!");
                        continue;
                    }
                    Log.d(TAG, "reoptinDaysOk: checking hours!");
                    return reoptinHoursOk(hoursList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            int latestDay = Integer.valueOf(daysList.get(1));

            if (days > latestDay) {
                Log.d(TAG, "reoptinDaysOk 2: day latest in list is = " + latestDay + ", dayParsed is = " + days);

                if (days % diff != 0) {
                    if (didReoptinToday(lastReoptinTimestamp)) {
                        Log.d(TAG, "reoptinDaysOk 2: but already did reoptin today!");
                        return false;
                    }
                    Log.d(TAG, "reoptinDaysOk 2: checking hours!");
                    return reoptinHoursOk(hoursList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    @SuppressLint("LogNotTimber")
    private static boolean didReoptinToday(long timeInMillis) {
        long timeSINCElastReoptin = System.currentTimeMillis() - timeInMillis;
        long days = TimeUnit.MILLISECONDS.toDays(timeSINCElastReoptin);

        return days == 0;
    }

    @SuppressLint("LogNotTimber")
    private static boolean reoptinHoursOk(List<String> hoursList) {
        if (!hoursList.isEmpty() && hoursList.size() >= 2 && hoursList.get(0) != null && hoursList.get(1) != null) {
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            try {
                int reoptinHourHourFrom = Integer.valueOf(hoursList.get(0));
                int reoptinHourHourTo = Integer.valueOf(hoursList.get(1));
                Log.d(TAG, "reoptinHoursOk: current hour = " + hour + ", interval = [" + reoptinHourHourFrom + "-" + reoptinHourHourTo + "]");

                if (hour >= reoptinHourHourFrom && hour < reoptinHourHourTo) {
                    Log.d(TAG, "reoptinHoursOk: true");
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Log.e(TAG, "reoptinHoursOk: list not ok!");
        }
        return false;
    }

    /**
     * Both flags have to be set; resetConsent clears exactly these two.
     */
    public static boolean termsAccepted(Context context) {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);

        boolean termsAccepted = preferencesManager.isOptinEulaAccepted() && preferencesManager.isOptinPrivacyPolicyAccepted();

        return termsAccepted;
    }

    /**
     * Same chain as whichPageToShowTheReoptinUpdateDialogOn, with the overlay check on every API
     * level, reduced to a boolean.
     */
    public static boolean allPermissionsAccepted(Activity activity) {
        String fragmentTag = checkPermissions(activity, WelcomePage.TAG);
        if (fragmentTag == null) {
            fragmentTag = checkPermissions(activity, LocationPage.TAG);
        }
        if (fragmentTag == null) {
            fragmentTag = checkPermissions(activity, OverlayPage.TAG);
        }
        if (fragmentTag == null) {
            fragmentTag = checkPermissions(activity, ChinesePage.TAG);
        }


        return fragmentTag == null;
    }

    /**
     * Clearing both flags makes termsAccepted and the welcome-page check fail, so the terms have
     * to be accepted again.
     */
    public static void resetConsent(Context context) {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        preferencesManager.setOptinEulaAcceptedCommit(false);
        preferencesManager.setOptinPrivacyPolicyAcceptedCommit(false);

    }

    /**
     * For each model, finds the first text wrapped in its marker (the same string opens and
     * closes) and replaces marker, text and marker with the clickable text. For example, with
     * marker "##", "Read ##terms## now" becomes "Read terms now" with "terms" linked.
     */
    public static SpannableStringBuilder highLightTextAndAddUrlPattern(final Context context,
                                                                       final LinkifyClickCallback clickCallback,
                                                                       final String inputString,
                                                                       LinkifyModel... linkifyModels) {

        SpannableStringBuilder result = new SpannableStringBuilder(inputString);

        // Models are applied in turn to the same builder, so each one searches the text as the
        // previous replacements left it; only the first occurrence per model is replaced.
        for (LinkifyModel linkifyModel : linkifyModels) {
            String beginPattern = linkifyModel.getPatternToMatch();
            String endPattern = linkifyModel.getPatternToMatch();

            // Pattern.quote makes the marker match literally, and the lazy group stops at the
            // nearest closing marker; "." does not match line breaks, so a marker pair spread over
            // two lines is not found.
            String patternString = Pattern.quote(beginPattern) + "(.*?)" + Pattern.quote(endPattern);

            Pattern pattern = Pattern.compile(patternString);

            Matcher matcher = pattern.matcher(result);
            if (matcher.find()) {
                String matchedTextToHighlight = matcher.group(1);
                if (matchedTextToHighlight != null) {
                    SpannableString highlightedString = highLightTextAndAddUrl(context, clickCallback,
                            matchedTextToHighlight, linkifyModel.getUrl(), linkifyModel.getClickEventToDispatch());

                    // The whole match, markers included, is replaced; if the markers enclose
                    // nothing, they are simply removed and no span is added.
                    result.replace(matcher.start(), matcher.end(), highlightedString);
                    Log.d(TAG, "highLightTextAndAddUrlPattern: success");
                } else {
                    Log.d(TAG, "highLightTextAndAddUrlPattern: matchedTextToHighlight == null");
                }
            } else {
                Log.d(TAG, "highLightTextAndAddUrlPattern: no match on " + patternString + " found");
            }
        }

        return result;
    }

    /**
     * Sends an explicit broadcast with action "custom_firebase_event" to every receiver that
     * declares it, carrying the event name, the type "firebase" and the text; any exception is
     * logged and dropped.
     */
    @SuppressLint("LogNotTimber")
    public static void sendFirebaseEventIfPossible(@NonNull Context context, String eventName, String fullText) {
        try {
            Intent intent = new Intent("custom_firebase_event");
            // This list is what gets iterated, while isFirebaseEventReceiverPresent runs a second
            // query only to decide whether to send.
            List<ResolveInfo> list = context.getPackageManager().queryBroadcastReceivers(intent, 0);
            if (isFirebaseEventReceiverPresent(context)) {
                Log.d(TAG, "sendFirebaseEventIfPossible()"
                        + "  eventName = " + eventName + ", fullText = " + fullText);
                for (ResolveInfo item : list) {
                    // The same Intent is reused; its component is set again on each pass, so every
                    // broadcast goes to exactly one receiver.
                    ComponentName componentName = new ComponentName(item.activityInfo.applicationInfo.packageName, item.activityInfo.name);
                    intent.putExtra("eventName", eventName);
                    intent.putExtra("eventType", "firebase");
                    intent.putExtra("fullText", fullText);
                    intent.setComponent(componentName);
                    context.sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isFirebaseEventReceiverPresent(@NonNull Context context) {
        Intent intent = new Intent("custom_firebase_event");
        List<ResolveInfo> list = context.getPackageManager().queryBroadcastReceivers(intent, PackageManager.GET_META_DATA);

        if (list.size() > 0) {
            return true;

        } else {
            Log.d(TAG, "failed to find a receiver for firebase events");
            return false;
        }
    }

    /**
     * True only on the first counted opt-in call, and never for a user flagged as upgraded by
     * checkForUserUpgrade.
     */
    public static boolean shouldSendFirstStat(Context context) {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        return preferencesManager.getOptinCount() == 1 && !preferencesManager.hasUserUpgraded();
    }

    public static boolean isFirstStatSend(Context context, String tag) {
        return PreferencesManager.getInstance(context).isFirstStatSend(tag);
    }

    /**
     * The count read by shouldSendFirstStat only grows through this call.
     */
    public static void incrementOptinCalls(Context context) {
        PreferencesManager.getInstance(context).incrementOptinCalls();
    }

    /**
     * Counts the device as locked when the keyguard restricts input, or otherwise when the screen
     * is not interactive.
     */
    @SuppressLint("LogNotTimber")
    public static boolean isDeviceLocked(Context context) {
        boolean isLocked;
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A null KeyguardManager counts as unlocked at this step, so the PowerManager check below
        // still decides.
        isLocked = km != null ? km.inKeyguardRestrictedInputMode() : false;

        if (!isLocked) {
            final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            if (pm != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    isLocked = !pm.isInteractive();
                } else {
                    // Older device, no worries.
                    isLocked = !pm.isScreenOn();
                }
            } else {
                // With no PowerManager the device is taken as locked.
                Log.d(TAG, "isDeviceLocked: Powermanager is null. Returning locked state as true");
                isLocked = true;
            }
        }

        Log.d(TAG, String.format("Now device is %s.", isLocked ? "locked" : "unlocked"));
        return isLocked;

    }

    /**
     * Detects an app update from install metadata and records it in preferences; on a lookup
     * failure it returns false and writes nothing.
     */
    @SuppressLint("LogNotTimber")
    public static boolean checkForUserUpgrade(Context context) {
        boolean isUserUpgrade = false;

        try {
            // Install and last-update times are the same until the first update, so differing
            // times mean the app was updated after install.
            isUserUpgrade = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime !=
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (isUserUpgrade) {
            PreferencesManager preferencesManager = PreferencesManager.getInstance(context);

            preferencesManager.setUserUpgraded(true);
            // Sets the first-time-upgrade flag only if it is not already set.
            if (!preferencesManager.firstTimeUserUpgrade())
                preferencesManager.setFirstTimeUserUpgrade(true);
        }

        return isUserUpgrade;
    }

    /**
     * Posts at most one notification per interval set by PreferencesManager; tapping it goes
     * through OptinNotificationBroadcast.
     */
    @SuppressLint("MissingPermission")
    public static void sendPermissionNotificatioin(Context context) {
        Log.d(TAG, "sendPermissionNotificatioin");

        if (PreferencesManager.getInstance(context).notificationIntervalPast()) {
            Log.d(TAG, "sendPermissionNotificatioin: Time for sending notification");
            // The timestamp is written before the notification is built, so a later failure still
            // holds back the next attempt until the interval has passed.
            PreferencesManager.getInstance(context).setNotificationSentTimestamp(System.currentTimeMillis());

            // The channel must exist before notify on API 26 and later.
            createNotificationChannel(context);

            Intent intent = new Intent(context, OptinNotificationBroadcast.class);
            intent.putExtra(NOTIFICATION_EXTRA, true);

            // The from-notification flag is set when the notification is sent, not when it is
            // tapped.
            PreferencesManager.getInstance(context).setIsFromNotification(true);

            // Request code 0 with an unchanged intent gives back the same PendingIntent on every
            // call.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context, REOPTIN_CHANNEL_ID)
                            .setSmallIcon(R.drawable.reoptin_notification_icon)

                            .setContentTitle(getNotificationTitleText(context))
                            .setContentText(getNotificationBodyText(context))
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT);

            Calldorado.sendStat(context, "optin_notification_shown");
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // The fixed id replaces an earlier notification that is still showing.
            notificationManager.notify(REOPTIN_NOTIFICATION_ID, mBuilder.build());
        }
    }

    /**
     * Only API 26 and later have channels; registering an id that already exists does not create a
     * second channel.
     */
    private static void createNotificationChannel(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.reoptin_channel_name);
            String description = context.getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(REOPTIN_CHANNEL_ID, name, importance);
            channel.setDescription(description);

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

    }

    /**
     * Uses the label of this app, or "Unknown" when the application info cannot be found.
     */
    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(
                    context.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException ignored) {
            ignored.printStackTrace();
        }
        final String applicationName = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "Unknown");
        return applicationName;
    }

    /**
     * Fills the "###app_name###" placeholder in the header string with the app label from
     * getAppName.
     */
    public static String getOptinHeader(Context context) {
        String optinHeader = context.getString(R.string.optin_header_1).replace(
                "###app_name###", Utils.getAppName(context));
        if (optinHeader == null){
            optinHeader = "";
        }
        return optinHeader;
    }

    /**
     * A non-zero resource id stored for the key takes priority; otherwise a built-in drawable is
     * picked by key, and an unknown key gives null.
     */
    public static Drawable getHeaderDrawable(Context context, String key) {

        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);

        if (preferencesManager.getHeaderImageResId(key) != 0){
            return AppCompatResources.getDrawable(context, preferencesManager.getHeaderImageResId(key));
        } else {

            switch (key) {
                case "welcome":
                    return AppCompatResources.getDrawable(context, R.drawable.optin_theme_image_welcome);
                case "overlay":
                    return AppCompatResources.getDrawable(context, R.drawable.optin_theme_image_overlay);
                case "phone":
                    return AppCompatResources.getDrawable(context, R.drawable.optin_theme_image_phone);
                case "location":
                    return AppCompatResources.getDrawable(context, R.drawable.optin_theme_image_location);
                case "contacts":
                    return AppCompatResources.getDrawable(context, R.drawable.optin_theme_image_contacts);
                case "background":
                    return AppCompatResources.getDrawable(context, R.drawable.optin_terms_accept_background);
                default:
                    return null;
            }
        }
    }

    /**
     * The theme getters from here on only forward to the PreferencesManager singleton; this class
     * keeps no copy, so each call returns the value stored at that moment.
     */
    public static ArrayList<Integer> getCustomHeaderColor(Context context) {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        return preferencesManager.getCustomHeaderColor();
    }

    public static int getBodyTextColorMain(Context context) {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        return preferencesManager.getBodyTextColorMain();
    }

    public static int getBodyTextColorSecond(Context context) {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        return preferencesManager.getBodyTextColorSecond();
    }

    public static int getCTATextColor(Context context) {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        return preferencesManager.getCTATextColor();
    }

    public static int getPrimaryColor(Context context) {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        return preferencesManager.getPrimaryColor();
    }

    public static String getHeaderTextPhone(Context context) {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        return preferencesManager.getHeaderTextPhone();
    }

    public static String getHeaderTextWelcome(Context context) {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        return preferencesManager.getHeaderTextWelcome();
    }

    public static String getHeaderTextContacts(Context context) {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        return preferencesManager.getHeaderTextContacts();
    }

    public static String getHeaderTextLocation(Context context) {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        return preferencesManager.getHeaderTextLocation();
    }

    public static String getHeaderTextOverlay(Context context) {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        return preferencesManager.getHeaderTextOverlay();
    }

    public static String getHeaderTextChinese(Context context) {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        return preferencesManager.getHeaderTextChinese();
    }

    /**
     * Text getters for permission titles, bodies, CTA buttons, notification text and progress-bar
     * colors follow, each delegating directly to PreferencesManager.
     */
    public static String getPhonePermissionTitleText(Context context) {
        return PreferencesManager.getInstance(context).getPhonePermissionTitleText();
    }

    public static String getContactsPermissionTitleText(Context context) {
        return PreferencesManager.getInstance(context).getContactsPermissionTitleText();
    }

    public static String getLocationPermissionTitleText(Context context) {
        return PreferencesManager.getInstance(context).getLocationPermissionTitleText();
    }

    public static String getOverlayPermissionTitleText(Context context) {
        return PreferencesManager.getInstance(context).getOverlayPermissionTitleText();
    }

    public static String getChinesePermissionTitleText(Context context) {
        return PreferencesManager.getInstance(context).getChinesePermissionTitleText();
    }

    public static String getPhonePermissionBodyText(Context context) {
        return PreferencesManager.getInstance(context).getPhonePermissionBodyText();
    }

    public static String getContactsPermissionBodyText(Context context) {
        return PreferencesManager.getInstance(context).getContactsPermissionBodyText();
    }

    public static String getLocationPermissionBodyText(Context context) {
        return PreferencesManager.getInstance(context).getLocationPermissionBodyText();
    }

    public static String getOverlayPermissionBodyText(Context context) {
        return PreferencesManager.getInstance(context).getOverlayPermissionBodyText();
    }

    public static String getChinesePermissionBodyText(Context context) {
        return PreferencesManager.getInstance(context).getChinesePermissionBodyText();
    }

    public static String getIntroText(Context context) {
        return PreferencesManager.getInstance(context).getIntroText();
    }

    public static String getCTAButtonPhoneText(Context context) {
        return PreferencesManager.getInstance(context).getCTAButtonPhoneText();
    }

    public static String getCTAButtonContactsText(Context context) {
        return PreferencesManager.getInstance(context).getCTAButtonContactsText();
    }

    public static String getCTAButtonLocationText(Context context) {
        return PreferencesManager.getInstance(context).getCTAButtonLocationText();
    }

    public static String getCTAButtonOverlayText(Context context) {
        return PreferencesManager.getInstance(context).getCTAButtonOverlayText();
    }

    public static String getCTAButtonChineseText(Context context) {
        return PreferencesManager.getInstance(context).getCTAButtonChineseText();
    }

    public static String getNotificationTitleText(Context context) {
        return PreferencesManager.getInstance(context).getNotificationTitleText();
    }

    public static String getNotificationBodyText(Context context) {
        return PreferencesManager.getInstance(context).getNotificationBodyText();
    }

    public static String getProgressBarForegroundColor(Context context) {
        return PreferencesManager.getInstance(context).getProgressBarForegroundColor();
    }

    public static String getProgressBarBackgroundColor(Context context) {
        return PreferencesManager.getInstance(context).getProgressBarBackgroundColor();
    }

    public static String getProgressBarTextColor(Context context) {
        return PreferencesManager.getInstance(context).getProgressBarTextColor();
    }

    /**
     * True when the device country code contains "us" and the time zone id contains Los_Angeles or
     * its display name contains "Pacific Standard Time"; with confirmOnIp the answer then comes
     * from isCCPAUserFromIp.
     */
    public static boolean isCCPAUser(Context context, boolean confirmOnIp) {
        Log.d(TAG, "isCCPAUser: 123" + getDeviceCountryCode(context).toLowerCase().contains("us"));
        // getDeviceCountryCode is called twice, once for the log and once for the test; it returns
        // an empty string rather than null, so the lowercase call is safe to make here.
        if (getDeviceCountryCode(context).toLowerCase().contains("us")) {
            TimeZone tz = TimeZone.getDefault();
            if (tz.getID().contains("Los_Angeles") || tz.getDisplayName().contains("Pacific Standard Time")) {
                // Outside the country and time-zone match, the IP lookup is never made and the
                // result is false.
                if (confirmOnIp) {
                    return isCCPAUserFromIp(context);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Queues an asynchronous Volley POST to a public IP-geolocation service and returns isCCPA as
     * it is when the request is queued. The response, which Volley delivers later, sets the flag
     * for calls made after that.
     */
    @SuppressLint("LogNotTimber")
    public static boolean isCCPAUserFromIp(Context context) {
        RequestQueue queue = Volley.newRequestQueue(context);

        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, "http://ip-api.com/json/",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Each call creates its own queue, which either callback stops once the single
                // request has finished.
                queue.stop();
                try {
                    Log.d(TAG, "onResponse: " + response.get("regionName"));
                    // A region name containing "california", ignoring case, sets the flag; a
                    // missing field raises a JSONException, which is logged, and the flag stays
                    // unchanged.
                    if (response.get("regionName").toString().toLowerCase().contains("california")) {
                        isCCPA = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
            }
        }) {

        };
        queue.add(getRequest);
        return isCCPA;
    }

    /**
     * Gets the device's country code from the SIM card, the network or the locale.
     *
     * @param context The current Context or Activity that this method is called from.
     * @return The lowercase two-letter ISO 3166-1 country code, or an empty String if none was found
     */
    private static String getDeviceCountryCode(Context context) {
        // Sources are tried in order: SIM, then CDMA property or network, then locale. A result
        // counts only when it has exactly two characters.
        String countryCode = "";

        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            countryCode = tm.getSimCountryIso();
            // An empty SIM code, as on a device without a SIM, moves on to the CDMA system
            // property on CDMA phones and to the network operator's country otherwise.
            if (countryCode == null || countryCode.length() != 2) {
                if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                    countryCode = getCDMACountryIso();
                } else {
                    countryCode = tm.getNetworkCountryIso(); // Network provider country
                }
            }

            // getCDMACountryIso returns upper case, so lowercasing here makes "US" into "us",
            // which matches the check in isCCPAUser.
            if (countryCode != null && countryCode.length() == 2) {
                countryCode = countryCode.toLowerCase();
                return countryCode;
            }
        }

        // From API 24 the first locale in the configuration's list is used; before that, the
        // single configuration locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            countryCode = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        } else {
            countryCode = context.getResources().getConfiguration().locale.getCountry();
        }

        // A locale with no country gives an empty string, and isCCPAUser then treats the device as
        // not in the US.
        if (countryCode != null && countryCode.length() == 2) {
            countryCode = countryCode.toLowerCase();
        } else {
            countryCode = "";
        }

        return countryCode;
    }

    /**
     * Returns an upper-case two-letter code, or null when the property is missing, shorter than
     * three characters, not numeric, or has a prefix the switch does not list.
     */
    private static String getCDMACountryIso() {
        String result = null;
        try {
            // android.os.SystemProperties is not public API, so it is reached by reflection; any
            // failure along the way, including a non-numeric prefix, ends in the catch and a null
            // result.
            Class cls = Class.forName("android.os.SystemProperties");
            String temp = (String) cls.getMethod("get", String.class).invoke(cls, "ro.cdma.home.operator.numeric");
            int MobileCountryCode = 0;
            // Only the first three digits are used, read as an integer; an empty or short value
            // leaves 0, which no case matches.
            if (!TextUtils.isEmpty(temp) && temp.length() >= 3) {
                MobileCountryCode = Integer.parseInt(temp.substring(0, 3));
            }
            switch (MobileCountryCode) {
                case 204:
                    // The Netherlands
                    result = "NL";
                    break;
                case 232:
                    // Austria
                    result = "AT";
                    break;
                case 255:
                    result = "UA";
                    break;
                case 262:
                    // Germany
                    result = "DE";
                    break;
                case 283:
                    // Armenia
                    result = "AM";
                    break;
                case 310:
                case 311:
                case 312:
                case 316:
                    result = "US";
                    break;
                case 414:
                    result = "MM";
                    break;
                case 450:
                    result = "KR";
                    break;
                case 455:
                    result = "MO";
                    break;
                case 460:
                    result = "CN";
                    break;
                case 619:
                    result = "SL";
                    break;
                case 634:
                    result = "SD";
                    break;
                case 434:
                    result = "UZ";
                    break;
                case 247:
                    result = "LV";
                    break;
                case 330:
                    result = "PR";
                    break;
            }
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Implemented by callers of the highlight methods to hear which highlighted text was tapped;
     * it runs before the link opens.
     */
    public interface LinkifyClickCallback {
        void onClick(String clickedText);
    }
}
