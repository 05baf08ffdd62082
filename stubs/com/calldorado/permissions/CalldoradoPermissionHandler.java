// Stand-in for the Calldorado SDK's init service starter (the SDK is not served): records who
// asked.
package com.calldorado.permissions;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CalldoradoPermissionHandler {
    private static final List<String> starts = new ArrayList<>();

    public static void startInitService(Context context, String from) {
        starts.add(from);
    }

    public static List<String> getStarts() {
        return starts;
    }
}
