// Stand-in for the Calldorado SDK's debug timestamps (the SDK is not served): kept where the
// phone-state receiver keeps its own.
package com.calldorado.ui.debug_dialog_items;

import android.content.Context;

public class DebugInvestigation {

    public static void saveTimestamp(Context context, String key) {
        context.getSharedPreferences("investigation_prefs", Context.MODE_PRIVATE).edit().putLong(key, System.currentTimeMillis()).apply();
    }
}
