/*
 * Page that asks the user to enable the device manufacturer's auto-start setting. shouldShow is
 * true only when the helper reports an auto-start manufacturer and the first-CTA preference is
 * still set. The CTA click clears that preference, reports to the callback and stats, opens
 * settings through the helper and moves the activity to the next page. In layoutReady the title
 * and body are written by setTexts, then setText, then setupForCustomViews, so the text finally
 * shown comes from the custom getters in Utils.
 */
package com.calldorado.optin.pages;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.calldorado.Calldorado;
import com.calldorado.optin.AutoStartPermissionHelper;
import com.calldorado.optin.OptinActivity;
import com.calldorado.optin.OptinApi;
import com.calldorado.optin.OptinCallback;
import com.calldorado.optin.R;
import com.calldorado.optin.Utils;
import com.calldorado.optin.databinding.PageGenericBinding;

public class ChinesePage extends BasePage {

    public static final String TAG = ChinesePage.class.getSimpleName();
    /**
     * Typed copy of the base binding, captured in layoutCreated; it stays null if the inflated
     * layout is not generic.
     */
    private PageGenericBinding binding;

    private boolean ctaClicked = false;

    /**
     * Ends true after every sendToSettings call, because the fallback path forces it.
     */
    private boolean successfullySentToSettings = false;

    AutoStartPermissionHelper autoStartPermissionHelper;

    @Override
    protected int setLayout() {
        return R.layout.page_generic;
    }

    @Override
    protected void layoutCreated(Object binding) {
        if (binding instanceof PageGenericBinding)
            this.binding = (PageGenericBinding) binding;
    }

    @Override
    protected void layoutReady(View v) {

        Log.d(TAG, "layoutReady: ");
        // First-open stat, sent while the layout is being prepared, before any user action.
        if (Utils.shouldSendFirstStat(getOptinActivity())) {
            Calldorado.sendStat(getOptinActivity(), "first_open_autorun");
        }

        binding.optinThemeCtaBtn.setOnClickListener(v1 -> onCtaClicked());

        // Must be assigned before setTexts, which queries the manufacturer through it.
        autoStartPermissionHelper = AutoStartPermissionHelper.getInstance(getOptinActivity());

        setTexts();

        setImage();

        setImages();

        // Overwrites the title and body that setTexts chose per manufacturer; setupForCustomViews
        // then overwrites them again.
        setText();

        setupForCustomViews();

        setViewsVisibility(View.VISIBLE);

        sendNotificationStatsIfNeeded("optin_notification_autostart_shown");
        sendFirstNotificationStatsIfNeeded("optin_notification_autostart_shown_first");
    }

    private void setViewsVisibility(int visibility) {
        binding.optinThemeImage.setVisibility(visibility);
    }

    private void onCtaClicked() {

        if (OptinApi.callback != null) {
            OptinApi.callback.onCtaClicked(OptinCallback.Screens.CHINESE_SCREEN);
        }

        // Once cleared, shouldShow returns false for later flows, and isNeverAskAgain treats this
        // page as shown.
        getPrefManager().setFirstChineseCTA(false);

        // Exposed through isPageRequestingPermission so the host knows this page sent the user out
        // to settings.
        isPageRequestingPermission = true;
        ctaClicked = true;

        Calldorado.sendStat(getOptinActivity(), "optin_permission_autostart_requested");


        // sendToSettings already asks the activity for the next page, so the stats below are sent
        // after navigation has been requested.
        sendToSettings();

        if (shouldSendFirstTypeStat()) {
            getOptinActivity().sendFirstStat("optin_cta_chinese_first");
        }

        sendNotificationStatsIfNeeded("optin_notification_autostart_requested");

    }

    private void setText() {
        binding.optinThemeBodyTitle.setText(getString(R.string.optin_theme_title_chinese));
        binding.optinThemeBodyContent.setText(getString(R.string.optin_theme_body_chinese));
        binding.optinThemeCtaBtn.setText(getString(R.string.optin_theme_cta_chinese));
        binding.incHeaderTv.setText(Utils.getHeaderTextChinese(getContext()));
    }

