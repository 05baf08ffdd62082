/*
 * Fragment for the first opt-in page. It binds the welcome layout and wires the accept button. On
 * accept it stores the consent and then requests runtime permissions. When the result arrives,
 * each permission is reported to the callback, the activity may be flagged to ask again, and the
 * activity always moves to the next page. shouldShow decides whether the flow includes this page
 * at all.
 */
package com.calldorado.optin.pages;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.calldorado.Calldorado;
import com.calldorado.optin.OptinActivity;
import com.calldorado.optin.OptinApi;
import com.calldorado.optin.PreferencesManager;
import com.calldorado.optin.R;
import com.calldorado.optin.Utils;
import com.calldorado.optin.databinding.PageWelcomeBinding;
import com.calldorado.optin.lists.ThirdPartyList;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * First opt-in page: accepting stores the EULA, the privacy policy and every party as accepted,
 * tells the callback and asks for the phone and contacts permissions (and the call log where the
 * app declares it).
 */
public class WelcomePage extends BasePage {
    public static final String TAG = "WelcomePage";

    /**
     * Matched in onRequestPermissionsResult, so results for any other request code are ignored.
     */
    private static final int REQUEST_CODE = 2801;

    private PageWelcomeBinding binding;
    private boolean eulaOrUserAgreementClicked;

    /**
     * Attaches an empty arguments Bundle, so getArguments() is non-null for instances made here.
     */
    public static WelcomePage newInstance() {
        WelcomePage fragment = new WelcomePage();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.page_welcome;
    }

    @Override
    protected void layoutCreated(Object binding) {
        // Any other object is ignored and binding stays null.
        if (binding instanceof PageWelcomeBinding) this.binding = (PageWelcomeBinding) binding;
    }

    @Override
    protected void layoutReady(View rootView) {
        // Without the activity nothing is set up, so the accept button gets no listener.
        if (getOptinActivity() == null) {
            return;
        }
        Calldorado.sendStat(getOptinActivity(), "optin_screen_intro_shown");
        binding.optinThemeImage.setImageResource(R.drawable.optin_theme_image_welcome);
        binding.contentAcceptBtn.setOnClickListener(view -> onAcceptClicked());
    }

    /**
     * Phone state and contacts are always requested. The call log is added only when the manifest
     * declares it, because an undeclared permission cannot be granted at runtime.
     */
    private ArrayList<String> permissions() {
        ArrayList<String> permissions = new ArrayList<>(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS));
        if (Utils.isPermissionInManifest(getOptinActivity(), Manifest.permission.READ_CALL_LOG)) {
            permissions.add(Manifest.permission.READ_CALL_LOG);
        }
        return permissions;
    }

    /**
     * Order matters here. The terms flags are committed and the party list is saved before the
     * callback is told. The shown flag and isPageRequestingPermission are set before the
     * permission dialog opens. getOptinActivity() must not be null.
     */
    private void onAcceptClicked() {
        PreferencesManager pm = getPrefManager();
        pm.setOptinEulaAcceptedCommit(true);
        pm.setOptinPrivacyPolicyAcceptedCommit(true);
        ThirdPartyList parties = getOptinActivity().getThirdPartyList();
        parties.setAllThirdPartiesAcceptance(true);
        ThirdPartyList.saveListToPref(getOptinActivity(), parties);
        if (OptinApi.callback != null) {
            OptinApi.callback.onConsentGiven();
        }
        Calldorado.sendStat(getOptinActivity(), "optin_cta_intro");

        pm.setOptinWelcomeRequestedShown(true);
        // Cleared again once the matching permission result arrives.
        isPageRequestingPermission = true;
        requestPermissions(permissions().toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // super runs for every request code; only after that are other codes filtered out.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult: " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
        if (requestCode != REQUEST_CODE) {
            return;
        }
        isPageRequestingPermission = false;
        // Each requested permission falls into one of three cases passed to the callback: granted;
        // denied while the system would still show a rationale, which also sets re-opt-in on the
        // activity; or denied otherwise.
        for (String permission : permissions) {
            if (granted(permission)) {
                reportResultToCallback(permission, 0);
            } else if (shouldShowRequestPermissionRationale(permission)) {
                reportResultToCallback(permission, 1);
                getOptinActivity().setShouldReoptin(true);
            } else {
                reportResultToCallback(permission, 2);
            }
        }
        // The page moves on whatever was granted, with pageMoving set first.
        pageMoving = true;
        getOptinActivity().nextPage();
    }

    /**
     * Shown until the terms are accepted and the phone and contacts permissions are granted.
     */
    @Override
    public boolean shouldShow(OptinActivity activity) {
        // If the terms are accepted and contacts granted but phone state is denied, this gives
        // true and the page is shown again. The call log is not checked here.
        return !Utils.termsAccepted(activity)
                || ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public void setupForCustomViews() {
    }

    @Override
    public boolean back() {
        return false;
    }

    public boolean getEulaOrUserAgreementClicked() {
        return eulaOrUserAgreementClicked;
    }

    public void setEulaOrUserAgreementClicked(boolean eulaOrUserAgreementClicked) {
        this.eulaOrUserAgreementClicked = eulaOrUserAgreementClicked;
    }
}
