/*
 * Informational page explaining the contacts permission. Both the CTA and back hide the page's
 * views, notify pagesCommunicator when one is set, and ask the activity to pop this fragment.
 * shouldShow always returns true. In layoutReady the texts are written several times, and the last
 * writer, setupForCustomViews, decides what is shown.
 */
package com.calldorado.optin.pages;

import android.os.Bundle;
import android.view.View;

import com.calldorado.optin.OptinActivity;
import com.calldorado.optin.PreferencesManager;
import com.calldorado.optin.R;
import com.calldorado.optin.Utils;
import com.calldorado.optin.databinding.PageGenericBinding;

public class InfoContactsPage extends BaseInfoPage {

    public static final String TAG = InfoContactsPage.class.getSimpleName();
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

        binding.optinThemeCtaBtn.setOnClickListener(v1 -> popFrag());

        // Overwritten moments later by setTexts and again by setupForCustomViews.
        binding.incHeaderTv.setText(optinHeader());


        // Marks the entry animation as done; this page runs no entry animation of its own here.
        ranAnimationIn = true;

        setTexts();

        setImage();

        setupForCustomViews();

        setViewsVisibility(View.VISIBLE);


    }

    /**
     * Hides or shows all four content views together, so popFrag can blank the page before it is
     * removed.
     */
    private void setViewsVisibility(int visibility) {
        binding.optinThemeImage.setVisibility(visibility);
        binding.optinThemeCtaBtn.setVisibility(visibility);
        binding.optinThemeBodyContent.setVisibility(visibility);
        binding.optinThemeBodyTitle.setVisibility(visibility);
    }

    private void setTexts() {
        binding.optinThemeBodyContent.setText(getString(R.string.optin_theme_body_contacts));
        binding.optinThemeBodyTitle.setText(getString(R.string.optin_theme_title_contacts));
        binding.incHeaderTv.setText(PreferencesManager.getInstance(getContext()).getHeaderTextContacts());
    }

    private void setImage() {
        this.binding.optinThemeImage.setImageResource(R.drawable.optin_theme_image_contacts);
    }

    /**
     * The views are hidden first so the content is not visible while the fragment is being
     * removed; the communicator is told before the activity pops the page.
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

    public static InfoContactsPage newInstance() {

        Bundle args = new Bundle();
        InfoContactsPage fragment = new InfoContactsPage();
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
        binding.optinThemeBodyTitle.setText(Utils.getContactsPermissionTitleText(getContext()));
        binding.optinThemeBodyContent.setText(Utils.getContactsPermissionBodyText(getContext()));
        binding.optinThemeCtaBtn.setText(Utils.getCTAButtonContactsText(getContext()));
        binding.incHeaderTv.setText(Utils.getHeaderTextContacts(getContext()));
    }
}
