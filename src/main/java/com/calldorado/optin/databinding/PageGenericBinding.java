/*
 * Binding for the generic opt-in page. It looks up six views under the given root once, in the
 * constructor, and exposes them as final fields. bind is the only way to create one.
 */
package com.calldorado.optin.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.calldorado.optin.R;
import com.calldorado.optin.progressbar.StateProgressBar;

/**
 * Written by hand in place of the data binding compiler's output for layout page_generic.
 */
public class PageGenericBinding extends ViewDataBinding {
    public final ImageView optinThemeImage;
    public final StateProgressBar optinProgressBar;
    public final Button optinThemeCtaBtn;
    public final TextView optinThemeBodyTitle;
    public final TextView optinThemeBodyContent;
    public final TextView incHeaderTv;

    /**
     * A view whose id is missing under root leaves its field null, and nothing checks for that.
     */
    private PageGenericBinding(View root) {
        super(root);
        optinThemeImage = root.findViewById(R.id.optin_theme_image);
        optinProgressBar = root.findViewById(R.id.optin_progress_bar);
        optinThemeCtaBtn = root.findViewById(R.id.optin_theme_cta_btn);
        optinThemeBodyTitle = root.findViewById(R.id.optin_theme_body_title);
        optinThemeBodyContent = root.findViewById(R.id.optin_theme_body_content);
        incHeaderTv = root.findViewById(R.id.inc_header_tv);
    }

    /**
     * Each call builds a new binding and repeats every lookup.
     */
    public static PageGenericBinding bind(View root) {
        return new PageGenericBinding(root);
    }
}
