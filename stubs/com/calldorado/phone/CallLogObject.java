// Stand-in for the Calldorado SDK's call-log entry (the SDK is not served).
package com.calldorado.phone;

public class CallLogObject {
    private final String number;
    private final String date;
    private final String type;
    private final String duration;

    public CallLogObject(String number, String date, String type, String duration) {
        this.number = number;
        this.date = date;
        this.type = type;
        this.duration = duration;
    }

    public String getNumber() {
        return number;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getDuration() {
        return duration;
    }
}
