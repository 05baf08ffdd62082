// Stand-in for androidx.databinding's runtime (not served here): inflates the layout and hands the
// view to the app's DataBinderMapperImpl, which the data binding compiler would generate.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return (T) DataBinderMapperImpl.getDataBinder(root, layoutId);
    }
}
