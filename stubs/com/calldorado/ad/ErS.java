// Stand-in for the Calldorado SDK (the SDK is not served): the ad location helper.
package com.calldorado.ad;

import android.content.Context;

public class ErS {

    public static void YpZ(Context context) {
    }
}
