/*
 * Holds reminders in memory and mirrors them to one JSON string in the "cdo_pager" preferences
 * file, with one key per list. The constructor loads the array once. Every add, remove or update
 * then rewrites the whole array, so memory and storage agree after each call. New reminders go to
 * index 0, which keeps the list newest first.
 */
package com.calldorado.ui.shared_wic_aftercall.viewpager.pages.reminder_page;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The reminders, newest first, kept as JSON in the preferences under the key given.
 */
public class ReminderItemList {

    private final SharedPreferences prefs;
    private final String key;
    private final ArrayList<Reminder> reminders = new ArrayList<>();

    public ReminderItemList(Context context, String key) {
        this.key = key;
        this.prefs = context.getSharedPreferences("cdo_pager", Context.MODE_PRIVATE);
        try {
            // A missing key reads as "[]" and gives an empty list. A malformed entry stops the
            // load there, keeping the reminders read before it.
            JSONArray array = new JSONArray(prefs.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                reminders.add(new Reminder(o.getString("title"), o.getLong("date"), o.getInt("color"), o.getInt("id")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Reminder reminder : reminders) {
                array.put(new JSONObject().put("title", reminder.getTitle()).put("date", reminder.getDate())
                        .put("color", reminder.getColor()).put("id", reminder.getId()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Returning here leaves the stored string as it was before this change, while the
            // in-memory list already holds the change.
            return;
        }
        prefs.edit().putString(key, array.toString()).apply();
    }

    public void addReminder(Reminder reminder) {
        reminders.add(0, reminder);
        save();
    }

    /**
     * Positions follow the in-memory order. A position out of range throws before anything is
     * saved.
     */
    public void removeReminder(int position) {
        reminders.remove(position);
        save();
    }

    public void updateReminder(int position, Reminder reminder) {
        reminders.set(position, reminder);
        save();
    }

    public Reminder get(int position) {
        return reminders.get(position);
    }

    public int indexOf(Reminder reminder) {
        return reminders.indexOf(reminder);
    }

    public int size() {
        return reminders.size();
    }
}
