// Stand-in for the Calldorado SDK's re-engagement event store (the SDK is not served): keeps the
// events it is given.
package com.calldorado.ui.aftercall.reengagement.database.dao;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EventDao {
    private static EventDao instance;
    private final List<EventModel> events = new ArrayList<>();

    public static synchronized EventDao getInstance(Context context) {
        if (instance == null) {
            instance = new EventDao();
        }
        return instance;
    }

    public void insertEvent(EventModel event) {
        events.add(event);
    }

    public List<EventModel> getEvents() {
        return events;
    }
}
