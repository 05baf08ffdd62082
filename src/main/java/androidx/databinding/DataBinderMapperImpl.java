/*
 * Maps a layout resource id to the binding for that layout, so a caller holding an inflated root
 * view can get its typed binding by id.
 */
package androidx.databinding;

import android.view.View;

import com.calldorado.android.databinding.CdoViewpageReminderBinding;
import com.calldorado.optin.R;
import com.calldorado.optin.databinding.PageGenericBinding;
import com.calldorado.optin.databinding.PageWelcomeBinding;

/**
 * Written by hand in place of the data binding compiler's output: the binding of each layout.
 */
public class DataBinderMapperImpl {

    public static ViewDataBinding getDataBinder(View root, int layoutId) {
        if (layoutId == R.layout.page_generic) {
            return PageGenericBinding.bind(root);
        }
        if (layoutId == R.layout.page_welcome) {
            return PageWelcomeBinding.bind(root);
        }
        if (layoutId == R.layout.cdo_viewpage_reminder) {
            return CdoViewpageReminderBinding.bind(root);
        }
        // Any layout id other than the three checked above gives null, so callers must check the
        // result before using it.
        return null;
    }
}
