/*
 * Pairs a Date with entries; the constructor copies the given list, so later changes to the
 * caller's list do not reach it.
 */
package app.cards;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The apps carrying the SDK in priority order, as of a time; the newest list wins.
 */
public class PriorityList {
    private final Date timestamp;
    private final List<PriorityEntry> entries;

    public PriorityList(Date timestamp, List<PriorityEntry> entries) {
        this.timestamp = timestamp;
        this.entries = new ArrayList<>(entries);
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public List<PriorityEntry> getEntries() {
        // Returns the internal list itself, so changing it changes this object.
        return entries;
    }
}
