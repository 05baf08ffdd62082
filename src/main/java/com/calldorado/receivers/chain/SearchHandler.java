/*
 * Carries encrypted search requests in both directions. sendSearch encrypts a phone number with a
 * fresh IV and broadcasts the SEARCH action to a package found by reflection on context.
 * handleIntent receives that action, Base64-decodes and decrypts the number with the sent IV, and
 * stores the manualSearch flag in the search config. It then starts the communication service with
 * the plain number and flags. The inherited searchPending flag blocks later sends once set, and
 * nothing here resets it.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import app.cards.Logger;

import com.calldorado.services.CalldoradoCommunicationService;
import com.calldorado.util.Base64Util;
import com.calldorado.util.EncryptionUtil;

import java.io.IOException;

public class SearchHandler extends BaseIntentHandler {

    public static int cipherKey = 0;
    public static byte[] encodedNames = null;
    private static final String logTag;

    static {
        // The table must exist before sendSearch reads its entries as seeds.
        initTables();
        logTag = SearchHandler.class.getSimpleName();
    }

    public SearchHandler(Context con) {
        super(con);
    }

    @Override
    public final void handleIntent(Intent intent) {
        // There is no try here, so a null action throws out of handleIntent.
        if (intent.getAction().equals("com.calldorado.android.intent.SEARCH")) {
            Logger.d(logTag, " processing intent ...");
            lastIntent = intent;

            processReply(intent);
        } else {
            if (nextHandler != null) {
                nextHandler.handleIntent(intent);
            }
        }
    }

    private void processReply(Intent intent) {
        Logger.d(logTag, "processReply()");

        // The IV may be missing and is passed to decrypt unchanged.
        String encPhoneNumber = intent.getStringExtra("phone");
        byte[] iv = intent.getByteArrayExtra("iv");

        // A missing number drops the request silently.
        if (encPhoneNumber == null) {
            return;
        }

        try {
            // An UnsupportedEncodingException is an IOException and is caught at the end.
            byte[] bArray = Base64Util.decode(encPhoneNumber.getBytes("UTF-8"));

            if (bArray == null) {
                return;
            }

            //Now that we have the Base64 decoded byte array...let's get down to decrypting it
            String plainPhoneNumber = EncryptionUtil.decrypt(bArray, iv);

            // A failed decryption also drops the request with nothing stored.
            if (plainPhoneNumber == null) {
                return;
            }
            Logger.d(logTag, "starting search request   manualSearch: " + intent.getBooleanExtra
                    ("manualSearch", false));

            boolean isAb = intent.getBooleanExtra("isAb", false);
            boolean manualSearch = intent.getBooleanExtra("manualSearch", false);
            boolean searchFromWic = intent.getBooleanExtra("searchFromWic", false);

            // The flag is stored before the service start, so it stays set even if the start
            // fails.
            calldoradoApplication.getConfigs().getSearchConfig().setManualSearch(manualSearch);

            Intent searchIntent = new Intent();
            // The base extras go in first, so the explicit puts below override any keys they
            // share.
            searchIntent.putExtras(createExtras("search"));
            searchIntent.putExtra("phone", plainPhoneNumber);
            searchIntent.putExtra("isAb", isAb);
            searchIntent.putExtra("manualSearch", manualSearch);
            searchIntent.putExtra("searchFromWic", searchFromWic);

            try {
                // A start failure is only printed.
                CalldoradoCommunicationService.start(context, searchIntent, "SearchReceiver");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    private static void initTables() {
        encodedNames = new byte[]{79, -21, 98, 58, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52, 7, 14, -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0};
        cipherKey = 183;
    }

    // Decodes an entry of the encoded string table.
    private static String decodeString(byte offsetSeed, int valueSeed, short lengthSeed) {
        // Length is 14 + 9 * lengthSeed. Because index is incremented before each read, the first
        // table entry used is at offsetSeed + 5.
        int length = lengthSeed * 9 + 14;
        int index = offsetSeed + 4;
        int value = valueSeed * 6 + 97;
        byte[] table = encodedNames;
        byte[] out = new byte[length];
        int position = 0;
        if (table == null) {
            value = index + value - 8;
        }
        while (true) {
            index++;
            out[position] = (byte) value;
            position++;
            if (position == length) {
                // Each byte becomes one char with a zero high byte.
                return new String(out, 0);
            }
            value = value + table[index] - 8;
        }
    }

    /**
     * Does nothing when context is null or a search is already pending.
     */
    public static void sendSearch(Context context, String phoneNumber, boolean isAb) {
        try {
            if (context != null) {
                if (!searchPending) {
                    String hostPackage;
                    Intent intent = new Intent();
                    // Set before encryption, so any later failure leaves the flag true and blocks
                    // further sends.
                    searchPending = true;
                    byte[] generateIv = EncryptionUtil.generateIv();
                    byte[] encrypt = EncryptionUtil.encrypt(phoneNumber.getBytes(), generateIv);
                    Logger.d(logTag, "Phone number encrypted: " + Base64Util.encodeBytes(encrypt));
                    Logger.d(logTag, "its connected direct send the search!");
                    // The IV travels raw; the ciphertext is Base64-encoded, matching what
                    // processReply expects.
                    intent.putExtra("iv", generateIv);
                    intent.putExtra("phone", Base64Util.encodeBytes(encrypt));
                    intent.putExtra("isAb", isAb);
                    // Sent searches are never manual, and searchFromWic is left unset, so the
                    // receiver reads its default of false.
                    intent.putExtra("manualSearch", false);
                    intent.setAction("com.calldorado.android.intent.SEARCH");
                    try {
                        // Seeds come from table entries 38 and 4; the resolved method is invoked
                        // on context with no arguments.
                        byte first = (byte) (encodedNames[38] - 1);
                        byte second = encodedNames[38];
                        Class<?> cls = Class.forName(decodeString(first, second, (byte) (second + 1)));
                        byte third = encodedNames[4];
                        hostPackage = (String) cls.getMethod(decodeString(third, (byte) (third & 3), encodedNames[38]),
                                new Class[0]).invoke(context, new Object[0]);
                    } catch (Throwable th) {
                        // The unwrapped failure reaches the outer catch, so no broadcast is sent.
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                    // Limits delivery to the package returned by the reflective call.
                    intent.setPackage(hostPackage);
                    try {
                        // A send failure is printed, and searchPending remains true.
                        context.sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the throwable escapes undeclared.
        throw (T) thrown;
    }
}
