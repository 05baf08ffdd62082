// Stand-in for the Calldorado SDK's init service starter (the SDK is not served).
package com.calldorado.permissions;

import android.content.Context;

public class CalldoradoPermissionHandler {

    public static void startInitService(Context context, String from) {
    }
}
