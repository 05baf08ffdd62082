// Stand-in for the Calldorado SDK's Base64 helper (the SDK is not served): hands on to
// android.util.Base64.
package com.calldorado.util;

import android.util.Base64;

public class Base64Util {

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static String encodeBytes(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
