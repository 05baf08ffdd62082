/*
 * Converts a priority list and a package list to one JSONObject and back. toJson writes each part,
 * under priority and packages, only when it is set. fromJson reads each part in its own try, so
 * one bad part does not lose the other. The priority part is an object holding timestamp in epoch
 * milliseconds and an entries array of packageName and settingKey pairs.
 */
package app.cards;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * What the PACEMAKER broadcast carries between apps: the priority list and the package list, as
 * JSON; toJson and fromJson agree.
 */
public class PriorityPayload {
    private PriorityList priorityList;
    private PackageInfoList packageInfoList;

    public PriorityList getPriorityList() {
        return priorityList;
    }

    public void setPriorityList(PriorityList priorityList) {
        this.priorityList = priorityList;
    }

    public PackageInfoList getPackageInfoList() {
        return packageInfoList;
    }

    public void setPackageInfoList(PackageInfoList packageInfoList) {
        this.packageInfoList = packageInfoList;
    }

    public static JSONObject toJson(PriorityPayload payload) throws JSONException {
        JSONObject json = new JSONObject();
        // A null part is left out of the JSON entirely rather than written as null.
        if (payload.priorityList != null) {
            JSONArray entries = new JSONArray();
            for (PriorityEntry entry : payload.priorityList.getEntries()) {
                entries.put(new JSONObject().put("packageName", entry.getPackageName()).put("settingKey", entry.getSettingKey()));
            }
            // Entries are written in list order, so fromJson rebuilds the same order.
            json.put("priority", new JSONObject().put("timestamp", payload.priorityList.getTimestamp().getTime()).put("entries", entries));
        }
        if (payload.packageInfoList != null) {
            json.put("packages", payload.packageInfoList.toJson());
        }
        return json;
    }

    /**
     * A part that is missing or cannot be read is left null.
     */
    public static PriorityPayload fromJson(JSONObject json) {
        PriorityPayload payload = new PriorityPayload();
        try {
            // A missing priority key, a missing field, or a non-string value in any entry throws,
            // and the whole priority list then stays null; the entries read so far are dropped,
            // because the field is assigned only after the loop.
            JSONObject priority = json.getJSONObject("priority");
            JSONArray array = priority.getJSONArray("entries");
            List<PriorityEntry> entries = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                entries.add(new PriorityEntry(entry.getString("packageName"), entry.getString("settingKey")));
            }
            payload.priorityList = new PriorityList(new Date(priority.getLong("timestamp")), entries);
        } catch (JSONException e) {
            Logger.warn("PriorityPayload", "no priority list: " + e.getMessage());
        }
        try {
            // If this fails, packageInfoList stays null even when the priority part was read.
            payload.packageInfoList = PackageInfoList.fromJson(json.getJSONObject("packages"));
        } catch (JSONException e) {
            Logger.warn("PriorityPayload", "no package list: " + e.getMessage());
        }
        return payload;
    }
}
