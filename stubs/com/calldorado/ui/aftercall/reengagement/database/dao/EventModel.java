// Stand-in for the Calldorado SDK's re-engagement event (the SDK is not served): what happened,
// when, and with which number.
package com.calldorado.ui.aftercall.reengagement.database.dao;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class EventModel {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    public static final SimpleDateFormat DATE_FORMAT = dateFormat;

    public enum Category { UNKNOWN }

    public enum ScreenType { SEARCH, COMPLETED, MISSED, REDIAL, AUTOSUGGEST, UNKNOWN }

    public enum EventType { SPAM, PHONECALL }

    private final ScreenType screenType;
    private final EventType eventType;
    private final String date;
    private final String status;
    private final String phone;

    public EventModel(Category category, boolean a, boolean b, boolean c, EventType eventType, String date, String status, String phone) {
        this(ScreenType.UNKNOWN, a, b, c, eventType, date, status, phone);
    }

    public EventModel(ScreenType screenType, boolean a, boolean b, boolean c, EventType eventType, String date, String status, String phone) {
        this.screenType = screenType;
        this.eventType = eventType;
        this.date = date;
        this.status = status;
        this.phone = phone;
    }

    public ScreenType getScreenType() {
        return screenType;
    }

    public EventType getEventType() {
        return eventType;
    }

    public String getPhone() {
        return phone;
    }
}
