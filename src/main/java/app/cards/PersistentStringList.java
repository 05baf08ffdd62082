/*
 * Keeps a list of strings mirrored into the SharedPreferences file cdo_pager, as a JSON array
 * under a key the caller gives. The constructor restores any saved array. Each overridden mutator
 * changes the list and then rewrites the whole array. add(String) inserts at the front, so the
 * newest item comes first. Mutators that are not overridden, such as clear and addAll, change only
 * memory until the next save.
 */
package app.cards;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class PersistentStringList extends ArrayList<String> {

    private Context context;
    private String key;
    private SharedPreferences prefs;

    @Override
    public boolean add(String s) {
        // Inserts at index 0 instead of appending, and always returns true as the Collection
        // contract requires for a change.
        return prepend(s);
    }

    @Override
    public boolean remove(Object o) {
        boolean ok = super.remove(o);
        save();
        return ok;
    }

    @Override
    public String remove(int index) {
        String id = super.remove(index);
        save();
        return id;
    }

    @Override
    public void add(int location, String object) {
        super.add(location, object);
        save();
    }

    @Override
    public String set(int location, String object) {
        String old = super.set(location, object);
        save();
        return old;
    }

    public PersistentStringList(Context context, String key) {
        this.context = context;
        this.key = key;

        prefs = context.getSharedPreferences("cdo_pager", Context.MODE_PRIVATE);
        String json = context.getSharedPreferences("cdo_pager", Context.MODE_PRIVATE).
                getString(key, null);
        if (json != null) {
            load(json);
        }
    }

    private void save() {
        // The whole current list is written each time; apply stores it in memory at once and
        // writes to disk later.
        String json = new JSONArray(this).toString();
        prefs.edit().putString(key, json).apply();
    }

    private void load(String json) {
        clear();

        try {
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                // super.add at the end keeps the saved order; going through prepend would reverse
                // it, and a non-string element throws ClassCastException, which the catch does not
                // handle.
                super.add(size(), (String)arr.get(i));
                save();
            }

        } catch (JSONException e) {
            // Malformed JSON fails in the JSONArray constructor, which leaves the list empty and
            // the stored value untouched.
            e.printStackTrace();
        }
    }

    public boolean prepend(String packageName)
    {
        super.add(0, packageName);
        save();
        return true;
    }
}
