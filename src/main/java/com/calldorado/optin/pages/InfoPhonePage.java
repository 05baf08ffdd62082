/*
 * Informational page explaining the phone permission, built on the same generic layout as the
 * contacts page. Both the CTA and back hide the theme image, notify pagesCommunicator when one is
 * set, and ask the activity to pop this fragment. shouldShow always returns true. Title, body and
 * header are written in several steps in layoutReady, and setupForCustomViews has the final say.
 */
package com.calldorado.optin.pages;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.calldorado.optin.OptinActivity;
import com.calldorado.optin.R;
import com.calldorado.optin.Utils;
import com.calldorado.optin.databinding.PageGenericBinding;

public class InfoPhonePage extends BaseInfoPage {

    public static final String TAG = InfoPhonePage.class.getSimpleName();
    private PageGenericBinding binding;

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

        binding.optinThemeCtaBtn.setOnClickListener(v1 -> popFrag());

        // This call-log title is used only when READ_CALL_LOG is declared in the manifest, but
        // setTexts and setupForCustomViews overwrite the title right after.
        if (Utils.isPermissionInManifest(getOptinActivity(), Manifest.permission.READ_CALL_LOG))
            binding.optinThemeBodyTitle.setText(getString(R.string.optin_content_info_phone_1_calllog));

        setTexts();

        setImage();

        setupForCustomViews();

        setViewsVisibility(View.VISIBLE);


    }

    /**
     * Only the theme image is toggled here, unlike the contacts page, which toggles four views.
     */
    private void setViewsVisibility(int visibility) {
        binding.optinThemeImage.setVisibility(visibility);


    }

    private void setTexts() {
        binding.optinThemeBodyTitle.setText(getString(R.string.optin_theme_title_phone));
        binding.optinThemeBodyContent.setText(getString(R.string.optin_theme_body_phone));
        // Overwritten again with the same getter at the end of setupForCustomViews.
        binding.incHeaderTv.setText(Utils.getHeaderTextPhone(getContext()));
    }

    private void setImage() {
        this.binding.optinThemeImage.setImageResource(R.drawable.optin_theme_image_phone);
    }

    /**
     * Hides the image, informs the communicator if one is set, then asks the activity to remove
     * this page.
     */
    private void popFrag() {

        setViewsVisibility(View.INVISIBLE);
        if (pagesCommunicator != null)
            pagesCommunicator.fragmentPopped();
        getOptinActivity().popFragment(this);
    }


    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public boolean back() {
        // Back closes this page the same way as the CTA and returns false.
        popFrag();
        return false;
    }

    public static InfoPhonePage newInstance() {

        Bundle args = new Bundle();
        InfoPhonePage fragment = new InfoPhonePage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean shouldShow(OptinActivity activity) {
        return true;
    }

    @Override
    public void setupForCustomViews() {
        binding.incHeaderTv.setTextColor((Integer) Utils.getCustomHeaderColor(getContext()).get(0));
        binding.optinThemeBodyTitle.setTextColor(Utils.getBodyTextColorMain(getContext()));
        binding.optinThemeBodyContent.setTextColor(Utils.getBodyTextColorMain(getContext()));

        binding.optinThemeCtaBtn.setTextColor(Utils.getCTATextColor(getContext()));
        binding.optinThemeBodyTitle.setText(Utils.getPhonePermissionTitleText(getContext()));
        binding.optinThemeBodyContent.setText(Utils.getPhonePermissionBodyText(getContext()));
        binding.optinThemeCtaBtn.setText(Utils.getCTAButtonPhoneText(getContext()));
        binding.incHeaderTv.setText(Utils.getHeaderTextPhone(getContext()));
    }
}
