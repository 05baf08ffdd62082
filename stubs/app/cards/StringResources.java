// Stand-in for the SDK's card texts (the SDK is not served).
package app.cards;

import android.content.Context;

public class StringResources {
    public final String thanksMessage = "Thank you!";
    public final String shareTitle = "Share";
    public final String shareText = "Watch out for calls from ###.";

    private static final StringResources INSTANCE = new StringResources();

    public static StringResources get(Context context) {
        return INSTANCE;
    }
}
