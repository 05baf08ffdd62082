// Stand-in for the Calldorado SDK (the SDK is not served): the debug log of replies.
package com.calldorado.ui.debug_dialog_items;

import android.content.Context;

public class YpZ {

    public static void YpZ(Context context, String entry) {
    }
}
