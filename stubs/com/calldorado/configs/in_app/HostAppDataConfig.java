// Stand-in for the Calldorado SDK (the SDK is not served): the host app's keys and values, as JSON.
package com.calldorado.configs.in_app;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HostAppDataConfig {
    private final List<HostAppData> list = new ArrayList<>();

    public List<HostAppData> getList() {
        return list;
    }

    public static String toJson(HostAppDataConfig config) {
        JSONObject json = new JSONObject();
        try {
            for (HostAppData data : config.list) {
                json.put(data.getKey(), data.getValue());
            }
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }
}