    private void setTexts() {
        // Stays empty when none of the three manufacturer checks matches, which sets an empty
        // body.
        String content = "";

        // Set body content
        if (autoStartPermissionHelper.isManufacturaHuawei()) {
            String title = getString(R.string.optin_theme_title_chinese);
            String sharedContent = getString(R.string.optin_chinese_content_2_all);


            binding.optinThemeBodyTitle.setText(title);

            // On API 24 (N) and newer the general body text is used; older versions get a separate
            // device text. Each branch joins the device text and the shared text with a blank
            // line.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String deviceContent = getString(R.string.optin_theme_body_chinese);
                content = deviceContent + "\n\n" + sharedContent;
            } else {
                content = getString(R.string.optin_chinese_content_3_huawei_old) + "\n\n" + sharedContent;
            }
        } else if (autoStartPermissionHelper.isManufacturaOppo()) {
            String title = getString(R.string.optin_chinese_content_1_oppo);
            String sharedContent = getString(R.string.optin_chinese_content_2_all);
            String deviceContent = getString(R.string.optin_chinese_content_3_oppo);
            content = deviceContent + "\n\n" + sharedContent;
            binding.optinThemeBodyTitle.setText(title);
        } else if (autoStartPermissionHelper.isManufacturaXiaomi()) {
            String title = getString(R.string.optin_chinese_content_1_xiaomi);
            binding.optinThemeBodyTitle.setText(title);
            String sharedContent = getString(R.string.optin_chinese_content_2_all);
            String deviceContent = getString(R.string.optin_chinese_content_3_xiaomi);
            content = deviceContent + "\n\n" + sharedContent;

        }

        binding.optinThemeBodyContent.setText(content);
    }

    private void setImages() {
    }

    private void setImage() {
        this.binding.optinThemeImage.setImageResource(R.drawable.optin_theme_image_chinese);
    }

    private void sendToSettings() {
        // The helper reports whether it opened the manufacturer's own screen; when it did not,
        // generic settings are opened and the flag is still set to true.
        successfullySentToSettings = autoStartPermissionHelper.requestPermission(getOptinActivity());


        if (successfullySentToSettings) {
            Log.d(TAG, "sendToSettings: successfullySentToSettings! Let's see if the user can toggle it on");


        } else {
            // sent to generic settings
            Log.e(TAG, "sendToSettings: sent to generic settings");
            successfullySentToSettings = true;

            autoStartPermissionHelper.genericSettings();
        }

        // Advances the flow whatever the settings outcome, skipping only when no activity is
        // stored.
        if (getOptinActivity() != null)
            getOptinActivity().nextPage();
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public boolean back() {
        // Leaving without clicking the CTA flags the activity for a later re-opt-in; the method
        // always returns false.
        if (!ctaClicked) {
            getOptinActivity().setShouldReoptin(true);
        }
        return false;
    }

    public boolean getIsCtaClicked() {
        return ctaClicked;
    }

    public static ChinesePage newInstance() {

        Bundle args = new Bundle();
        ChinesePage fragment = new ChinesePage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean shouldShow(OptinActivity activity) {
        // The helper is built from the given activity, but getPrefManager reads the stored
        // activity, so setOptinActivity must already have been called.
        AutoStartPermissionHelper helper = AutoStartPermissionHelper.getInstance(activity);


        Log.d(TAG, "shouldShow: " + getPrefManager().isFirstChineseCTA());
        return helper.isAutoStartManufacture() && getPrefManager().isFirstChineseCTA();
    }

    @Override
    public void setupForCustomViews() {
        // The first element of the custom header colour list is cast to Integer, so it must hold a
        // colour int.
        binding.incHeaderTv.setTextColor((Integer) Utils.getCustomHeaderColor(getContext()).get(0));
        binding.optinThemeBodyTitle.setTextColor(Utils.getBodyTextColorMain(getContext()));
        binding.optinThemeBodyContent.setTextColor(Utils.getBodyTextColorMain(getContext()));

        binding.optinThemeCtaBtn.setTextColor(Utils.getCTATextColor(getContext()));
        binding.optinThemeBodyTitle.setText(Utils.getChinesePermissionTitleText(getContext()));
        binding.optinThemeBodyContent.setText(Utils.getChinesePermissionBodyText(getContext()));
        binding.optinThemeCtaBtn.setText(Utils.getCTAButtonChineseText(getContext()));
        binding.incHeaderTv.setText(Utils.getHeaderTextChinese(getContext()));
    }
}
