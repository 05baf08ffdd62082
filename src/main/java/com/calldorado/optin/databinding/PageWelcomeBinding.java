/*
 * Binding for the welcome page. It looks up the image, the progress bar and the accept button
 * under the given root once and keeps them in final fields.
 */
package com.calldorado.optin.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.calldorado.optin.R;
import com.calldorado.optin.progressbar.StateProgressBar;

/**
 * Written by hand in place of the data binding compiler's output for layout page_welcome.
 */
public class PageWelcomeBinding extends ViewDataBinding {
    public final ImageView optinThemeImage;
    public final StateProgressBar optinProgressBar;
    public final Button contentAcceptBtn;

    private PageWelcomeBinding(View root) {
        super(root);
        optinThemeImage = root.findViewById(R.id.optin_theme_image);
        optinProgressBar = root.findViewById(R.id.optin_progress_bar);
        contentAcceptBtn = root.findViewById(R.id.content_accept_btn);
    }

    /**
     * Only way to create one. A view missing from root leaves its field null.
     */
    public static PageWelcomeBinding bind(View root) {
        return new PageWelcomeBinding(root);
    }
}
