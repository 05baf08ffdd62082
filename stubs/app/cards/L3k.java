// Stand-in for the Calldorado SDK (the SDK is not served): the priority list under its short name, as of a time.
package app.cards;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class L3k {
    private final Date date;
    private final List<TJj> entries;

    public L3k(Date date, List<TJj> entries) {
        this.date = date;
        this.entries = new ArrayList<>(entries);
    }

    public List<TJj> xkk() {
        return entries;
    }

    public Date O() {
        return date;
    }
}
