package com.calldorado.optin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.calldorado.optin.lists.ThirdPartyList;

/**
 * Static entry point for the opt-in flow. The callback and visibility flag are global static state
 * shared by every caller.
 */
public class OptinApi
{
    /**
     * The host activity's onActivityResult receives the opt-in result under this code, 2800.
     */
    public static final int ACTIVITY_REQUEST_CODE = 2800;

    private static final String TAG = OptinApi.class.getSimpleName();

    /**
     * Read by isOptinVisible; nothing in this class ever sets it.
     */
    public static boolean activityVisible = false;

    /**
     * A single shared slot. The three-argument start always overwrites it, even with null, while
     * startCcpaActivity replaces it only with a non-null callback.
     */
    public static OptinCallback callback;

    /**
     * The entry point to start the Opt-In module
     *
     * @param activity       An activity specially for receiving activity result
     * @param thirdPartyList list of ad networks integrated in the main app
     */

    public static void start(Activity activity, ThirdPartyList thirdPartyList)
    {
        // Null input logs and returns, so no activity starts. A callback already assigned by the
        // three-argument overload stays assigned.
        if (activity == null || thirdPartyList == null)
        {
            Log.d(TAG, "start: null parameters, returning...");
            return;
        }

        // The list is nested: key "EXTRA_THIRD_PARTY_LIST" inside a bundle stored under
        // "THIRD_PARTY_LIST_BUNDLE". The receiving side must read both keys in that order.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(
                "EXTRA_THIRD_PARTY_LIST",
                thirdPartyList);
        Intent intent = new Intent(activity, OptinActivity.class);
        intent.putExtra("THIRD_PARTY_LIST_BUNDLE", bundle);
        // The result is delivered to this same activity, so it must stay alive to receive
        // onActivityResult.
        activity.startActivityForResult(intent, ACTIVITY_REQUEST_CODE);
    }

    /**
     * The callback is assigned before the null checks in start run, so it is kept even when
     * nothing is launched.
     */
    public static void start(Activity activity, ThirdPartyList thirdPartyList, OptinCallback callback)
    {
        OptinApi.callback = callback;

        start(activity, thirdPartyList);
    }

    public static boolean isOptinVisible()
    {
        return activityVisible;
    }

    public static String getTextOnLocationScreen(Context context)
    {
        // Reads a string resource; context must be non-null.
        return context.getResources().getString(R.string.optin_theme_body_location);
    }

    public static String getTextOnConsentDialog(Context context)
    {
        return context.getResources().getString(R.string.consent_dialog_body_text);
    }

    /**
     * Setters persist values through PreferencesManager. Int overloads store "#%06X", which pads
     * to at least six uppercase hex digits but drops no bits: 0xFF0000 gives "#FF0000", 0xFF gives
     * "#0000FF", and an int with alpha such as 0xFFFF0000 gives "#FFFF0000".
     */
    public static class Theme
    {

        /**
         * Set the color of the progress bar text in the header of opt-in view
         *
         * @param color int color, stored formatted like #FF0000
         */
        public static void setProgressTextColor(Context context, int color)
        {
            // String form of this value; see the int formatting note on Theme.
            PreferencesManager.getInstance(context).setProgressBarTextColor(String.format("#%06X",
                    color));
        }

        /**
         * Set the Image resource to be used as the welcome screen image displayed at the top of
         * the Opt-in UI.
         *
         * @param resId R.drawable.... image calldorado will use for this screen.
         */
        public static void setThemeImageWelcome(Context context, int resId)
        {
            // The second argument selects the image slot; "welcome", "overlay", "location",
            // "contacts" and "background" are the keys used here.
            PreferencesManager.getInstance(context)
                    .setHeaderImageResId(resId, "welcome");

        }

        /**
         * Set the Image resource to be used as the overlay screen image displayed at the top of
         * the Opt-in UI.
         *
         * @param resId R.drawable.... image calldorado will use for this screen.
         */
        public static void setThemeImageOverlay(Context context, int resId)
        {
            PreferencesManager.getInstance(context)
                    .setHeaderImageResId(resId, "overlay");
        }

        /**
         * Set the Image resource to be used as the location screen image displayed at the top of
         * the Opt-in UI.
         *
         * @param resId R.drawable.... image calldorado will use for this screen.
         */
        public static void setThemeImageLocation(Context context, int resId)
        {
            PreferencesManager.getInstance(context)
                    .setHeaderImageResId(resId, "location");
        }

        /**
         * Set the Image resource to be used as the contacts screen image displayed at the top of
         * the Opt-in UI.
         *
         * @param resId R.drawable.... image calldorado will use for this screen.
         */
        public static void setThemeImageContacts(Context context, int resId)
        {
            PreferencesManager.getInstance(context)
                    .setHeaderImageResId(resId, "contacts");
        }

        /**
         * Set the Background image resource to be used as the background behind optin theme header
         *
         * @param resId R.drawable.... image calldorado will use for this screen.
         */
        public static void setThemeImageBackground(Context context, int resId)
        {
            PreferencesManager.getInstance(context)
                    .setHeaderImageResId(resId, "background");
        }

        /**
         * Set the header color used as background and ending color
         *
         * @param color String defining the color shown as in the title in the header.
         */
        public static void setCustomHeaderColor(Context context, String color, String
                endingColor)
        {
            // String overloads pass the value through unformatted and unchecked.
            PreferencesManager.getInstance(context).setCustomHeaderColor(color, endingColor);
        }

        public static void setCustomHeaderColor(Context context, int color, int endingColor)
        {
            // Both colours are formatted independently with the same "#%06X" rule.
            PreferencesManager.getInstance(context)
                    .setCustomHeaderColor(String.format("#%06X", color),
                            String.format("#%06X", endingColor));
        }

        /**
         * Use this method to customize the gradient for optin theme header.
         *
         * @param downLeftColor    This is the gradient color on the bottom left
         * @param upLeftColor      This is the gradient color on the top left
         * @param upRightColor     This is the gradient color on the top right
         * @param bottomRightColor This is the gradient color on the bottom right
         */
        public static void setCustomHeaderColorGradient(Context context, String downLeftColor,
                                                        String upLeftColor, String upRightColor, String bottomRightColor)
        {
            // Corner order is bottom-left, top-left, top-right, bottom-right, and must match the
            // order the preferences setter expects.
            PreferencesManager.getInstance(context)
                    .setCustomHeaderColorGradient(
                            downLeftColor,
                            upLeftColor,
                            upRightColor,
                            bottomRightColor
                    );
        }

        public static void setCustomHeaderColorGradient(Context context, int downLeftColor,
                                                        int upLeftColor, int upRightColor, int bottomRightColor)
        {
            PreferencesManager.getInstance(context)
                    .setCustomHeaderColorGradient(
                            String.format("#%06X", downLeftColor),
                            String.format("#%06X", upLeftColor),
                            String.format("#%06X", upRightColor),
                            String.format("#%06X", bottomRightColor));
        }

        /**
         * Main body text color.
         *
         * @param color String defining the hex color.
         */
        public static void setBodyTextColorMain(Context context, String color)
        {
            PreferencesManager.getInstance(context).setBodyTextColorMain(color);
        }

        public static void setBodyTextColorMain(Context context, int color)
        {
            PreferencesManager.getInstance(context)
                    .setBodyTextColorMain(String.format("#%06X", color));
        }

        /**
         * Second set of body text color.
         *
         * @param color String defining the hex color.
         */
        public static void setBodyTextColorSecond(Context context, String color)
        {
            PreferencesManager.getInstance(context).setBodyTextColorSecond(color);
        }

        public static void setBodyTextColorSecond(Context context, int color)
        {
            PreferencesManager.getInstance(context)
                    .setBodyTextColorSecond(String.format("#%06X", color));
        }

        /**
         * Base background color used in application.
         *
         * @param color String defining the hex color.
         */
        public static void setBackgroundColor(Context context, String color)
        {
            PreferencesManager.getInstance(context).setBackgroundColor(color);
        }

        public static void setBackgroundColor(Context context, int color)
        {
            PreferencesManager.getInstance(context)
                    .setBackgroundColor(String.format("#%06X", color));
        }

        /**
         * Main color used in the application. Represents the majority of UI functionality.
         *
         * @param color String defining the hex color.
         */
        public static void setPrimeColor(Context context, String color)
        {
            PreferencesManager.getInstance(context).setPrimaryColor(color);
        }

        public static void setPrimeColor(Context context, int color)
        {
            PreferencesManager.getInstance(context).setPrimaryColor(String.format("#%06X", color));
        }

        /**
         * Main Color of button text driving call to action in the application.
         *
         * @param color String defining the hex color.
         */

        public static void setButtonTextColor(Context context, String color)
        {
            PreferencesManager.getInstance(context).setButtonTextColor(color);
        }

        public static void setButtonTextColor(Context context, int color)
        {
            PreferencesManager.getInstance(context)
                    .setButtonTextColor(String.format("#%06X", color));
        }

        /**
         * The text shown in the header of the phone state permission view
         *
         * @param text string to show inside the permission view
         */
        public static void setHeaderTextPhone(Context context, String text)
        {
            PreferencesManager.getInstance(context).setHeaderTextPhone(text);
        }

        /**
         * The text shown in the header of the contacts permission view
         *
         * @param text string to show inside the permission view
         */
        public static void setHeaderTextContacts(Context context, String text)
        {
            PreferencesManager.getInstance(context).setHeaderTextContacts(text);
        }

        /**
         * The text shown in the header of the welcome screen
         *
         * @param text string to show inside the permission view
         */
        public static void setHeaderTextWelcome(Context context, String text)
        {
            PreferencesManager.getInstance(context).setHeaderTextWelcome(text);
        }

        /**
         * The text shown in the header of the locations permission view
         *
         * @param text string to show inside the permission view
         */
        public static void setHeaderTextLocation(Context context, String text)
        {
            PreferencesManager.getInstance(context).setHeaderTextLocation(text);
        }

        /**
         * The text shown in the header of the overlay permission view
         *
         * @param text string to show inside the permission view
         */
        public static void setHeaderTextOverlay(Context context, String text)
        {
            PreferencesManager.getInstance(context).setHeaderTextOverlay(text);
        }

        /**
         * The text shown in the header of the get chinese view
         *
         * @param text string to show inside the permission view
         */
        public static void setHeaderTextChinese(Context context, String text)
        {
            PreferencesManager.getInstance(context).setHeaderTextChinese(text);
        }

        /**
         * The text shown in the intro screens
         *
         * @param text string to show inside the permission view
         */
        public static void setIntroText(Context context, String text)
        {
            PreferencesManager.getInstance(context).setIntroText(text);
        }

        /**
         * The title text shown inside the phone state permission card, just above the description text
         *
         * @param text string to show inside the permission view
         */
        public static void setPhonePermissionTitleText(Context context, String text)
        {
            PreferencesManager.getInstance(context).setPhonePermissionTitleText(text);
        }

        /**
         * The title text shown inside the contacts permission card, just above the description text
         *
         * @param text string to show inside the permission view
         */
        public static void setContactsPermissionTitleText(Context context, String text)
        {
            PreferencesManager.getInstance(context).setContactsPermissionTitleText(text);
        }

        /**
         * The title text shown inside the location permission card, just above the description text
         *
         * @param text string to show inside the permission view
         */
        public static void setLocationPermissionTitleText(Context context, String text)
        {
            PreferencesManager.getInstance(context).setLocationPermissionTitleText(text);
        }

        /**
         * The title text shown inside the overlay permission card, just above the description text
         *
         * @param text string to show inside the permission view
         */
        public static void setOverlayPermissionTitleText(Context context, String text)
        {
            PreferencesManager.getInstance(context).setOverlayPermissionTitleText(text);
        }

        /**
         * The title text shown inside the chinese view, just above the description text
         *
         * @param text string to show inside the permission view
         */
        public static void setChinesePermissionTitleText(Context context, String text)
        {
            PreferencesManager.getInstance(context).setChinesePermissionTitleText(text);
        }

        /**
         * The body text shown in the middle of the phone state permission card
         *
         * @param text string to show inside the permission view
         */
        public static void setPhonePermissionBodyText(Context context, String text)
        {
            PreferencesManager.getInstance(context).setPhonePermissionBodyText(text);
        }

        /**
         * The body text shown in the middle of the contacts permission card
         *
         * @param text string to show inside the permission view
         */
        public static void setContactsPermissionBodyText(Context context, String text)
        {
            PreferencesManager.getInstance(context).setContactsPermissionBodyText(text);
        }

        /**
         * The body text shown in the middle of the location permission card
         *
         * @param text string to show inside the permission view
         */
        public static void setLocationPermissionBodyText(Context context, String text)
        {
            PreferencesManager.getInstance(context).setLocationPermissionBodyText(text);
        }

        /**
         * The body text shown in the middle of the overlay permission card
         *
         * @param text string to show inside the permission view
         */
        public static void setOverlayPermissionBodyText(Context context, String text)
        {
            PreferencesManager.getInstance(context).setOverlayPermissionBodyText(text);
        }

        /**
         * The body text shown in the middle of the chinese view
         *
         * @param text string to show inside the permission view
         */
        public static void setChinesePermissionBodyText(Context context, String text)
        {
            PreferencesManager.getInstance(context).setChinesePermissionBodyText(text);
        }

        /**
         * Text that shows on the button during the phone state permission screen
         *
         * @param text string to show in the call to action button
         */

        public static void setCTAButtonPhoneText(Context context, String text)
        {
            PreferencesManager.getInstance(context).setCTAButtonPhoneText(text);
        }

        /**
         * Text that shows on the button during the location permission screen
         *
         * @param text string to show in the call to action button
         */

        public static void setCTAButtonLocationText(Context context, String text)
        {
            PreferencesManager.getInstance(context).setCTAButtonLocationText(text);
        }

        /**
         * Text that shows on the button during the contacts permission screen
         *
         * @param text string to show in the call to action button
         */

        public static void setCTAButtonContactsText(Context context, String text)
        {
            PreferencesManager.getInstance(context).setCTAButtonContactsText(text);
        }

        /**
         * Text that shows on the button during the overlay permission screen
         *
         * @param text string to show in the call to action button
         */

        public static void setCTAButtonOverlayText(Context context, String text)
        {
            PreferencesManager.getInstance(context).setCTAButtonOverlayText(text);
        }

        /**
         * Text that shows on the button during the chinese screen
         *
         * @param text string to show in the call to action button
         */

        public static void setCTAButtonChineseText(Context context, String text)
        {
            PreferencesManager.getInstance(context).setCTAButtonChineseText(text);
        }


        /**
         * Set the color of all the secondary CTAs, like not now, nt thanks, etc.
         *
         * @param color String defining the hex color.
         */
        public static void setCTATextColor(Context context, String color)
        {
            // Only a String form exists for this colour; no int overload formats it.
            PreferencesManager.getInstance(context).setCTATextColor(color);
        }

        /**
         * Title text of the opt-in notification.
         *
         * @param text the text shown in the notification title.
         */
        public static void setNotificationTitleText(final Context context, String text)
        {
            PreferencesManager.getInstance(context).setNotificationTitleText(text);
        }

        /**
         * Body text of the opt-in notification.
         *
         * @param text the text shown in the notification body.
         */
        public static void setNotificationBodyText(Context context, String text)
        {
            PreferencesManager.getInstance(context).setNotificationBodyText(text);
        }

        /**
         * Explicitly set scale type of the theme image shown in the opt-in view.
         */
        public static void setOptinThemeImageScaleType(Context context, ImageView.ScaleType
                scaleType)
        {
            // The scale type is passed as the enum itself rather than as a string.
            PreferencesManager.getInstance(context).setOptinThemeImageScaleType(scaleType);
        }

        /**
         * Backgound color of the progress bar shown to the user
         *
         * @param color String defining the hex color.
         */
        public static void setProgressBackgroundColor(Context context, String color)
        {
            PreferencesManager.getInstance(context).setProgressBarBackgroundColor(color);
        }

        /**
         * Color of the title text inside the progress bar shown to the user
         *
         * @param color String defining the hex color.
         */
        public static void setProgressTextColor(Context context, String color)
        {
            PreferencesManager.getInstance(context).setProgressBarTextColor(color);
        }

        /**
         * Background color of the progress bar shown to the user
         *
         * @param color int color, stored as hex string.
         */
        public static void setProgressBackgroundColor(Context context, int color)
        {
            PreferencesManager.getInstance(context)
                    .setProgressBarBackgroundColor(String.format("#%06X", color));
        }
    }

    /**
     * Utility class for user data legality
     */
    public static class Legality
    {

        /**
         * to check whether the user gave approval to Privacy Policy and EULA
         *
         * @return true if EULA and Privacy Policy have both been accepted, else false
         */
        public static boolean hasConsentsBeenGiven(Context context)
        {
            // Legality helpers only read or write consent state in PreferencesManager.
            PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
            // True only when both are accepted; && skips the privacy policy read when the EULA is
            // not accepted.
            return (preferencesManager.isOptinEulaAccepted() && preferencesManager
                    .isOptinPrivacyPolicyAccepted());
        }

        /**
         * to check whether the location screen of Opt-in has been shown
         *
         * @return true if the location screen has been shown, else false
         */
        public static boolean hasLocationScreenBeenShownBefore(Context context)
        {
            return PreferencesManager.getInstance(context).isOptinLocationScreenShown();
        }

        /**
         * to check whether the user has been asked for a location permission at least once
         * with opt-in views.
         *
         * @return true if the location permission has been requested before, else false
         */
        public static boolean hasLocationPermissionBeenRequestedBefore(Context context)
        {
            return PreferencesManager.getInstance(context).isOptinLocationRequestedFirst();
        }

        /**
         * Starts the CCPA activity without setting a callback. Does nothing unless the context
         * is an Activity.
         */
        public static void startCcpaActivity(Context context)
        {
            // A non-Activity context is ignored silently, so no new-task flag is ever needed for
            // the plain startActivity below.
            if (!(context instanceof Activity))
            {
                return;
            }
            // Started without a request code, so no result reaches onActivityResult; any outcome
            // can only come through the static callback.
            context.startActivity(new Intent(context, CcpaActivity.class));
        }

        /**
         * Starts the CCPA activity. Does nothing unless the context is an Activity.
         *
         * @param context       context calling this
         * @param optinCallback callback to deliver user's interaction, kept unless null
         */
        public static void startCcpaActivity(Context context, OptinCallback optinCallback)
        {
            // Checked before touching the callback, so a rejected context leaves the previous
            // callback in place.
            if (!(context instanceof Activity))
            {
                return;
            }
            // Null keeps the earlier callback, unlike OptinApi.start, which overwrites it with
            // null.
            if (optinCallback != null)
            {
                callback = optinCallback;
            }
            context.startActivity(new Intent(context, CcpaActivity.class));

        }

        /**
         * get the boolean telling whether the user consented to location
         */
        public static boolean isLocationConsentGiven(Context context)
        {
            return PreferencesManager.getInstance(context).isLocationConsentGiven();
        }

        /**
         * tell the SDK whether the user consented to location
         */
        public static void setLocationConsentGiven(Context context, boolean consentGiven)
        {
            PreferencesManager.getInstance(context).setLocationConsentGiven(consentGiven);
        }

        /**
         * get the boolean telling if the user disabled Sale of Personal Information or not
         */
        public static boolean isDataSellDisabled(Context context)
        {
            return PreferencesManager.getInstance(context).isDataSellDisabled();
        }

        /**
         * set the boolean telling the SDK that the user has disabled Sale of Personal Information
         */
        public static void setDataSellDisabled(Context context, boolean dataSellDisabled)
        {
            PreferencesManager.getInstance(context).setDataSellDisabled(dataSellDisabled);
        }

        public static boolean isCCPAUser(Context context, boolean forceRefresh)
        {
            // forceRefresh is passed through unchanged to Utils.
            return Utils.isCCPAUser(context, forceRefresh);
        }
    }
}
