// Stand-in for the Calldorado SDK (the SDK is not served): records that a reply was handled.
package app.cards;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class moD {
    private static final List<String> handled = new ArrayList<>();

    public static void ugy(Context context, String from) {
        handled.add(from);
    }

    public static List<String> getHandled() {
        return handled;
    }
}
