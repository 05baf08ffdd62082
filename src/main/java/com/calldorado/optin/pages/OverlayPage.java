/*
 * Runs the draw-over-other-apps step of the opt-in flow. The call-to-action button disables itself
 * and opens the system overlay settings for this package. It also schedules a guide activity after
 * a configured delay and starts a thread that polls every 200 ms, up to LISTEN_TIMEOUT times, and
 * brings OptinActivity back once the permission appears. When the settings screen returns,
 * onActivityResult stops the polling and reports the outcome once through handleOverlayResponse.
 * It then moves to the next page, except in forced-overlay mode while the permission is still
 * missing. shouldContinueThread and responseHandled are the state these steps share.
 */
package com.calldorado.optin.pages;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

import com.calldorado.Calldorado;
import com.calldorado.optin.OptinActivity;
import com.calldorado.optin.OptinApi;
import com.calldorado.optin.OptinCallback;
import com.calldorado.optin.OverlayGuideActivity;
import com.calldorado.optin.PreferencesManager;
import com.calldorado.optin.R;
import com.calldorado.optin.Utils;
import com.calldorado.optin.databinding.PageGenericBinding;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;

public class OverlayPage extends BasePage {
    public static final String TAG = OverlayPage.class.getSimpleName();
    /**
     * Links the settings launch in askOverlay to the branch in onActivityResult.
     */
    public static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 2803;

    private PageGenericBinding binding;
    /**
     * Written on the main thread and read by the polling thread and the delayed runnable; volatile
     * makes the write visible to the polling thread.
     */
    private volatile boolean shouldContinueThread = true;
    /**
     * 100 polls of 200 ms each give the polling thread about 20 seconds.
     */
    public static final int LISTEN_TIMEOUT = 100;
    /**
     * Set on the first click and not reset anywhere in this class; read through getIsCtaClicked.
     */
    private boolean isCtaClicked;

    @Override
    protected int setLayout() {
        return R.layout.page_generic;
    }

    @Override
    protected void layoutCreated(Object binding) {
        if (binding instanceof PageGenericBinding) this.binding = (PageGenericBinding) binding;
    }


