/*
 * Holds one app's package name, clid and a changeable timestamp, and converts it to and from a
 * JSONObject with the keys packageName, clid and timestamp. PackageInfoList calls the
 * package-private toJson and fromJson for each of its elements.
 */
package app.cards;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An app that carries the SDK: its package, its clid and when it was last heard from.
 */
public class AppPackage {
    private final String packageName;
    private final String clid;
    private long timestamp;

    public AppPackage(String packageName, String clid, long timestamp) {
        this.packageName = packageName;
        this.clid = clid;
        this.timestamp = timestamp;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClid() {
        return clid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("packageName", packageName).put("clid", clid).put("timestamp", timestamp);
    }

    static AppPackage fromJson(JSONObject json) throws JSONException {
        // A missing key or a value of the wrong type throws JSONException, and
        // PackageInfoList.fromJson does not catch it, so one bad element fails the whole list.
        return new AppPackage(json.getString("packageName"), json.getString("clid"), json.getLong("timestamp"));
    }
}
