/*
 * Mutable consent record for one third party, which can be written to a Parcel or Java-serialized.
 * The Parcel constructor reads fields in exactly the order writeToParcel writes them, with Urls
 * and Acceptance nested as Serializable objects and the two flags written as ints. isAccepted
 * combines both Acceptance flags. ThirdPartyList and the consent dialog read and change these
 * fields through the setters.
 */
package com.calldorado.optin.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A third party whose terms the user accepts, with the user's answer.
 */
public class ThirdParty implements Parcelable, Serializable {
    private String name;
    private int consentId;
    private String version;
    private long timestamp;
    private Urls urls;
    /**
     * Starts with both flags false, so a new party reads as not accepted and getAcceptance is
     * non-null until setAcceptance(null) is called.
     */
    private Acceptance acceptance = new Acceptance(false, false);
    private boolean consentLater;
    private boolean neverAskAgain;

    public ThirdParty() {
    }

    /**
     * Must read in the same order and with the same types as writeToParcel; any mismatch shifts
     * every later field.
     */
    protected ThirdParty(Parcel in) {
        name = in.readString();
        consentId = in.readInt();
        version = in.readString();
        timestamp = in.readLong();
        urls = (Urls) in.readSerializable();
        acceptance = (Acceptance) in.readSerializable();
        // Booleans travel as ints: 1 reads as true and any other value as false.
        consentLater = in.readInt() == 1;
        neverAskAgain = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(consentId);
        dest.writeString(version);
        dest.writeLong(timestamp);
        dest.writeSerializable(urls);
        dest.writeSerializable(acceptance);
        dest.writeInt(consentLater ? 1 : 0);
        dest.writeInt(neverAskAgain ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable to rebuild parties from a Parcel. Each entry goes through the
     * protected constructor.
     */
    public static final Creator<ThirdParty> CREATOR = new Creator<ThirdParty>() {
        @Override
        public ThirdParty createFromParcel(Parcel in) {
            return new ThirdParty(in);
        }

        @Override
        public ThirdParty[] newArray(int size) {
            return new ThirdParty[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getConsentId() {
        return consentId;
    }

    public void setConsentId(int consentId) {
        this.consentId = consentId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Urls getUrls() {
        return urls;
    }

    public void setUrls(Urls urls) {
        this.urls = urls;
    }

    public Acceptance getAcceptance() {
        return acceptance;
    }

    public void setAcceptance(Acceptance acceptance) {
        this.acceptance = acceptance;
    }

    public boolean isConsentLater() {
        return consentLater;
    }

    public void setConsentLater(boolean consentLater) {
        this.consentLater = consentLater;
    }

    public boolean isNeverAskAgain() {
        return neverAskAgain;
    }

    public void setNeverAskAgain(boolean neverAskAgain) {
        this.neverAskAgain = neverAskAgain;
    }

    /**
     * Needs both the EULA and the privacy flags, and a null acceptance counts as not accepted. For
     * example, Acceptance(true, false) gives false.
     */
    public boolean isAccepted() {
        return acceptance != null && acceptance.isEulaAccepted() && acceptance.isPrivacyPolicyAccepted();
    }
}
