/*
 * Reads and writes the opt-in's consent flags, flow bookkeeping, page state, theme colours and
 * texts in one private preferences file, through one instance per application context. Setters use
 * apply(), which writes asynchronously, except the two Commit variants, which write synchronously.
 * Getters fall back to fixed defaults, string resources or Utils.getOptinHeader when a key was
 * never set. Colours are stored as strings and parsed when read, and several flow getters return
 * constants instead of stored values.
 */
package com.calldorado.optin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The opt-in's state and theme, in one preferences file, "optin_prefs". A fresh install gets the
 * defaults that show the whole flow.
 */
public class PreferencesManager {

    /**
     * setFirebaseRemoteConfigListener keeps one listener of this type, and each new call replaces
     * the one before.
     */
    public interface FirebaseRemoteConfigListener {
        void firebaseConfigsReady();
    }

    private static final String PREFS_NAME = "optin_prefs";
    /**
     * One day in milliseconds, 24 * 60 * 60 * 1000 = 86,400,000, used by both interval checks.
     */
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;
    /**
     * The shared instance, replaced when getInstance gets a context whose application context
     * differs.
     */
    private static PreferencesManager instance;

    private final Context context;
    private final SharedPreferences prefs;
    private FirebaseRemoteConfigListener firebaseRemoteConfigListener;

    private PreferencesManager(Context context) {
        // Keeps the application context, so the instance does not hold on to an Activity passed
        // in.
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesManager getInstance(Context context) {
        // Compares application contexts by reference; a process normally has one, so the instance
        // is built once and then reused, and synchronized keeps two threads from building it at
        // once.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PreferencesManager(context);
        }
        return instance;
    }

    public void setFirebaseRemoteConfigListener(FirebaseRemoteConfigListener listener) {
        this.firebaseRemoteConfigListener = listener;
    }

