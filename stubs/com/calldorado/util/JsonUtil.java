// Stand-in for the Calldorado SDK's reply parser (the SDK is not served): a reply is a JSON
// object whose "config" becomes a ServerConfig, whose "search" becomes a Search (its "ret" the
// result code, "items" the names found); a "referral" is handed on as "referral".
package com.calldorado.util;

import android.content.Context;

import com.calldorado.configs.ServerConfig;
import com.calldorado.search.Search;
import com.calldorado.search.data_models.Item;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {

    public static List<Object> parseJsonReply(Context context, JSONObject reply, String from) {
        List<Object> replies = new ArrayList<>();
        if (reply == null) {
            return replies;
        }
        JSONObject config = reply.optJSONObject("config");
        if (config != null) {
            replies.add(new ServerConfig(config));
        }
        JSONObject search = reply.optJSONObject("search");
        if (search != null) {
            Search result = Search.newEmptySearch();
            result.setResultCode(search.optInt("ret"));
            Search.YpZ(search.optString("number", null), result);
            ArrayList<Item> items = new ArrayList<>();
            JSONArray names = search.optJSONArray("items");
            for (int i = 0; names != null && i < names.length(); i++) {
                Item item = new Item();
                item.setName(names.optString(i));
                items.add(item);
            }
            result.setItems(items);
            replies.add(result);
        }
        if (reply.has("referral")) {
            replies.add("referral");
        }
        return replies;
    }
}
