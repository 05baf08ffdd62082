/*
 * Abstract base fragment for the opt-in pages. On the first onCreateView it inflates the
 * subclass's layout with data binding, caches the binding and hands it to layoutCreated; on later
 * calls it returns the cached root without inflating again. onViewCreated then calls layoutReady,
 * and after that styles the progress bar, theme image scale and CTA button from that same cached
 * binding. The binding is handled as either the generic or the welcome generated binding type.
 * Helpers such as getPrefManager, granted and the stat senders read the activity stored through
 * setOptinActivity, not getActivity, so it must be set before they run.
 */
package com.calldorado.optin.pages;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.calldorado.Calldorado;
import com.calldorado.optin.OptinActivity;
import com.calldorado.optin.OptinApi;
import com.calldorado.optin.OptinCallback;
import com.calldorado.optin.PreferencesManager;
import com.calldorado.optin.R;
import com.calldorado.optin.Utils;
import com.calldorado.optin.databinding.PageGenericBinding;
import com.calldorado.optin.databinding.PageWelcomeBinding;
import com.calldorado.optin.progressbar.StateProgressBar;

public abstract class BasePage extends Fragment {

    private static final String TAG = BasePage.class.getSimpleName();
    private OptinActivity activity;
    /**
     * Sentinel a subclass returns from setLayout to skip inflation; onCreateView then returns a
     * null view and never calls layoutCreated.
     */
    protected final int NO_RESOURCE_LAYOUT = -1;
    /**
     * Kept as Object because it holds either a PageGenericBinding or a PageWelcomeBinding; it
     * outlives view recreation so the same root is reused.
     */
    private Object binding;

    protected boolean isPageRequestingPermission = false;

    private boolean isFragmentAttachedToActivity = false;

    protected boolean ranAnimationIn = false;
    /**
     * Becomes true once the page is shown, through setMenuVisibility(true) or
     * onHiddenChanged(false), and is never reset in this class.
     */
    protected boolean pageVisibilityCalled = false;

    protected boolean isPageVisible = false;

    /**
     * Both values are set by setValuesForProgressBar and used by setupProgressBar as indexes into
     * the StateNumber constants.
     */
    private int curPosition = 0;
    private int screens = 0;
    protected boolean pageMoving = false;

    protected OptinActivity getOptinActivity() {
        return activity;
    }

    public void setOptinActivity(OptinActivity activity) {
        this.activity = activity;
    }

    protected abstract int setLayout();

    // Do something and optionally create your own view
    protected abstract void layoutCreated(Object binding);

    // Do on fully initialized view
    protected abstract void layoutReady(View rootView);

    public abstract boolean back();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Log.d(TAG, "layoutCreated() for " + getFragmentName());

        View v = null;


        // Reuse path: any cached binding that is not generic is cast as a welcome binding, and
        // layoutCreated is not called again.
        if (binding != null) {
            if (binding instanceof PageGenericBinding) {
                return ((PageGenericBinding) binding).getRoot();
            } else {
                return ((PageWelcomeBinding) binding).getRoot();
            }
        } else {
            // setLayout is called twice here, so it must return the same id each time.
            if (setLayout() != NO_RESOURCE_LAYOUT) {
                binding = DataBindingUtil.inflate(inflater, setLayout(), container, false);
                if (binding instanceof PageGenericBinding) {
                    v = ((PageGenericBinding) binding).getRoot();
                } else if (binding instanceof PageWelcomeBinding) {
                    v = ((PageWelcomeBinding) binding).getRoot();

                }
                // Runs before onViewCreated, so subclasses capture their typed binding here before
                // layoutReady uses it.
                layoutCreated(binding);
            }
        }

        // Reached only after a fresh inflation, because the cached-binding branch returns early.
        pageMoving = false;

