// Stand-in for the Calldorado SDK (the SDK is not served): the host apps' list under its short name.
package app.cards;

import java.util.ArrayList;

public class Wp {

    public void xkk(ArrayList<?> apps) {
    }
}
