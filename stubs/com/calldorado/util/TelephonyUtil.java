// Stand-in for the Calldorado SDK's telephony helpers (the SDK is not served): the call state from
// the broadcast, state comparisons, and number clean-up, validity and emergency checks.
package com.calldorado.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.calldorado.search.Search;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class TelephonyUtil {

    private static final Set<String> EMERGENCY = new HashSet<>(Arrays.asList("112", "911", "999", "000", "110", "119", "118", "100", "101", "102", "108"));

    /** The first broadcast of a call: the one that leaves the idle state. */
    public static boolean isFirstBroadcast(int previousState, int state) {
        return previousState == TelephonyManager.CALL_STATE_IDLE && state != TelephonyManager.CALL_STATE_IDLE;
    }

    public static boolean isFirstStateChange(int previousState, int state) {
        return previousState != state;
    }

    public static boolean isNotIdleState(int previousState, int state) {
        return state != TelephonyManager.CALL_STATE_IDLE && previousState != state;
    }

    public static boolean isIdleState(int previousState, int state) {
        return state == TelephonyManager.CALL_STATE_IDLE && previousState != TelephonyManager.CALL_STATE_IDLE;
    }

    /** The state of the intent's EXTRA_STATE; idle when it has none. */
    public static int getPhoneState(Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            return TelephonyManager.CALL_STATE_RINGING;
        }
        if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            return TelephonyManager.CALL_STATE_OFFHOOK;
        }
        return TelephonyManager.CALL_STATE_IDLE;
    }

    public static String getPhoneStateString(int state) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                return "RINGING";
            case TelephonyManager.CALL_STATE_OFFHOOK:
                return "OFFHOOK";
            default:
                return "IDLE";
        }
    }

    public static String printIntentExtra(Intent intent) {
        Bundle extras = intent.getExtras();
        StringBuilder sb = new StringBuilder(String.valueOf(intent.getAction()));
        if (extras != null) {
            for (String key : extras.keySet()) {
                sb.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        return sb.toString();
    }

    /** A withheld number ("-1", "-2", "private", "unknown") becomes empty; others are trimmed. */
    public static String trimHiddenNumber(String number) {
        if (number == null) {
            return null;
        }
        String trimmed = number.trim();
        return trimmed.startsWith("-") || trimmed.equalsIgnoreCase("private") || trimmed.equalsIgnoreCase("unknown") ? "" : trimmed;
    }

    /** Digits only, keeping a leading plus; null stays null. */
    public static String normalizePhone(String number) {
        if (number == null) {
            return null;
        }
        String digits = number.replaceAll("[^0-9]", "");
        return number.trim().startsWith("+") ? "+" + digits : digits;
    }

    public static boolean isValidPhoneNumber(String number) {
        return number != null && number.matches("\\+?[0-9]{3,15}");
    }

    /** The country of the code, in the device's language; when asked, the code itself if unknown. */
    public static String getCountryLocaleTranslated(Context context, String countryCode, boolean fallBackToCode) {
        String name = new Locale("", countryCode).getDisplayCountry();
        return name.isEmpty() || name.equalsIgnoreCase(countryCode) ? (fallBackToCode ? countryCode : "") : name;
    }

    /** The country of the number's calling code, as far as the locale tells. */
    public static com.calldorado.data.Country extractCountryFromNumber(Context context, Search search, String number) {
        String code = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
        return new com.calldorado.data.Country(code == null ? "" : code, number != null && number.startsWith("+") ? number.substring(0, Math.min(3, number.length())) : "");
    }

    /** The SIM's country. */
    public static Country getSimCountry(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = telephony != null ? telephony.getSimCountryIso() : "";
        return new Country(new Locale("", code == null ? "" : code).getDisplayCountry(Locale.ENGLISH));
    }

    public static class Country {
        private final String name;

        Country(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /** Opens the dialer with the number. */
    public static void handleCallClick(Activity activity, String number) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static boolean isEmergenzyNumber(String countryCode, String number) {
        return number != null && EMERGENCY.contains(normalizePhone(number));
    }
}
