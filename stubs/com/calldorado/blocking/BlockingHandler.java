// Stand-in for the Calldorado SDK's call blocking (the SDK is not served): a call from a number
// in its block list is marked blocked.
package com.calldorado.blocking;

import android.content.Context;

import com.calldorado.CalldoradoApplication;
import com.calldorado.phone.PhoneStateData;

import java.util.HashSet;
import java.util.Set;

public class BlockingHandler {
    private static final Set<String> blockedNumbers = new HashSet<>();

    public static void block(String number) {
        blockedNumbers.add(number);
    }

    public static void checkBlock(Context context, PhoneStateData phoneStateData, String number) {
        if (number != null && blockedNumbers.contains(number)) {
            phoneStateData.setBlocked(true);
            CalldoradoApplication.getInstance(context).getConfigs().getCallFlagsConfig().setNumberBlocked(true);
        }
    }
}
