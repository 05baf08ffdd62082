// Stand-in for the Calldorado SDK's search result (the SDK is not served): the items found for a
// number, and the server's result code.
package com.calldorado.search;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calldorado.search.contact.ContactApi;
import com.calldorado.search.data_models.Item;
import com.calldorado.search.data_models.Phone;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Search implements Serializable {
    public static final String ACTION_SEARCH_READY = "com.calldorado.android.intent.SEARCH_READY";

    private int resultCode;
    private String number;
    private String error;
    private boolean manual;
    private ArrayList<Item> items = new ArrayList<>();

    public static Search newEmptySearch() {
        return new Search();
    }

    /** A search answered by the phone's contacts. */
    public static Search fromContact(Context context, String number, String rawNumber, boolean manual) {
        Search search = new Search();
        ContactApi.Contact contact = ContactApi.getApi().getContact(context, number);
        Item item = new Item();
        item.setContact(true);
        item.setName(contact != null ? contact.getName() : rawNumber);
        Phone phone = new Phone();
        phone.setNumber(number);
        ArrayList<Phone> phones = new ArrayList<>();
        phones.add(phone);
        item.setPhones(phones);
        search.items.add(item);
        return search;
    }

    /** Tells the SDK's screens that the search of the call is ready. */
    public static void notifySearchReady(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_SEARCH_READY));
    }

    /** Sets the number the search was for. */
    public static void YpZ(String number, Search search) {
        search.number = number;
    }

    public String KYC() {
        return number;
    }

    /** The server's error text, when it gave one. */
    public String ORK() {
        return error;
    }

    /** Whether the search was a manual one. */
    public boolean xkk() {
        return manual;
    }

    public List<Item> YpZ() {
        return items;
    }

    public static boolean hasItems(Search search) {
        return search != null && !search.items.isEmpty();
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    public boolean isUnknownCaller() {
        return items.isEmpty();
    }

    public boolean isContact() {
        return !items.isEmpty() && items.get(0).isContact();
    }

    public String getDisplayName(Context context) {
        return items.isEmpty() ? "" : items.get(0).getName();
    }
}
