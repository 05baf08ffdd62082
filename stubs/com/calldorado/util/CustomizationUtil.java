// Stand-in for the SDK's size and colour helpers (the SDK is not served).
package com.calldorado.util;

import android.content.Context;

public class CustomizationUtil {

    public static int convertDpToPixel(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, int dp) {
        return convertDpToPixel(dp, context);
    }
}
