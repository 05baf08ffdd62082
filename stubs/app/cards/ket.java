// Stand-in for the Calldorado SDK (the SDK is not served): the priority store under its short name.
package app.cards;

import java.util.ArrayList;
import java.util.List;

public class ket {
    private L3k list;

    public L3k O() {
        return list;
    }

    public void O(L3k list) {
        this.list = list;
    }

    /** The priority list's entries. */
    public List<TJj> xkk() {
        return list == null ? new ArrayList<>() : list.xkk();
    }
}