    @Override
    protected void layoutReady(View inflatedView) {
        Log.d(TAG, "layoutReady: ");
        // Only the stat needs the activity check; the rest of the setup runs regardless.
        if (getOptinActivity() != null) {
            Calldorado.sendStat(getOptinActivity(), "optin_screen_overlay_shown");
        }

        binding.optinThemeCtaBtn.setOnClickListener(view -> {
            onCtaClicked();
        });

        // Show main image
        setViewsVisibility(View.VISIBLE);

        setTexts();
        setImage();
        setupForCustomViews();
        sendNotificationStatsIfNeeded("optin_notification_overlay_shown");
        sendFirstNotificationStatsIfNeeded("optin_notification_overlay_shown_first");


        // On API 30 and up, the ask is logged with the current strategy text both to Firebase
        // Analytics and as a stat.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            Bundle params = new Bundle();
            params.putString("strategy", PreferencesManager.getInstance(getContext()).getOverlayA11StrategyText());
            FirebaseAnalytics.getInstance(getContext()).logEvent("optin_a11_asked", params);
            Calldorado.sendStat(getOptinActivity(), "optin_a11_asked");
        }
    }


    private void setViewsVisibility(int visibility) {
        binding.optinThemeImage.setVisibility(visibility);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCtaClicked disables the button, so it is re-enabled here when the user comes back from
        // settings.
        binding.optinThemeCtaBtn.setEnabled(true);

        Log.d(TAG, "onResume: ");
    }


    private void setTexts() {
        binding.optinThemeBodyTitle.setText(getString(R.string.optin_theme_title_overlay));
        binding.optinThemeBodyContent.setText(getString(R.string.optin_theme_body_overlay));
        binding.optinThemeCtaBtn.setText(getString(R.string.optin_theme_cta_overlay));

        binding.incHeaderTv.setText(Utils.getHeaderTextOverlay(getContext()));
    }

    private void setImage() {
        binding.optinThemeImage.setImageResource(R.drawable.optin_theme_image_overlay);
    }

    private void onCtaClicked() {
        isCtaClicked = true;
        if (OptinApi.callback != null) {
            OptinApi.callback.onCtaClicked(OptinCallback.Screens.OVERLAY_SCREEN);
        }
        // Stops a second tap from opening settings and starting another thread before onResume.
        binding.optinThemeCtaBtn.setEnabled(false);

        // Settings opens first, the guide is posted to appear over it after the delay, and polling
        // starts last.
        askOverlay();

        startOverlayActivity();
         startOverlayThread();
        sendNotificationStatsIfNeeded("optin_notification_overlay_requested");

        if (shouldSendFirstTypeStat()) {
            getOptinActivity().sendFirstStat("optin_cta_overlay_first");
            getOptinActivity().sendFirebaseEvent("optin_cta_overlay_first");
        }
    }

    private void startOverlayActivity() {
        final Intent intent = new Intent(getOptinActivity(), OverlayGuideActivity.class);
        // A no-argument Handler binds to the looper of the calling thread, here the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The guide is skipped if the fragment was detached or onActivityResult stopped
                // the flow before the delay ran out.
                if(isAdded() && shouldContinueThread) {
                    startActivity(intent);
                }


            }
        },getPrefManager().getOverlayTutorialDelayMs());
    }

    /**
     * Kept so onActivityResult can tell whether polling is still running.
     */
    Thread thread;
    // Polls for the overlay permission and brings the opt-in back to front once it is granted
    private void startOverlayThread() {
        try {
            // Re-arms the flag, since onActivityResult may have cleared it after an earlier
            // attempt.
            shouldContinueThread = true;
            thread = new Thread() {
                public void run() {
                    int i = 0;
                    // Ends on the first of three events: the permission appears, the flag is
                    // cleared, or 100 polls have passed. A grant after about 3 seconds leaves i
                    // near 15.
                    while (!Settings.canDrawOverlays(getOptinActivity()) && shouldContinueThread && i < LISTEN_TIMEOUT) {
                        i++;
                        try {
                            Log.d(TAG, "run: still no permission");
                            sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }


                    }
                            // i below the limit means the loop ended early rather than timing out.
                            // If the flag is still set, that means the permission was granted;
                            // after a timeout nothing happens.
                            if(shouldContinueThread && i < LISTEN_TIMEOUT){
                                if (getOptinActivity() != null && isAdded()) {
                                    Intent intent = new Intent(getOptinActivity(), OptinActivity.class);
                                    // The extra marks the return from overlay settings. CLEAR_TOP
                                    // removes activities stacked above an existing OptinActivity,
                                    // such as the guide.
                                    intent.putExtra("from_overlay", true);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }

                }
            };
            thread.start();
        }
        catch(Exception e){

        }

    }
    public boolean getIsCtaClicked() {
        return isCtaClicked;
    }
    private void askOverlay() {
        Log.d(TAG, "checkOverlay: requestedOverlay");

        // The requested flag limits shouldShow below API 29. Resetting responseHandled lets the
        // next result be reported.
        getPrefManager().setOptinOverlayRequested(true);
        responseHandled = false;

        Calldorado.sendStat(getOptinActivity(), "optin_permission_overlay_requested");
        // The package URI opens the overlay settings page for this app directly.
        startActivityForResult(new Intent(
                android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getOptinActivity().getPackageName())
        ), ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public boolean back() {
        // In forced-overlay mode, pressing back closes every activity in the task's affinity;
        // false is returned either way.
        if (PreferencesManager.getInstance(getOptinActivity()).getForcedOverlay()) {
            getOptinActivity().finishAffinity();
        }
        return false;
    }

    @Override
    public boolean shouldShow(OptinActivity optinActivity) {
        PreferencesManager pm = PreferencesManager.getInstance(optinActivity);
        // On API 23 and up, the page is shown while the overlay permission is missing, declared in
        // the manifest and the target SDK is at least 23. Below API 29 it is shown only if overlay
        // was never requested before; from API 29 it is shown every time.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(optinActivity)

                && Utils.isPermissionOnManifest(optinActivity, Manifest.permission.SYSTEM_ALERT_WINDOW) && Utils.getTargetSdk(optinActivity) >= Build.VERSION_CODES.M && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || !pm.isOptinOverlayRequested());
    }

    @Override
    public void setupForCustomViews() {
        binding.incHeaderTv.setTextColor(Utils.getCustomHeaderColor(getContext()).get(0));
        int mainTextColor = Utils.getBodyTextColorMain(getContext());
        binding.optinThemeBodyTitle.setTextColor(mainTextColor);
        binding.optinThemeBodyContent.setTextColor(mainTextColor);
        binding.optinThemeCtaBtn.setTextColor(Utils.getCTATextColor(getContext()));

        binding.optinThemeBodyTitle.setText(Utils.getOverlayPermissionTitleText(getContext()));
        binding.optinThemeCtaBtn.setText(Utils.getCTAButtonOverlayText(getContext()));

        binding.incHeaderTv.setText(Utils.getHeaderTextOverlay(getContext()));


        // On API 30 and up, the body is parsed as HTML. Strategy 3 uses its own body string. Any
        // exception leaves the plain text from setTexts in place.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            try {
                String text = getString(R.string.optin_theme_body_overlay);
                if (PreferencesManager.getInstance(getOptinActivity()).getOverlayA11Strategy() == 3) {
                    binding.optinThemeBodyContent.setText(HtmlCompat.fromHtml(getString(R.string.optin_theme_body_overlay_11_c),HtmlCompat.FROM_HTML_MODE_LEGACY));
                } else {
                    binding.optinThemeBodyContent.setText(HtmlCompat.fromHtml(text,HtmlCompat.FROM_HTML_MODE_LEGACY));
                }
            } catch (Exception e) {
            }
        }
    }


    public static OverlayPage newInstance() {
        Bundle bundle = new Bundle();
        OverlayPage fragment = new OverlayPage();
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only logs; the overlay outcome arrives through onActivityResult instead.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult " +
                "requestCode = " + requestCode +
                ",\npermissions = " + Arrays.toString(permissions) +
                ",\ngrantResults = " + Arrays.toString(grantResults));
    }
    /**
     * Reset by askOverlay and set by handleOverlayResponse, so each settings visit is reported
     * once.
     */
    boolean responseHandled = false;

    /**
     * Ensures the result stats and callback are reported at most once per overlay request.
     */
    private void handleOverlayResponse() {
        if (responseHandled)
            return;
        responseHandled = true;
        // canDrawOverlays needs API 23. Below that, nothing is reported, although responseHandled
        // is still set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(getOptinActivity())) {
                Log.d(TAG, "onActivityResult: StatConstants.OVERLAY_PERMISSION_ACCEPT");
                Calldorado.sendStat(getOptinActivity(), "optin_permission_overlay_accepted");
                sendNotificationStatsIfNeeded("optin_notification_overlay_accepted");
                sendFirstNotificationStatsIfNeeded("optin_notification_overlay_accepted_first");
                if (shouldSendFirstTypeStat()) {
                    Log.d(TAG, "onActivityResult: StatConstants.FIRST_OVERLAY_PERMISSION_ACCEPT");
                    getOptinActivity().sendFirstStat("optin_permission_overlay_accepted_first");
                    getOptinActivity().sendFirebaseEvent("optin_permission_overlay_accepted_first");
                }
                // The callback is keyed by the settings action string, with 0 for accepted and 1
                // for denied.
                reportResultToCallback(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, 0);

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    Bundle params = new Bundle();
                    params.putString("strategy", PreferencesManager.getInstance(getContext()).getOverlayA11StrategyText());

                    FirebaseAnalytics.getInstance(getContext()).logEvent("optin_a11_accepted", params);
                    Calldorado.sendStat(getOptinActivity(), "optin_a11_accepted");
                }
            } else {
                Log.d(TAG, "onActivityResult: StatConstants.OVERLAY_PERMISSION_DENY");
                sendNotificationStatsIfNeeded("optin_notification_overlay_denied");
                Calldorado.sendStat(getOptinActivity(), "optin_permission_overlay_denied");
                // A denial marks the flow for re-opt-in.
                getOptinActivity().setShouldReoptin(true);
                reportResultToCallback(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, 1);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: ");
        if (requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) {
            // Clearing the flag ends polling, so OptinActivity is not relaunched after the result
            // is handled. It also cancels a guide that has not yet appeared.
            if(thread != null && thread.isAlive()) {
                Log.d(TAG, "onActivityResult: ALIVE");
                shouldContinueThread = false;
            }

            handleOverlayResponse();
            // In forced-overlay mode on API 23 and up, the page stays while the permission is
            // missing; onResume re-enables the button for another try.
            if(!PreferencesManager.getInstance(getOptinActivity()).getForcedOverlay()){
                getOptinActivity().nextPage();
            }
            else{
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if(Settings.canDrawOverlays(getOptinActivity())){
                        getOptinActivity().nextPage();
                    }
                }
                else{
                    getOptinActivity().nextPage();
                }
            }



        }
    }
}
