/*
 * A list of AppPackage stamped with a Date. It serialises to an object whose timestamp is epoch
 * milliseconds and whose apps array holds each element's JSON in list order, and fromJson reads
 * that shape back.
 */
package app.cards;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;

/**
 * The apps carrying the SDK that this app knows of, as of a time.
 */
public class PackageInfoList extends ArrayList<AppPackage> {
    /**
     * Defaults to the time of construction; fromJson replaces it with the stored value.
     */
    private Date timestamp = new Date();

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public AppPackage findByClid(String clid) {
        for (AppPackage app : this) {
            // Returns the first match in list order, or null when none matches; a null argument
            // matches nothing.
            if (app.getClid().equals(clid)) {
                return app;
            }
        }
        return null;
    }

    public JSONObject toJson() throws JSONException {
        JSONArray apps = new JSONArray();
        for (AppPackage app : this) {
            apps.put(app.toJson());
        }
        return new JSONObject().put("timestamp", timestamp.getTime()).put("apps", apps);
    }

    public static PackageInfoList fromJson(JSONObject json) throws JSONException {
        PackageInfoList list = new PackageInfoList();
        list.setTimestamp(new Date(json.getLong("timestamp")));
        JSONArray apps = json.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            list.add(AppPackage.fromJson(apps.getJSONObject(i)));
        }
        return list;
    }
}
