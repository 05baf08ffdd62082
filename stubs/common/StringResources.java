// Stand-in for the SDK's reminder page texts (the SDK is not served).
package common;

import android.content.Context;

public class StringResources {
    public final String createReminderLabel = "Create reminder";
    public final String saveLabel = "Save";
    public final String defaultReminderTitle = "Call back";

    private static final StringResources INSTANCE = new StringResources();

    public static StringResources getInstance(Context context) {
        return INSTANCE;
    }
}
