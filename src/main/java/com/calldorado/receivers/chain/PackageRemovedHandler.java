/*
 * Acts as one link in a chain of intent handlers. It accepts package-removed,
 * package-fully-removed, package-data-cleared and a custom DATA_CLEARED action, and hands every
 * other action to nextHandler. For the two data-cleared actions it finds the package name and
 * compares it with a value obtained by reflection on context. When the two differ, it appends the
 * name to the stored host app list and raises the list's count. Every accepted action normally
 * ends in a config broadcast. The static block fills the table before anything reads it, because
 * both decodeString and the reflection seeds index encodedNames.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import app.cards.ConfigBroadcaster;
import app.cards.HostAppList;
import app.cards.Logger;

import com.calldorado.configs.Configs;

import java.util.ArrayList;

public class PackageRemovedHandler extends BaseIntentHandler {

    /**
     * Set to 183 by initTables; only its low bit is used here, as a seed to decodeString.
     */
    public static int cipherKey;
    /**
     * Source table for decodeString; its entry at index 38 also supplies seeds for the reflective
     * lookup.
     */
    public static byte[] encodedNames;
    private static final String logTag;

    static {
        cipherKey = 0;
        encodedNames = null;
        // Must run before logTag and before any handleIntent call, since the seeds are read from
        // the fields this sets.
        initTables();
        logTag = PackageRemovedHandler.class.getSimpleName();
    }

    public PackageRemovedHandler(Context con) {
        super(con);
    }

    @Override
    public final void handleIntent(Intent intent) {
        try {
            // A null action throws a NullPointerException here, which the outer catch rethrows
            // unchanged.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED) ||
                    intent.getAction().equals(Intent.ACTION_PACKAGE_FULLY_REMOVED) ||
                    intent.getAction().equals(Intent.ACTION_PACKAGE_DATA_CLEARED) ||
                    intent.getAction().equals("com.calldorado.android.intent.DATA_CLEARED")

            ) {
                Logger.d(logTag, " processing intent ... " + intent.getAction());
                // lastIntent is recorded only for accepted actions, never for forwarded ones.
                lastIntent = intent;

                if (intent.getAction().equals("com.calldorado.android.intent.DATA_CLEARED") ||
                        intent.getAction().equals(Intent.ACTION_PACKAGE_DATA_CLEARED)) {

                    try {
                        Configs configs = calldoradoApplication.getConfigs();
                        Object hostPackage;
                        // A "packageName" extra takes priority over the intent data.
                        String packageName = intent.getStringExtra("packageName");
                        // The system's data-cleared broadcast names the package in its data.
                        if (packageName == null && intent.getData() != null) {
                            packageName = intent.getData().getSchemeSpecificPart();
                        }
                        // Returning here also skips the config broadcast at the end.
                        if (packageName == null) {
                            return;
                        }
                        // The class and method names both come from decodeString; the method is
                        // called with no arguments on context, and its result is compared with the
                        // package name.
                        try {
                            byte first = encodedNames[38];
                            Class<?> targetClass = Class.forName(decodeString(first, first, (byte) (first + 1)));
                            byte second = (byte) (cipherKey & 1);
                            hostPackage = targetClass.getMethod(decodeString(second, second, encodedNames[38]),
                                    new Class[0]).invoke(context, new Object[0]);
                        } catch (Throwable th) {
                            // Unwraps a reflection wrapper so the underlying failure is thrown. An
                            // Exception is caught below and the broadcast still runs; an Error
                            // escapes to the outer catch.
                            Throwable cause = th.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw th;
                        }
                        // When the names match, the method returns with no list update and no
                        // broadcast.
                        if (packageName.equals(hostPackage)) {
                            return;
                        }
                        HostAppList hostAppList = configs.getHostAppConfig().getHostAppList();
                        if (hostAppList == null) {
                            hostAppList = new HostAppList();
                        }

                        // Duplicates are not checked, so the same package cleared twice is
                        // appended twice. For example, count 2 with two names becomes count 3 with
                        // three names.
                        int count = hostAppList.getCount();

                        hostAppList.setCount(count + 1);

                        ArrayList<String> appNames = hostAppList.getAppNames();
                        if (appNames == null) {
                            appNames = new ArrayList<>();
                        }

                        appNames.add(packageName);

                        hostAppList.setAppNames(appNames);
                        // Writes the list back, which is needed when a fresh HostAppList or name
                        // list was created above.
                        configs.getHostAppConfig().setHostAppList(hostAppList);

                    } catch (Exception e) {
                        // Failures are only printed, so control still reaches the broadcast.
                        e.printStackTrace();
                    }


                }
                new ConfigBroadcaster();
                // Sent for removed and fully-removed actions, and for data-cleared actions that
                // did not return early.
                ConfigBroadcaster.broadcast(context);


            } else {
                // When nextHandler is null, the chain ends and the intent is dropped.
                if (nextHandler != null) {
                    nextHandler.handleIntent(intent);
                }
            }
        } catch (Throwable thrown) {
            // Rethrows checked throwables without declaring them; the call never returns normally.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Called once, from the static initializer.
     */
    private static void initTables() {
        encodedNames = new byte[]{Byte.MAX_VALUE, -110, 36, -49, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52, 7, 14, -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0};
        cipherKey = 183;
    }

    // Decodes an entry of the encoded string table.
    private static String decodeString(byte lengthSeed, byte offsetSeed, int valueSeed) {
        byte[] table = encodedNames;
        // Seeds map linearly to the table start, output length and first value. For example, a
        // lengthSeed of 1 gives 23 - 9 = 14 characters, and a lengthSeed of 0 gives 23.
        int index = offsetSeed * 22 + 4;
        int length = 23 - lengthSeed * 9;
        int value = 103 - valueSeed * 6;
        byte[] out = new byte[length];
        int position = -1;
        int last = length - 1;
        if (table == null) {
            value = last + index - 8;
            index++;
        }
        while (true) {
            position++;
            // Each output byte is the running value cut to 8 bits. Each next value adds the table
            // entry at index and subtracts 8.
            out[position] = (byte) value;
            if (position == last) {
                // The hibyte-0 String constructor turns each byte into a char whose high byte is
                // zero.
                return new String(out, 0);
            }
            value = value + table[index] - 8;
            index++;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased, so the compiler does not require the throwable to be
        // declared.
        throw (T) thrown;
    }
}
