/*
 * Responds to app replacement in two ways. When the action is MY_PACKAGE_REPLACED, it runs the
 * upgrade path if the upgrade config allows it, and does not forward the intent. When the action
 * is the general PACKAGE_REPLACED, it compares the replaced package from the intent data with a
 * string obtained by reflection on context. A match runs the same upgrade path and stops; a
 * mismatch is logged and forwarded to nextHandler. All three reflective lookups use the same seeds
 * from cipherKey, so they resolve the same class and method each time.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.cards.Logger;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.UpgradeConfig;
import com.calldorado.util.UpgradeUtil;

public class PackageReplacedHandler extends BaseIntentHandler {

    /**
     * Filled by initTables during class initialization; decodeString reads it.
     */
    public static byte[] encodedNames = null;
    /**
     * Zero after initTables, so the seeds are (0, 1, 0) for the class name and (1, 0, 1) for the
     * method name.
     */
    public static int cipherKey;
    public static final String logTag;

    static {
        cipherKey = 0;
        initTables();
        logTag = PackageReplacedHandler.class.getSimpleName();
    }

    public PackageReplacedHandler(Context con) {
        super(con);
    }

    @Override
    public final void handleIntent(Intent intent) {
        try {
            // Fetched before the action check, so every intent, including forwarded ones, pays for
            // this lookup.
            UpgradeConfig upgradeConfig = CalldoradoApplication.getInstance(context.getApplicationContext())
                    .getConfigs().getUpgradeConfig();
            // A null action throws here and is rethrown by the outer catch.
            if (intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
                Logger.d(logTag, " processing intent ...");
                lastIntent = intent;
                // Upgrade logic runs only when the upgrade config allows it.
                if (upgradeConfig.shouldUpgrade()) {
                    UpgradeUtil.packageReplaced(context, logTag);
                }
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
                Logger.d(logTag, " processing intent ... replaced2");

                Uri data = intent.getData();
                if (data != null) {
                    // For example, "package:Com.Example.App" becomes "com.example.app". The
                    // replaceAll call removes every occurrence of the prefix, not just a leading
                    // one.
                    String packageData = data.toString().trim().toLowerCase().replaceAll("package:", "");
                    String appPackage;
                    try {
                        // With cipherKey 0 the class seeds are (0, 1, 0), and the method seeds
                        // computed below are (1, 0, 1).
                        byte first = (byte) cipherKey;
                        Class<?> targetClass = Class.forName(decodeString(first, (byte) (first + 1), (byte) cipherKey));
                        byte second = (byte) (cipherKey + 1);
                        byte third = (byte) cipherKey;
                        appPackage = (String) targetClass.getMethod(decodeString(second, third, (byte) (third + 1)),
                                new Class[0]).invoke(context, new Object[0]);
                    } catch (Throwable th) {
                        // The unwrapped failure reaches the outer catch, so the intent is not
                        // forwarded to nextHandler.
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                    // The comparison is case-insensitive on both sides; a null result from the
                    // reflective call would throw here.
                    if (packageData.equals(appPackage.trim().toLowerCase())) {
                        String currentPackage;
                        // Repeats the same lookup only to build the log line.
                        try {
                            byte first = (byte) cipherKey;
                            Class<?> targetClass = Class.forName(decodeString(first, (byte) (first + 1), (byte) cipherKey));
                            byte second = (byte) (cipherKey + 1);
                            byte third = (byte) cipherKey;
                            currentPackage = (String) targetClass.getMethod(decodeString(second, third, (byte) (third + 1)),
                                    new Class[0]).invoke(context, new Object[0]);
                        } catch (Throwable th) {
                            Throwable cause = th.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw th;
                        }

                        Logger.d(logTag, "PackageData=" + data.toString().trim().toLowerCase().replaceAll("package:", "") +
                                ", AppPackageName=" + currentPackage.trim().toLowerCase());

                        Logger.d(logTag, "Running upgrading logic");
                        // In this branch lastIntent is set only on a match; mismatching intents
                        // are not recorded.
                        lastIntent = intent;
                        if (upgradeConfig.shouldUpgrade()) {
                            UpgradeUtil.packageReplaced(context, logTag);
                        }
                        // Returning keeps the matched intent from reaching nextHandler.
                        return;
                    }
                }
                // A mismatched package is only logged here and then passed down the chain.
                if (data != null) {
                    String listeningPackage;
                    try {
                        byte first = (byte) cipherKey;
                        Class<?> targetClass = Class.forName(decodeString(first, (byte) (first + 1), (byte) cipherKey));
                        byte second = (byte) (cipherKey + 1);
                        byte third = (byte) cipherKey;
                        listeningPackage = (String) targetClass.getMethod(decodeString(second, third, (byte) (third + 1)),
                                new Class[0]).invoke(context, new Object[0]);
                    } catch (Throwable th) {
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                    Logger.d(logTag, "Skipping upgrade of this package=" + data.toString().trim()
                            .toLowerCase().replaceAll("package:", "") + ", Calldorado app listening="
                            + listeningPackage.trim().toLowerCase());
                }
                if (nextHandler != null) {
                    nextHandler.handleIntent(intent);
                }
            } else {
                // All other actions are forwarded unchanged.
                if (nextHandler != null) {
                    nextHandler.handleIntent(intent);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static void initTables() {
        encodedNames = new byte[]{81, 44, -82, -9, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62, -29, -52, -7, -14, 7, -27, -4, -6, -23, 28, -25, -10, -16, 2, -14, -6, 15, -27, -20, 0};
        cipherKey = 0;
    }

    // Decodes an entry of the encoded string table.
    private static String decodeString(short lengthSeed, int offsetSeed, byte valueSeed) {
        byte[] table = encodedNames;
        // An offsetSeed of 1 starts at index 4 and an offsetSeed of 0 at index 26. Length is 23 -
        // 9 * lengthSeed, so 23 or 14, and the first value is 97 + 6 * valueSeed.
        int index = 26 - offsetSeed * 22;
        int value = valueSeed * 6 + 97;
        int length = 23 - lengthSeed * 9;
        byte[] out = new byte[length];
        int position;
        int step;
        if (table == null) {
            position = 0;
            step = index;
        } else {
            // The first character is the start value itself. Each following character subtracts
            // the next table entry plus 8.
            out[0] = (byte) value;
            position = 1;
            if (position == length) {
                return new String(out, 0);
            }
            step = table[index];
        }
        while (true) {
            index++;
            value = value - step - 8;
            out[position] = (byte) value;
            position++;
            if (position == length) {
                break;
            }
            step = table[index];
        }
        // Uses the hibyte-0 constructor, so each byte becomes one char.
        return new String(out, 0);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so any throwable escapes undeclared.
        throw (T) thrown;
    }
}
