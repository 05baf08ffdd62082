// Stand-in for the SDK's view helpers (the SDK is not served).
package com.calldorado.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

public class ViewUtil {

    public static void changeDrawableColor(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public static Drawable cloneDrawable(Drawable drawable, int color) {
        if (drawable == null || drawable.getConstantState() == null) {
            return drawable;
        }
        Drawable copy = drawable.getConstantState().newDrawable().mutate();
        changeDrawableColor(copy, color);
        return copy;
    }

    /** Gives the view the theme's pressed feedback. */
    public static void setRipple(Context context, View view, boolean borderless) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(borderless ? android.R.attr.selectableItemBackgroundBorderless
                : android.R.attr.selectableItemBackground, value, true);
        if (value.resourceId != 0) {
            view.setBackgroundResource(value.resourceId);
        }
    }
}
