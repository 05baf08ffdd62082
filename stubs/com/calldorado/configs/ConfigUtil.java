// Stand-in for the SDK's config helpers (the SDK is not served).
package com.calldorado.configs;

import android.content.Context;

public class ConfigUtil {

    /** Whether a tap on an empty input opens the keyboard: on a device without a hardware one. */
    public static boolean shouldShowKeyboard(Context context) {
        return context.getResources().getConfiguration().keyboard == android.content.res.Configuration.KEYBOARD_NOKEYS;
    }
}
