// Stand-in for the Calldorado SDK (the SDK is not served): one SDK app: its id, clid and app id.
package app.cards;

public class IiG {
    private final String id;
    private final String clid;
    private final String apid;

    public IiG(String id, String clid, String apid) {
        this.id = id;
        this.clid = clid;
        this.apid = apid;
    }

    public String O() {
        return id;
    }

    public String ugy() {
        return clid;
    }

    public String QT_() {
        return apid;
    }
}
