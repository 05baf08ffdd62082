// Stand-in for the SDK's text helpers (the SDK is not served): a date as the device's medium date.
package com.calldorado.util;

import android.content.Context;

import java.text.DateFormat;
import java.util.Date;

public class StringUtil {

    public static String getPrettyDate(Context context, long date) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(date));
    }
}
