// Stand-in for the SDK's size and colour helpers (the SDK is not served).
package com.calldorado.util;

import android.content.Context;
import android.graphics.Color;

public class CustomizationUtil {

    public static int convertDpToPixel(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, int dp) {
        return convertDpToPixel(dp, context);
    }

    /** The colour with each channel scaled by the factor. */
    public static int manipulateColor(int color, float factor) {
        return Color.argb(Color.alpha(color), Math.min(255, Math.round(Color.red(color) * factor)),
                Math.min(255, Math.round(Color.green(color) * factor)), Math.min(255, Math.round(Color.blue(color) * factor)));
    }
}
