// Stand-in for the Calldorado SDK (the SDK is not served): hands the SDK apps' package list on.
package app.cards;

import android.content.Context;

public class ZD0 {
    private static Sih last;

    public static void xkk(Context context, Sih packages) {
        last = packages;
    }

    public static Sih getLast() {
        return last;
    }
}
