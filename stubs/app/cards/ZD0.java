// Stand-in for the Calldorado SDK (the SDK is not served): takes the SDK apps' package list.
package app.cards;

import android.content.Context;

public class ZD0 {

    public static void xkk(Context context, Sih packages) {
    }
}
