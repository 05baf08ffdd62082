// Stand-in for the Calldorado SDK's communication service (the SDK and its server are not here):
// keeps each request it is given, with the tag of its sender.
package com.calldorado.services;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class CalldoradoCommunicationService {
    private static final List<Intent> requests = new ArrayList<>();

    public static void enqueueWork(Context context, Intent intent, String from) {
        requests.add(new Intent(intent).putExtra("from", from));
    }

    public static void start(Context context, Intent intent, String from) {
        requests.add(new Intent(intent).putExtra("from", from));
    }

    public static List<Intent> getRequests() {
        return requests;
    }
}
