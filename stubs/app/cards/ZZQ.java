// Stand-in for the Calldorado SDK (the SDK is not served): the SDK's logger under its short name, to android.util.Log.
package app.cards;

import android.util.Log;

public class ZZQ {

    public static void xkk(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void O(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void YpZ(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void QT_(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void QT_(String tag) {
        Log.d(tag, "start");
    }
}