        return v;
    }

    public void setValuesForProgressBar(int curPosition, int screens) {
        this.curPosition = curPosition;
        this.screens = screens;
    }

    @NonNull
    public int getScreens() {
        return screens;
    }

    protected void setupImageScale() {
        if (binding instanceof PageWelcomeBinding)
            ((PageWelcomeBinding) binding).optinThemeImage.setScaleType(getPrefManager().getOptinThemeImageScaleType());
        else if (binding instanceof PageGenericBinding)
            ((PageGenericBinding) binding).optinThemeImage.setScaleType(getPrefManager().getOptinThemeImageScaleType());
    }

    protected void setupProgressBar() {
        Log.d(TAG, "setupProgressBar: " + curPosition + " out of " + screens + ", binding = " + binding);
        StateProgressBar progressBar = null;
        if (binding instanceof PageWelcomeBinding)
            progressBar = ((PageWelcomeBinding) binding).optinProgressBar;
        else if (binding instanceof PageGenericBinding)
            progressBar = ((PageGenericBinding) binding).optinProgressBar;

        if (progressBar == null) return;

        // Each colour string goes through Color.parseColor, which throws on a malformed value.
        progressBar.setStateNumberForegroundColor(Color.parseColor(Utils.getProgressBarTextColor(this.getContext())));
        progressBar.setForegroundColor(Color.parseColor(Utils.getProgressBarForegroundColor(this.getContext())));
        progressBar.setBackgroundColor(Color.parseColor(Utils.getProgressBarBackgroundColor(this.getContext())));

        // The maximum state is the screen count minus one as an index, e.g. screens = 4 gives
        // index 3, the fourth StateNumber constant; with 0 screens index 0 is used so the index
        // never becomes -1.
        if (this.screens == 0)
            progressBar.setMaxStateNumber(StateProgressBar.StateNumber.values()[this.screens]);
        else
            progressBar.setMaxStateNumber(StateProgressBar.StateNumber.values()[this.screens - 1]);

        progressBar.setCurrentStateNumber(StateProgressBar.StateNumber.values()[this.curPosition]);

        progressBar.enableAnimationToCurrentState(true);
        progressBar.setAnimationDuration(500);

        // Hides the bar when the flow's maximum state number is below 2.
        if (progressBar.getMaxStateNumber() < 2) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Overrides must call super so that layoutReady runs before the shared styling; setBtn runs
     * last, so its button background replaces any set in layoutReady.
     */
    @CallSuper
    @Override
    public void onViewCreated(View v, Bundle s) {
        super.onViewCreated(v, s);
        layoutReady(v);

        setupProgressBar();
        setupImageScale();
        setBtn();
    }

    /**
     * Called with the activity so the host can decide whether to include this page in the flow.
     */
    public abstract boolean shouldShow(OptinActivity activity);

    @Override
    public void onAttach(@NonNull Context activity) {

        super.onAttach(activity);
        isFragmentAttachedToActivity = true;

    }

    public abstract String getFragmentName();

    public abstract void setupForCustomViews();

    @Override
    public void onDetach() {
        isFragmentAttachedToActivity = false;
        super.onDetach();
    }

    protected PreferencesManager getPrefManager() {
        return PreferencesManager.getInstance(getOptinActivity());
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        Log.d(TAG, "setMenuVisibility: visible=" + visible + " for " + getFragmentName());

        // Tracks whether this page is the current one in its container; hiding it clears
        // isPageVisible but leaves pageVisibilityCalled set.
        isPageVisible = visible;

        if (visible) pageVisibilityCalled = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG, "onHiddenChanged: hidden=" + hidden + " for " + getFragmentName());

        if (!hidden) pageVisibilityCalled = true;
    }

    /**
     * Gives the CTA button the filled soft-corner background; a non-generic binding is read as a
     * welcome binding, and any exception is caught so this step cannot stop onViewCreated.
     */
    protected void setBtn() {
        try {

            Button ctaBtn = null;

            if (binding instanceof PageGenericBinding) {
                ctaBtn = ((PageGenericBinding) binding).optinThemeCtaBtn;

            } else {
                ctaBtn = ((PageWelcomeBinding) binding).contentAcceptBtn;

            }


            if (ctaBtn != null) {
                if (getOptinActivity() != null)
                    ctaBtn.setBackground(getOptinActivity().getResources().getDrawable(R.drawable.shape_soft_corner));
            }
        } catch (Exception e) {
        }
    }

    /**
     * true makes the CTA clickable with a filled background and white text; false makes it
     * unclickable with a hollow background and accent-coloured text. It needs the stored activity
     * to be non-null.
     */
    protected void setBtnStateAndUI(boolean state) {

        Button ctaBtn = null;


        if (binding instanceof PageGenericBinding) {
            ctaBtn = ((PageGenericBinding) binding).optinThemeCtaBtn;

        } else {
            ctaBtn = ((PageWelcomeBinding) binding).contentAcceptBtn;

        }

        if (ctaBtn == null) {
            return;
        }

        if (state) {
            ctaBtn.setClickable(true);
            ctaBtn.setBackground(getOptinActivity().getResources().getDrawable(R.drawable.shape_soft_corner));
            ctaBtn.setTextColor(getOptinActivity().getResources().getColor(android.R.color.white));
        } else {
            ctaBtn.setClickable(false);
            ctaBtn.setBackground(getOptinActivity().getResources().getDrawable(R.drawable.shape_soft_corner_hallow));
            ctaBtn.setTextColor(getOptinActivity().getResources().getColor(R.color.optin_theme_accent_color));
        }
    }

    protected void reportResultToCallback(String permission, int status) {
        if (OptinApi.callback != null) {
            // status is used as an ordinal of OptinCallback.Status, so it must lie within that
            // enum's range; with no callback registered nothing happens.
            OptinCallback.Status optinStatus = OptinCallback.Status.values()[status];
            OptinApi.callback.onPermissionResult(permission, optinStatus);
        }
    }

    protected boolean granted(String permission) {

        // When READ_CALL_LOG is not declared in the manifest, it is reported as granted without
        // asking the system.
        if (permission.equals(Manifest.permission.READ_CALL_LOG)) {
            if (!Utils.isPermissionInManifest(getOptinActivity(), Manifest.permission.READ_CALL_LOG))
                return true;
        }

        int permissionCheck = ActivityCompat.checkSelfPermission(getOptinActivity(), permission);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true only when the page's stored "already requested" flag is set, the permission is
     * not granted and no rationale should be shown. Example: LocationPage after a first request
     * denied with "don't ask again" gives shown = true, granted = false and rationale = false, so
     * the result is true. Unknown page names leave shown false and return false.
     */
    protected boolean isNeverAskAgain(String page, String permission) {
        boolean shouldShowRequestPermissionRationale = false,
                shown = false;


        switch (page) {
            case "LocationPage":
                shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(getOptinActivity(), permission);
                shown = getPrefManager().isOptinLocationRequestedFirst();
                break;
            // The rationale is not queried for this case or ChinesePage, so it stays false and the
            // result rests on the preference and the grant state.
            case "OverlayPage":
                shown = getPrefManager().isOptinOverlayRequested();
                break;
            case "ChinesePage":
                // Inverted flag: ChinesePage clears isFirstChineseCTA when its CTA is clicked,
                // which counts here as shown.
                shown = !getPrefManager().isFirstChineseCTA();
                break;
            case "WelcomePage":
                shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(getOptinActivity(), permission);
                shown = getPrefManager().isOptinWelcomeRequestedShown();

                break;
            default:
                break;
        }

        Log.d(TAG, "isNeverAskAgain: shown: " + shown + "\n" + granted(permission) + "\n" + shouldShowRequestPermissionRationale);


        return shown && !granted(permission) && !shouldShowRequestPermissionRationale;
    }

    /**
     * Sends the stat only when the activity was opened from a notification.
     */
    public void sendNotificationStatsIfNeeded(String key) {
        if (getOptinActivity() != null) {
            if (getOptinActivity().isFromNotification()) {
                Calldorado.sendStat(getOptinActivity(), key);
            }
        }
    }

    /**
     * Like sendNotificationStatsIfNeeded, but it also requires shouldSendFirstTypeStat and goes
     * through the activity's sendFirstStat.
     */
    public void sendFirstNotificationStatsIfNeeded(String key) {
        if (getOptinActivity() != null) {
            if (getOptinActivity().isFromNotification() && shouldSendFirstTypeStat()) {
                getOptinActivity().sendFirstStat(key);
            }
        }

    }

    protected String optinHeader() {
        return Utils.getOptinHeader(activity);
    }

    public boolean isPageRequestingPermission() {
        return isPageRequestingPermission;
    }

    protected boolean shouldSendFirstTypeStat() {
        return Utils.shouldSendFirstStat(activity);
    }

    protected boolean isDeviceLocked() {
        return Utils.isDeviceLocked(activity);
    }
}
