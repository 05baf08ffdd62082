/*
 * Holds the strings read from the noshowlist array of a JSON object.
 */
package app.cards;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NoShowList implements Serializable {
    /**
     * getNoShowList returns this list itself, so callers share it and can change it.
     */
    private ArrayList<String> noShowList = new ArrayList<>();

    public final ArrayList<String> getNoShowList() {
        return this.noShowList;
    }

    public static NoShowList fromJson(JSONObject json) {
        // A new instance is returned even when parsing fails, so the result is never null.
        NoShowList noShowList = new NoShowList();
        try {
            JSONArray jsonNoShowList = json.getJSONArray("noshowlist");
            for (int i = 0; i < jsonNoShowList.length(); i++) {
                noShowList.noShowList.add(jsonNoShowList.getString(i));
            }
        } catch (JSONException e) {
            // A missing or malformed list leaves the result with what was read so far
        }
        return noShowList;
    }
}
