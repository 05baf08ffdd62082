// Stand-in for the Calldorado SDK's contact lookup (the SDK is not served): looks the number up in
// the phone's contacts, and keeps the contact of the current call it is given.
package com.calldorado.search.contact;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactApi {
    private static final ContactApi INSTANCE = new ContactApi();
    private Contact contact;
    private boolean hasContactBeenSet;

    public static ContactApi getApi() {
        return INSTANCE;
    }

    public boolean getHasContactBeenSet() {
        return hasContactBeenSet;
    }

    public void setContact(Contact contact, boolean hasContactBeenSet, String from) {
        this.contact = contact;
        this.hasContactBeenSet = hasContactBeenSet;
    }

    /** The stored contact with this number, or null. */
    public Contact getContact(Context context, String number) {
        if (number == null || number.isEmpty()) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return new Contact(cursor.getString(0), number);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    public static class Contact {
        private final String name;
        private final String number;

        public Contact(String name, String number) {
            this.name = name;
            this.number = number;
        }

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }
    }
}
