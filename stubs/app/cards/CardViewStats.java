// Stand-in for the SDK's card statistics (the SDK is not served): counts clicks and view time per
// card type.
package app.cards;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CardViewStats {
    private static final CardViewStats INSTANCE = new CardViewStats();
    private final Map<Integer, Integer> clicks = new HashMap<>();
    private final Map<Integer, Long> viewDurations = new HashMap<>();

    public static CardViewStats getInstance(Context context) {
        return INSTANCE;
    }

    public void trackClick(int type) {
        clicks.merge(type, 1, Integer::sum);
    }

    public void addViewDuration(int type, long ms) {
        viewDurations.merge(type, ms, Long::sum);
    }

    public Map<Integer, Integer> getClicks() {
        return clicks;
    }

    public Map<Integer, Long> getViewDurations() {
        return viewDurations;
    }
}
