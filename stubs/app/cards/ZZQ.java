// Stand-in for the Calldorado SDK (the SDK is not served): the SDK's logger under its short name,
// handing on to the app's Logger.
package app.cards;

public class ZZQ {

    public static void xkk(String tag, String message) {
        Logger.debug(tag, message);
    }

    public static void O(String tag, String message) {
        Logger.debug(tag, message);
    }

    public static void YpZ(String tag, String message) {
        Logger.warn(tag, message);
    }

    public static void QT_(String tag, String message) {
        Logger.error(tag, message);
    }

    public static void QT_(String tag) {
        Logger.debug(tag, "start");
    }
}
