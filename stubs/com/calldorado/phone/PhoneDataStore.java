// Stand-in for the Calldorado SDK's phone data store (the SDK is not served): reads the newest
// call-log entry on a worker thread, and keeps the names it is given.
package com.calldorado.phone;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import java.util.HashMap;
import java.util.Map;

public class PhoneDataStore {
    private static PhoneDataStore instance;

    private final Context context;
    private final Map<String, String> names = new HashMap<>();
    private boolean pending;

    private PhoneDataStore(Context context) {
        this.context = context;
    }

    public static synchronized PhoneDataStore getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PhoneDataStore(context.getApplicationContext());
        }
        return instance;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void queryCallLog(CallLogRequest request) {
        new Thread(() -> {
            Object result = null;
            try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.TYPE, CallLog.Calls.DURATION},
                    null, null, CallLog.Calls.DATE + " DESC")) {
                if (cursor != null && cursor.moveToFirst()) {
                    result = new CallLogObject(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
                }
            } catch (RuntimeException e) {
                result = null;
            }
            request.listener.onThreadWorkFinished(result);
        }).start();
    }

    public void saveName(String number, String name) {
        names.put(number, name);
    }

    public String getName(String number) {
        return names.get(number);
    }
}
