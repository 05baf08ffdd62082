// Stand-in for the Calldorado SDK's in-call window (WIC; the SDK is not served): records that it
// was created and destroyed, and what the after-call did.
package com.calldorado.ui.wic;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WICController {
    private boolean wicCreated;
    private boolean acWasBlocked;
    private boolean acShown;
    private final List<String> events = new ArrayList<>();

    public void create(Context context) {
        wicCreated = true;
        events.add("create");
    }

    public void destroy(boolean force, String from) {
        if (wicCreated) {
            events.add("destroy");
        }
        wicCreated = false;
    }

    public boolean isWicCreated() {
        return wicCreated;
    }

    public void setAcWasBlocked() {
        acWasBlocked = true;
    }

    public void setAcShown(boolean acShown) {
        this.acShown = acShown;
    }

    public List<String> getEvents() {
        return events;
    }
}
