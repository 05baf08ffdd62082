/*
 * Holds the app's ThirdParty entries and converts them to and from a JSON array string kept by
 * PreferencesManager. Each party becomes one object with its name, id, version, timestamp, three
 * URLs, two acceptance flags, and the later and never-ask flags, so restoreListFromPref and
 * saveListToPref must agree on those keys. The instance methods are linear scans that answer a
 * question about the whole list or find one party. setAllThirdPartiesAcceptance changes parties in
 * place, so callers must save afterwards to keep the change.
 */
package com.calldorado.optin.lists;

import android.content.Context;
import android.util.Log;

import com.calldorado.optin.PreferencesManager;
import com.calldorado.optin.model.Acceptance;
import com.calldorado.optin.model.ThirdParty;
import com.calldorado.optin.model.Urls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The third parties of the app, saved as JSON in the opt-in preferences. Not Parcelable itself:
 * its items are.
 */
public class ThirdPartyList extends ArrayList<ThirdParty> {

    private static final String TAG = ThirdPartyList.class.getSimpleName();

    /**
     * The saved list; an empty one when nothing was saved or it cannot be read.
     */
    public static ThirdPartyList restoreListFromPref(Context context) {
        // Builds a fresh list on each call, so changes to one restored copy are not seen in
        // another until the list is saved.
        ThirdPartyList list = new ThirdPartyList();
        String json = PreferencesManager.getInstance(context).getThirdPartyListJson();
        if (json == null) {
            return list;
        }
        try {
            // A malformed string or any missing required key throws. Parties added before that
            // point stay in the returned list and the rest are dropped.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                ThirdParty party = new ThirdParty();
                party.setName(o.getString("name"));
                party.setConsentId(o.getInt("consentId"));
                // version is the only optional key. Saving a null version drops the key, and
                // optString with a null fallback reads it back as null.
                party.setVersion(o.optString("version", null));
                party.setTimestamp(o.getLong("timestamp"));
                // Urls and Acceptance are always rebuilt non-null here, which saveListToPref
                // needs.
                party.setUrls(new Urls(o.getString("privacyPolicy"), o.getString("eula"), o.getString("partners")));
                party.setAcceptance(new Acceptance(o.getBoolean("eulaAccepted"), o.getBoolean("privacyPolicyAccepted")));
                party.setConsentLater(o.getBoolean("consentLater"));
                party.setNeverAskAgain(o.getBoolean("neverAskAgain"));
                list.add(party);
            }
        } catch (JSONException e) {
            Log.e(TAG, "restoreListFromPref: " + e.getMessage());
        }
        return list;
    }

    public static void saveListToPref(Context context, ThirdPartyList list) {
        // Every party must have non-null Urls and Acceptance, because their getters are called
        // without checks. If building throws a JSONException, nothing is written and the
        // previously stored string stays.
        JSONArray array = new JSONArray();
        try {
            for (ThirdParty party : list) {
                JSONObject o = new JSONObject();
                o.put("name", party.getName());
                o.put("consentId", party.getConsentId());
                // org.json drops a key that is put with a null value, so null strings are left out
                // of the object. A missing URL key then stops the restore at that party.
                o.put("version", party.getVersion());
                o.put("timestamp", party.getTimestamp());
                o.put("privacyPolicy", party.getUrls().getPrivacyPolicy());
                o.put("eula", party.getUrls().getEula());
                o.put("partners", party.getUrls().getPartners());
                o.put("eulaAccepted", party.getAcceptance().isEulaAccepted());
                o.put("privacyPolicyAccepted", party.getAcceptance().isPrivacyPolicyAccepted());
                o.put("consentLater", party.isConsentLater());
                o.put("neverAskAgain", party.isNeverAskAgain());
                array.put(o);
            }
        } catch (JSONException e) {
            Log.e(TAG, "saveListToPref: " + e.getMessage());
            return;
        }
        // The whole list replaces the stored string, and an empty list is saved as an empty JSON
        // array.
        PreferencesManager.getInstance(context).setThirdPartyListJson(array.toString());
    }

    /**
     * True when every party has both terms accepted. An empty list gives true.
     */
    public boolean hasConsentFromAllThirdParty() {
        for (ThirdParty party : this) {
            if (!party.isAccepted()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Accepting clears the later and never-ask answers.
     */
    public void setAllThirdPartiesAcceptance(boolean accepted) {
        // Each party gets a new Acceptance with both flags set to the same value. Passing false
        // leaves the later and never-ask flags untouched.
        for (ThirdParty party : this) {
            party.setAcceptance(new Acceptance(accepted, accepted));
            if (accepted) {
                party.setConsentLater(false);
                party.setNeverAskAgain(false);
            }
        }
    }

    /**
     * Returns the first party, in list order, whose partners URL is non-null and non-empty, or
     * null if no party has one. The privacy and EULA URLs are not checked.
     */
    public ThirdParty getThirdPartyWithFirstValidUrls() {
        for (ThirdParty party : this) {
            if (party.getUrls() != null && party.getUrls().getPartners() != null && !party.getUrls().getPartners().isEmpty()) {
                return party;
            }
        }
        return null;
    }

    /**
     * Returns the first exact, case-sensitive name match, or null. Each party's name must be
     * non-null, because it is the receiver of equals.
     */
    public ThirdParty getThirdPartyByName(String name) {
        for (ThirdParty party : this) {
            if (party.getName().equals(name)) {
                return party;
            }
        }
        return null;
    }

    /**
     * True as soon as one party has consentLater set, and false on an empty list.
     * containsThirdpartyNeverAsk does the same for neverAskAgain.
     */
    public boolean containsThirdpartyLater() {
        for (ThirdParty party : this) {
            if (party.isConsentLater()) {
                return true;
            }
        }
        return false;
    }

    public boolean containsThirdpartyNeverAsk() {
        for (ThirdParty party : this) {
            if (party.isNeverAskAgain()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parties A (accepted) and B (not accepted) give "A=accepted B=not accepted". trim removes the
     * trailing space, and an empty list gives an empty string.
     */
    public String toStringOneLiner() {
        StringBuilder sb = new StringBuilder();
        for (ThirdParty party : this) {
            sb.append(party.getName()).append(party.isAccepted() ? "=accepted " : "=not accepted ");
        }
        return sb.toString().trim();
    }
}
