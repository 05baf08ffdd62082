// Stand-in for the Calldorado SDK (the SDK is not served): the SDK apps' package list, as of a time.
package app.cards;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Sih {
    private final Date date;
    private final List<IiG> packages;

    public Sih(Date date, List<IiG> packages) {
        this.date = date;
        this.packages = new ArrayList<>(packages);
    }

    public Date O() {
        return date;
    }

    public Iterable<IiG> YpZ() {
        return packages;
    }
}
