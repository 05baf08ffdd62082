// Stand-in for the Calldorado SDK (the SDK is not served): the host apps' list under its short name.
package app.cards;

import java.util.ArrayList;

public class Wp {
    private ArrayList<?> apps = new ArrayList<>();

    public void xkk(ArrayList<?> apps) {
        this.apps = apps;
    }

    public ArrayList<?> getApps() {
        return apps;
    }
}
