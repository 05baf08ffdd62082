/*
 * Runs the location step of the opt-in flow as a fragment page. layoutReady fills the shared
 * generic layout with location texts and colours and a clickable partners link, and wires the
 * call-to-action button. The button asks for coarse, fine and background location in one request
 * under REQUEST_CODE. onRequestPermissionsResult reads the real coarse-location state back from
 * the system, sends stats and a 0, 1 or 2 result to the callback, and then moves the activity to
 * the next page. shouldShow and isNeverAskAgain decide whether the page is offered at all, using
 * the requested-first flag that moveNext clears.
 */
package com.calldorado.optin.pages;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.preference.PreferenceManager;

import com.calldorado.Calldorado;
import com.calldorado.optin.OptinActivity;
import com.calldorado.optin.OptinApi;
import com.calldorado.optin.OptinCallback;
import com.calldorado.optin.PreferencesManager;
import com.calldorado.optin.R;
import com.calldorado.optin.Utils;
import com.calldorado.optin.databinding.PageGenericBinding;
import com.calldorado.optin.model.LinkifyModel;

import java.util.ArrayList;
import java.util.Arrays;

public class LocationPage extends BasePage {
    public static final String TAG = LocationPage.class.getSimpleName();

    private PageGenericBinding binding;
    /**
     * Set true only when a result for coarse location arrives, whatever its outcome; exposed
     * through getHasUserChosen.
     */
    private boolean hasUserChosen;
    /**
     * Becomes true when the user taps the span whose text equals partnerLinkText.
     */
    private boolean partnerLinkClicked;
    /**
     * Stays empty until getLinkedTextsStrings finds a pair of ### markers. The click callback
     * reads this field at tap time, so it can be filled after setPartnersLink runs.
     */
    private String partnerLinkText = "";
    /**
     * Assigned in layoutReady and used again on API 29 and up when the permission result comes
     * back.
     */
    private PreferencesManager pm;

    /**
     * Results carrying any other code only log an error and do not advance the page.
     */
    private static final int REQUEST_CODE = 2802;
    /**
     * Default shared preferences of the app; this page writes flow_key and accepted_key into it.
     */
    private SharedPreferences pref;
    @Override
    protected int setLayout() {
        return R.layout.page_generic;
    }

    @Override
    protected void layoutCreated(Object binding) {
        // Only a PageGenericBinding is kept; any other object leaves the field unchanged.
        if (binding instanceof PageGenericBinding) this.binding = (PageGenericBinding) binding;
    }

    /**
     * All three entries go into a single request, in this order. Only the coarse entry is
     * inspected afterwards, by the result handler and by shouldShow.
     */
    private ArrayList<String> PERMISSIONS = new ArrayList<String>() {
        {

            add(Manifest.permission.ACCESS_COARSE_LOCATION);

            add(Manifest.permission.ACCESS_FINE_LOCATION);

            add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
    };

    @Override
    protected void layoutReady(View inflatedView) {

        // Without a host activity nothing is set up: no stats, no click listener and no texts.
        if (getOptinActivity() == null) {
            return;
        }
        Log.d(TAG, "layoutReady: ");
        Calldorado.sendStat(getOptinActivity(), "optin_screen_location_shown");
        sendNotificationStatsIfNeeded("optin_notification_location_shown");
        sendFirstNotificationStatsIfNeeded("optin_notification_location_shown_first");

        pm = PreferencesManager.getInstance(getContext());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The flag is set true only after a grant and false after a denial. A true value seen
            // while this page is being shown again is counted under the allow-once stat.
            if (pm.isLocationPermissionGiven()) {
                Calldorado.sendStat(getOptinActivity(), "optin_permission_location_allowonce");
            }
        }
        pref = PreferenceManager.getDefaultSharedPreferences(getOptinActivity());
        // flow_key is reset to 0 every time the page is laid out.
        pref.edit().putInt("flow_key", 0).apply();
        binding.optinThemeCtaBtn.setOnClickListener(view -> onCtaClicked());

        getPrefManager().setOptinLocationScreenShown(true);

        // Show main image
        setViewsVisibility(View.VISIBLE);

        // setupForCustomViews overwrites most of what setTexts sets. setPartnersLink reads the
        // body text as left by setupForCustomViews, so it must come after it.
        setTexts();
        setImage();
        setupForCustomViews();

        setPartnersLink();
        // Reads the raw body resource, not the rearranged text, to find the partner link text.
        getLinkedTextsStrings();

    }
    private void setViewsVisibility(int visibility) {
        binding.optinThemeImage.setVisibility(visibility);
    }
    private void setTexts() {
        binding.optinThemeBodyTitle.setText(getString(R.string.optin_theme_title_location));
        binding.optinThemeCtaBtn.setText(getString(R.string.optin_theme_cta_location));
        binding.optinThemeBodyContent.setText(getString(R.string.optin_theme_body_location));

        binding.incHeaderTv.setText(Utils.getHeaderTextLocation(getContext()));
    }

