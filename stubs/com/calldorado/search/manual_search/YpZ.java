// Stand-in for the Calldorado SDK (the SDK is not served): the manual search's listener.
package com.calldorado.search.manual_search;

import android.content.Context;

public class YpZ {
    private static final YpZ INSTANCE = new YpZ();

    public static YpZ YpZ(Context context) {
        return INSTANCE;
    }

    public void ugy(boolean fromWic) {
    }

    public void YpZ(String error) {
    }
}