    /**
     * Each put opens its own editor for one key, so a series of setters makes separate
     * asynchronous writes.
     */
    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private void put(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /**
     * Color.parseColor takes strings such as #RRGGBB; a stored string it cannot parse throws
     * IllegalArgumentException from the calling getter.
     */
    private int color(String key, String defaultColor) {
        return Color.parseColor(prefs.getString(key, defaultColor));
    }

    /**
     * The resource default is looked up on every call, so it follows the current locale.
     */
    private String text(String key, int defaultResId) {
        return prefs.getString(key, context.getString(defaultResId));
    }

    /**
     * Header texts default to Utils.getOptinHeader(context), which is computed on each call while
     * the key is unset.
     */
    private String header(String key) {
        return prefs.getString(key, Utils.getOptinHeader(context));
    }

    // Consent

    public boolean isOptinEulaAccepted() {
        return prefs.getBoolean("optin_eula_accepted", false);
    }

    public void setOptinEulaAccepted(boolean accepted) {
        put("optin_eula_accepted", accepted);
    }

    /**
     * Writes with commit(), which blocks until the value is written; its boolean result is
     * dropped.
     */
    public void setOptinEulaAcceptedCommit(boolean accepted) {
        prefs.edit().putBoolean("optin_eula_accepted", accepted).commit();
    }

    public boolean isOptinPrivacyPolicyAccepted() {
        return prefs.getBoolean("optin_privacy_policy_accepted", false);
    }

    public void setOptinPrivacyPolicyAccepted(boolean accepted) {
        put("optin_privacy_policy_accepted", accepted);
    }

    /**
     * The synchronous form of setOptinPrivacyPolicyAccepted, as setOptinEulaAcceptedCommit is for
     * the EULA flag.
     */
    public void setOptinPrivacyPolicyAcceptedCommit(boolean accepted) {
        prefs.edit().putBoolean("optin_privacy_policy_accepted", accepted).commit();
    }

    public boolean isLocationConsentGiven() {
        return prefs.getBoolean("location_consent_given", false);
    }

    public void setLocationConsentGiven(boolean given) {
        put("location_consent_given", given);
    }

    public boolean isDataSellDisabled() {
        return prefs.getBoolean("data_sell_disabled", false);
    }

    public void setDataSellDisabled(boolean disabled) {
        put("data_sell_disabled", disabled);
    }

    public void setFirstConsentDecisionTaken(boolean taken) {
        put("first_consent_decision_taken", taken);
    }

    public long getNewConsentTimestamp() {
        // 0 means no consent time was stored.
        return prefs.getLong("new_consent_timestamp", 0);
    }

    public void setNewConsentTimestamp(long timestamp) {
        put("new_consent_timestamp", timestamp);
    }

    public String getThirdPartyListJson() {
        // null when no list was stored.
        return prefs.getString("third_party_list", null);
    }

    public void setThirdPartyListJson(String json) {
        put("third_party_list", json);
    }

    // Flow

    public ArrayList<String> getScreensOrder() {
        // Builds a fresh list on each call, so callers may change it without affecting later
        // calls; the order is fixed in code, not read from preferences.
        return new ArrayList<>(Arrays.asList("WelcomePage", "LocationPage", "OverlayPage", "ChinesePage"));
    }

    public ArrayList<String> getScreensOrderQ() {
        // Gives the same order as getScreensOrder.
        return getScreensOrder();
    }

    /**
     * True when the opt-in was never shown, a day has passed since it was, or a reminder was sent
     * after it.
     */
    public boolean reoptinIntervalPast() {
        long shown = prefs.getLong("optin_shown_timestamp", 0);
        // Example: shown at 1,000,000,000 and now 1,050,000,000 gives 50,000,000, under
        // 86,400,000, so the result is true only if a reminder was stored at 1,000,000,000 or
        // later; a reminder time equal to the shown time counts as well.
        return System.currentTimeMillis() - shown >= DAY_MS || prefs.getLong("notification_sent_timestamp", 0) >= shown;
    }

    /**
     * The first call also stores the first opt-in time.
     */
    public void setOptinShownTimestamp(long timestamp) {
        // first_optin_timestamp is written on the first call that finds it 0; passing 0 leaves it
        // 0, so a later call would still write it.
        if (getFirstOptinTimestamp() == 0) {
            put("first_optin_timestamp", timestamp);
        }
        put("optin_shown_timestamp", timestamp);
    }

    public long getFirstOptinTimestamp() {
        return prefs.getLong("first_optin_timestamp", 0);
    }

    public long getOptinDefaultTransition() {
        // A constant, not read from preferences.
        return 1;
    }

    public void incrementOptinCalls() {
        // Starts from 0, so the first call stores 1; apply() updates the in-memory value at once,
        // so getOptinCount sees the new count right away.
        put("optin_count", getOptinCount() + 1);
    }

    public long getOptinCount() {
        return prefs.getLong("optin_count", 0);
    }

    /**
     * Whether the stat was sent before; records it as sent.
     */
    public boolean isFirstStatSend(String tag) {
        // Reads the flag before setting it, so the first call for a tag returns false and every
        // later call returns true; each tag has its own key, first_stat_ plus the tag.
        boolean sent = prefs.getBoolean("first_stat_" + tag, false);
        put("first_stat_" + tag, true);
        return sent;
    }

    public void setOptinDropOut(boolean dropOut) {
        put("optin_drop_out", dropOut);
    }

    public boolean getIsFromNotification(Context context) {
        // The context argument is not used; the instance's own preferences are read.
        return prefs.getBoolean("is_from_notification", false);
    }

    public void setIsFromNotification(boolean fromNotification) {
        put("is_from_notification", fromNotification);
    }

    public boolean hasUserUpgraded() {
        return prefs.getBoolean("user_upgraded", false);
    }

    public void setUserUpgraded(boolean upgraded) {
        put("user_upgraded", upgraded);
    }

    public boolean firstTimeUserUpgrade() {
        return prefs.getBoolean("first_time_user_upgrade", false);
    }

    public void setFirstTimeUserUpgrade(boolean firstTime) {
        put("first_time_user_upgrade", firstTime);
    }

    public boolean shouldSendNotification() {
        // Always true; no stored setting affects it.
        return true;
    }

    /**
     * True when no reminder was sent, or a day has passed since one was.
     */
    public boolean notificationIntervalPast() {
        // With nothing stored, the difference is the whole current epoch time, far above
        // 86,400,000, so the result is true; a reminder sent 3,600,000 ms ago gives false.
        return System.currentTimeMillis() - prefs.getLong("notification_sent_timestamp", 0) >= DAY_MS;
    }

    public void setNotificationSentTimestamp(long timestamp) {
        put("notification_sent_timestamp", timestamp);
    }

    // Page state

    public boolean isOptinLocationScreenShown() {
        return prefs.getBoolean("location_screen_shown", false);
    }

    public void setOptinLocationScreenShown(boolean shown) {
        put("location_screen_shown", shown);
    }

    /**
     * True until the location permission has been answered once on the location page.
     */
    public boolean isOptinLocationRequestedFirst() {
        return prefs.getBoolean("location_requested_first", true);
    }

    public void setOptinLocationRequestedFirst(boolean first) {
        put("location_requested_first", first);
    }

    public boolean isOptinOverlayRequested() {
        return prefs.getBoolean("overlay_requested", false);
    }

    public void setOptinOverlayRequested(boolean requested) {
        put("overlay_requested", requested);
    }

    public boolean isOptinWelcomeRequestedShown() {
        return prefs.getBoolean("welcome_requested_shown", false);
    }

    public void setOptinWelcomeRequestedShown(boolean shown) {
        put("welcome_requested_shown", shown);
    }

    public boolean isFirstChineseCTA() {
        // Defaults to true, like location_requested_first; the other flags here default to false.
        return prefs.getBoolean("first_chinese_cta", true);
    }

    public void setFirstChineseCTA(boolean first) {
        put("first_chinese_cta", first);
    }

    public boolean isLocationPermissionGiven() {
        return prefs.getBoolean("location_permission_given", false);
    }

    public void setLocationPermissionGiven(boolean given) {
        put("location_permission_given", given);
    }

    public boolean getForcedOverlay() {
        // This and the three getters below return fixed values; no preference key backs them.
        return false;
    }

    public long getOverlayTutorialDelayMs() {
        return 500;
    }

    public long getOverlayA11Strategy() {
        return 0;
    }

    public String getOverlayA11StrategyText() {
        return "";
    }

    public void saveThirdPartyPartnersList(String url) {
        put("third_party_partners_list", url);
    }

    public String getThirdPartyPartnersList() {
        return prefs.getString("third_party_partners_list", "");
    }

    // Theme

    public void setHeaderImageResId(int resId, String key) {
        // The key is header_image_ plus the given key, so each page key has its own slot; putInt
        // is called directly because put has no int overload.
        prefs.edit().putInt("header_image_" + key, resId).apply();
    }

    /**
     * 0 when no image was set for the key.
     */
    public int getHeaderImageResId(String key) {
        return prefs.getInt("header_image_" + key, 0);
    }

    public void setCustomHeaderColor(String first, String second) {
        // Joins the two colours with a comma, which getCustomHeaderColor splits on; a colour
        // string that itself contains a comma would give extra entries.
        put("custom_header_color", first + "," + second);
    }

    public void setCustomHeaderColorGradient(String first, String second, String third, String fourth) {
        // Stored under its own key, separate from the two-colour key that getCustomHeaderColor
        // reads.
        put("custom_header_color_gradient", first + "," + second + "," + third + "," + fourth);
    }

    public ArrayList<Integer> getCustomHeaderColor() {
        ArrayList<Integer> colors = new ArrayList<>();
        // Defaults to two white entries; each part is parsed, so "#FF0000,#00FF00" gives two ints,
        // and any part that cannot be parsed throws IllegalArgumentException.
        for (String c : prefs.getString("custom_header_color", "#FFFFFF,#FFFFFF").split(",")) {
            colors.add(Color.parseColor(c));
        }
        return colors;
    }

    public void setBodyTextColorMain(String color) {
        put("body_text_color_main", color);
    }

    public int getBodyTextColorMain() {
        return color("body_text_color_main", "#212121");
    }

    public void setBodyTextColorSecond(String color) {
        put("body_text_color_second", color);
    }

    public int getBodyTextColorSecond() {
        return color("body_text_color_second", "#616161");
    }

    public void setCTATextColor(String color) {
        put("cta_text_color", color);
    }

    public int getCTATextColor() {
        return color("cta_text_color", "#FFFFFF");
    }

    public void setPrimaryColor(String color) {
        put("primary_color", color);
    }

    public int getPrimaryColor() {
        return color("primary_color", "#3F51B5");
    }

    public void setBackgroundColor(String color) {
        put("background_color", color);
    }

    public void setButtonTextColor(String color) {
        put("button_text_color", color);
    }

    public void setProgressBarTextColor(String color) {
        put("progress_bar_text_color", color);
    }

    public String getProgressBarTextColor() {
        // The progress bar colours are returned as unparsed strings, unlike the int colour getters
        // above.
        return prefs.getString("progress_bar_text_color", "#FFFFFF");
    }

    public void setProgressBarBackgroundColor(String color) {
        put("progress_bar_background_color", color);
    }

    public String getProgressBarBackgroundColor() {
        return prefs.getString("progress_bar_background_color", "#BDBDBD");
    }

    public String getProgressBarForegroundColor() {
        return prefs.getString("progress_bar_foreground_color", "#3F51B5");
    }

    public void setOptinThemeImageScaleType(ImageView.ScaleType scaleType) {
        // Stored by enum constant name so that valueOf can restore it.
        put("theme_image_scale_type", scaleType.name());
    }

    public ImageView.ScaleType getOptinThemeImageScaleType() {
        // Gives FIT_CENTER when unset; a stored name that is not a ScaleType constant throws
        // IllegalArgumentException from valueOf.
        return ImageView.ScaleType.valueOf(prefs.getString("theme_image_scale_type", ImageView.ScaleType.FIT_CENTER.name()));
    }

    // Texts: a text that was never set is the page's own string

    public void setHeaderTextPhone(String text) {
        put("header_text_phone", text);
    }

    public String getHeaderTextPhone() {
        // All six header getters share the header() default rather than a string for each page.
        return header("header_text_phone");
    }

    public void setHeaderTextContacts(String text) {
        put("header_text_contacts", text);
    }

    public String getHeaderTextContacts() {
        return header("header_text_contacts");
    }

    public void setHeaderTextWelcome(String text) {
        put("header_text_welcome", text);
    }

    public String getHeaderTextWelcome() {
        return header("header_text_welcome");
    }

    public void setHeaderTextLocation(String text) {
        put("header_text_location", text);
    }

    public String getHeaderTextLocation() {
        return header("header_text_location");
    }

    public void setHeaderTextOverlay(String text) {
        put("header_text_overlay", text);
    }

    public String getHeaderTextOverlay() {
        return header("header_text_overlay");
    }

    public void setHeaderTextChinese(String text) {
        put("header_text_chinese", text);
    }

    public String getHeaderTextChinese() {
        return header("header_text_chinese");
    }

    public void setIntroText(String text) {
        put("intro_text", text);
    }

    public String getIntroText() {
        // A stored value is returned as it is, even when empty; only a missing key falls back to
        // the resource string.
        return text("intro_text", R.string.optin_welcome_body);
    }

    public void setPhonePermissionTitleText(String text) {
        put("phone_title", text);
    }

    public String getPhonePermissionTitleText() {
        return text("phone_title", R.string.optin_theme_title_phone);
    }

    public void setPhonePermissionBodyText(String text) {
        put("phone_body", text);
    }

    public String getPhonePermissionBodyText() {
        return text("phone_body", R.string.optin_theme_body_phone);
    }

    public void setContactsPermissionTitleText(String text) {
        put("contacts_title", text);
    }

    public String getContactsPermissionTitleText() {
        return text("contacts_title", R.string.optin_theme_title_contacts);
    }

    public void setContactsPermissionBodyText(String text) {
        put("contacts_body", text);
    }

    public String getContactsPermissionBodyText() {
        return text("contacts_body", R.string.optin_theme_body_contacts);
    }

    public void setLocationPermissionTitleText(String text) {
        put("location_title", text);
    }

    public String getLocationPermissionTitleText() {
        return text("location_title", R.string.optin_theme_title_location);
    }

    public void setLocationPermissionBodyText(String text) {
        put("location_body", text);
    }

    public String getLocationPermissionBodyText() {
        return text("location_body", R.string.optin_theme_body_location);
    }

    public void setOverlayPermissionTitleText(String text) {
        put("overlay_title", text);
    }

    public String getOverlayPermissionTitleText() {
        return text("overlay_title", R.string.optin_theme_title_overlay);
    }

    public void setOverlayPermissionBodyText(String text) {
        put("overlay_body", text);
    }

    public String getOverlayPermissionBodyText() {
        return text("overlay_body", R.string.optin_theme_body_overlay);
    }

    public void setChinesePermissionTitleText(String text) {
        put("chinese_title", text);
    }

    public String getChinesePermissionTitleText() {
        return text("chinese_title", R.string.optin_theme_title_chinese);
    }

    public void setChinesePermissionBodyText(String text) {
        put("chinese_body", text);
    }

    public String getChinesePermissionBodyText() {
        return text("chinese_body", R.string.optin_theme_body_chinese);
    }

    public void setCTAButtonPhoneText(String text) {
        put("cta_phone", text);
    }

    public String getCTAButtonPhoneText() {
        return text("cta_phone", R.string.optin_theme_cta_phone);
    }

    public void setCTAButtonLocationText(String text) {
        put("cta_location", text);
    }

    public String getCTAButtonLocationText() {
        return text("cta_location", R.string.optin_theme_cta_location);
    }

    public void setCTAButtonContactsText(String text) {
        put("cta_contacts", text);
    }

    public String getCTAButtonContactsText() {
        return text("cta_contacts", R.string.optin_theme_cta_contacts);
    }

    public void setCTAButtonOverlayText(String text) {
        put("cta_overlay", text);
    }

    public String getCTAButtonOverlayText() {
        return text("cta_overlay", R.string.optin_theme_cta_overlay);
    }

    public void setCTAButtonChineseText(String text) {
        put("cta_chinese", text);
    }

    public String getCTAButtonChineseText() {
        return text("cta_chinese", R.string.optin_theme_cta_chinese);
    }

    public void setNotificationTitleText(String text) {
        put("notification_title", text);
    }

    public String getNotificationTitleText() {
        // The notification title and body default to the re-opt-in strings rather than a page's
        // text.
        return text("notification_title", R.string.reoptin_notification_title);
    }

    public void setNotificationBodyText(String text) {
        put("notification_body", text);
    }

    public String getNotificationBodyText() {
        return text("notification_body", R.string.reoptin_notification_body);
    }
}