    private void setImage() {
        binding.optinThemeImage.setImageResource(R.drawable.optin_theme_image_location);
    }

    private void onCtaClicked() {
        getPrefManager().setLocationConsentGiven(true);
        // Written before the callback, which runs the third parties from it.
        pref.edit().putBoolean("accepted_key", true).apply();
        if (OptinApi.callback != null) {
            OptinApi.callback.onCtaClicked(OptinCallback.Screens.LOCATION_SCREEN);
        }


        // Cleared again at the start of onRequestPermissionsResult.
        isPageRequestingPermission = true;
        String[] permissions = new String[PERMISSIONS.size()];

        // The fragment's own requestPermissions is used, so the answer arrives in this page's
        // onRequestPermissionsResult.
        requestPermissions(PERMISSIONS.toArray(permissions), REQUEST_CODE);
        if (shouldSendFirstTypeStat()) {
            getOptinActivity().sendFirstStat("optin_cta_location_first");
        }
        sendNotificationStatsIfNeeded("optin_notification_location_requested");

        // The request is asynchronous, so this check still sees the state from before the dialog.
        // The requested stat is sent only when coarse location was denied at that moment.
        if (PERMISSIONS.contains(Manifest.permission.ACCESS_COARSE_LOCATION) && ActivityCompat.checkSelfPermission(getOptinActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            Calldorado.sendStat(getOptinActivity(), "optin_permission_location_requested");
        }
    }


    public boolean getHasUserChosen() {
        return hasUserChosen;
    }

    private void setPartnersLink() {
        // ### marks the linked span in the body text; the partner list supplies the link data.
        LinkifyModel modelIabVendor = new LinkifyModel("###", getPrefManager().getThirdPartyPartnersList(), null);

        Utils.LinkifyClickCallback linkifyClickCallbackPartner = (text) -> {
            if (text.equals(partnerLinkText)) setPartnerLinkClicked(true);
        };

        SpannableStringBuilder sb =
                Utils.highLightTextAndAddUrlPattern(getOptinActivity(), linkifyClickCallbackPartner, binding.optinThemeBodyContent.getText().toString(), modelIabVendor);


        binding.optinThemeBodyContent.setText(sb);
        // Without LinkMovementMethod the clickable spans in the body would not receive taps.
        binding.optinThemeBodyContent.setMovementMethod(LinkMovementMethod.getInstance());
        Log.d(TAG, "setPartnersLink: success");
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public boolean shouldShow(OptinActivity optinActivity) {
        Log.d(TAG, "checkPermissions " + PERMISSIONS.toString());
        Log.d(TAG, "checkPermissions: " + "shouldShowRationale = " + ActivityCompat.shouldShowRequestPermissionRationale(getOptinActivity(), Manifest.permission.READ_PHONE_STATE)
                + ", welcomeFirstReq = " + getPrefManager().isOptinWelcomeRequestedShown());

        // True on API 23 and up when coarse location is not granted and isNeverAskAgain is false.
        // For example, denied with a rationale still available returns true; denied permanently
        // after a handled result returns false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(getOptinActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && !isNeverAskAgain();


    }

    @Override
    public void setupForCustomViews() {
        binding.incHeaderTv.setTextColor(Utils.getCustomHeaderColor(getContext()).get(0));
        int mainTextColor = Utils.getBodyTextColorMain(getContext());
        binding.optinThemeBodyTitle.setTextColor(mainTextColor);
        binding.optinThemeBodyContent.setTextColor(mainTextColor);
        binding.optinThemeCtaBtn.setTextColor(Utils.getCTATextColor(getContext()));

        binding.optinThemeBodyTitle.setText(Utils.getLocationPermissionTitleText(getContext()));
        String thirdPartlessTextLocation = binding.optinThemeBodyContent.getText().toString();
        // Swaps the first two paragraphs of the body. "A\n\nB" becomes "B\n\nA", and "A\n\nB\n\nC"
        // becomes "B\n\nA" because only parts 0 and 1 are used. Text with no blank line is set
        // back unchanged.
        String[] beforeAndAfterTextParts = thirdPartlessTextLocation.split("\n\n");
        if (beforeAndAfterTextParts.length > 1) {
            Log.d(TAG, "setupForCustomViews: " + beforeAndAfterTextParts[1] + "\n\n" + beforeAndAfterTextParts[0]);
            binding.optinThemeBodyContent.setText(beforeAndAfterTextParts[1] + "\n\n" + beforeAndAfterTextParts[0]);
        } else {
            binding.optinThemeBodyContent.setText(thirdPartlessTextLocation);
        }
        binding.optinThemeCtaBtn.setText(Utils.getCTAButtonLocationText(getContext()));

        binding.incHeaderTv.setText(Utils.getHeaderTextLocation(getContext()));
    }

    /**
     * Creates the page with an empty argument bundle.
     */
    public static LocationPage newInstance() {
        Bundle bundle = new Bundle();
        LocationPage fragment = new LocationPage();
        fragment.setArguments(bundle);
        return fragment;
    }

    private boolean isNeverAskAgain() {
        Log.d(TAG, "isNeverAskAgain: " + getPrefManager().isOptinLocationRequestedFirst() + "\n" +
                (ActivityCompat.checkSelfPermission(getOptinActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) + "\n" +
                !ActivityCompat.shouldShowRequestPermissionRationale(getOptinActivity(), Manifest.permission.ACCESS_COARSE_LOCATION));
        // moveNext sets the requested-first flag to false. After one result has been handled, a
        // denial for which the system offers no rationale therefore counts as never-ask-again, and
        // shouldShow hides the page.
        return !getPrefManager().isOptinLocationRequestedFirst() && ActivityCompat.checkSelfPermission(getOptinActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(getOptinActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void moveNext(boolean withPermission) {
        Log.d(TAG, "moveNext() animate = " + withPermission);
        // pageMoving is set before nextPage runs. The requested-first flag is cleared afterwards,
        // so isNeverAskAgain can only return true from the next check onward.
        pageMoving = true;
        getOptinActivity().nextPage();
        getPrefManager().setOptinLocationRequestedFirst(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult " +
                "requestCode = " + requestCode +
                ",\npermissions = " + Arrays.toString(permissions) +
                ",\ngrantResults = " + Arrays.toString(grantResults));

        // Cleared before the request code is checked, so even an unexpected code ends the
        // requesting state.
        isPageRequestingPermission = false;

        if (requestCode == REQUEST_CODE) {
            // If the request was interrupted, the system returns an empty array. Nothing is then
            // reported, but the page still moves on below.
            for (String permission : permissions) {
                if (Manifest.permission.ACCESS_COARSE_LOCATION.equalsIgnoreCase(permission)) {
                    hasUserChosen = true;
                    // Uses the live permission state rather than grantResults.
                    if (ActivityCompat.checkSelfPermission(getOptinActivity(), permission) == PackageManager.PERMISSION_GRANTED) {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                           if (getContext() != null) {
                               pm.setLocationPermissionGiven(true);
                               // On API 29 and up, a granted background permission alongside
                               // coarse location is counted as all-the-time; otherwise as
                               // only-while-using.
                               if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                   Calldorado.sendStat(getOptinActivity(), "optin_permission_location_allthetime");
                               } else {
                                   Calldorado.sendStat(getOptinActivity(), "optin_permission_location_onlywhileusing");
                               }
                           }
                        }


                        Log.d(TAG, "onRequestPermissionsResult: StatConstants.optin_web_location_accept");
                        Calldorado.sendStat(getOptinActivity(), "optin_permission_location_accepted");
                        // Result codes passed to the callback: 0 accepted, 1 denied, 2 never ask
                        // again.
                        reportResultToCallback(Manifest.permission.ACCESS_COARSE_LOCATION, 0);
                        sendNotificationStatsIfNeeded("optin_notification_location_accepted");
                        sendFirstNotificationStatsIfNeeded("optin_notification_location_accepted_first");
                        if (shouldSendFirstTypeStat()) {
                            Log.d(TAG, "onRequestPermissionsResult: StatConstants.first_location_accept");
                            getOptinActivity().sendFirstStat("optin_permission_location_accepted_first");
                            getOptinActivity().sendFirebaseEvent("optin_permission_location_accepted_first");
                        }
                    } else {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                            pm.setLocationPermissionGiven(false);

                        }
                        Log.d(TAG, "onRequestPermissionsResult: StatConstants.optin_web_location_deny");
                        // After a denial, the rationale flag is true only when the system will
                        // still show the dialog again. That case is a plain denial and marks the
                        // flow for re-opt-in; otherwise it counts as never-ask.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            Calldorado.sendStat(getOptinActivity(), "optin_permission_location_denied");
                            sendNotificationStatsIfNeeded("optin_notification_location_denied");
                            reportResultToCallback(Manifest.permission.ACCESS_COARSE_LOCATION, 1);
                            getOptinActivity().setShouldReoptin(true);
                        } else {
                            Calldorado.sendStat(getOptinActivity(), "optin_permission_location_neverask");
                            sendNotificationStatsIfNeeded("optin_notification_location_neverask");
                            reportResultToCallback(Manifest.permission.ACCESS_COARSE_LOCATION, 2);
                        }
                    }
                }
            }

            // Runs for every result with this request code, granted or not.
            moveNext(true);
        } else {
            Log.e(TAG, "How did you end up here!?");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: ");
        // Only request code 59731 is handled. It finishes the whole opt-in with the BY_PAGE
        // source, -1 and this page's tag.
        if (requestCode == 59731) {
            Log.d(TAG, "requestCode for Autostart = 59731");
            getOptinActivity().finishOptin(OptinActivity.ActivityFinishingSource.BY_PAGE, -1, TAG);
        }
    }

    // Extracts the partner link text enclosed between "###" markers
    private void getLinkedTextsStrings(){
        // With a body such as "See ###our partners### here", the link text becomes "our partners".
        // With a single marker or none, the field keeps its previous value.
        String mainText = getString(R.string.optin_theme_body_location);

        if (mainText.indexOf("###") != -1) {
            String tmp = mainText.substring(mainText.indexOf("###") + 3);
            if (tmp.indexOf("###") != -1) {
                partnerLinkText = tmp.substring(0, tmp.indexOf("###"));
            }
        }
    }

    public boolean getPartnerLinkClicked() {
        return partnerLinkClicked;
    }

    public void setPartnerLinkClicked(boolean partnerLinkClicked) {
        this.partnerLinkClicked = partnerLinkClicked;
    }

    @Override
    public boolean back() {
        // Back on this page takes no action and returns false.
        return false;
    }
}
