/*
 * Keeps an in-memory list of notes loaded from the files in the app directory that Prefs reports.
 * addNote and removeNote change a file and then reload the whole list. searchNotes filters only
 * that cached list, so it is empty until the first refresh. The accessors that touch shared state
 * are synchronized on the manager.
 */
package com.elvelor.note;

import android.content.Context;
import android.os.Environment;

import com.elvelor.act.Prefs;
import com.elvelor.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NoteManager {

    /**
     * Replaced as a whole on each refresh, never edited in place.
     */
    private List<Note> list = new ArrayList<>(0);
    private Note currentNote;
    private Prefs prefs;

    private Context context;

    public NoteManager(Context context) {
        this.context = context;
        this.prefs = new Prefs(context);
    }

    /**
     * True only for MEDIA_MOUNTED; a read-only mount reports a different state and gives false.
     */
    public boolean hasWriteableSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

    }

    public synchronized Note getCurrentNote() {
        return currentNote;
    }

    public synchronized void setCurrentNote(Note note) {
        this.currentNote = note;
    }

    public synchronized void addNote(Note note) {
        note.saveToFile(prefs.getAppDir());
        refresh();
    }

    public synchronized void removeNote(Note note) {
        note.remove(prefs.getAppDir());
        refresh();
    }

    /**
     * listFiles returns null when the directory is missing or unreadable, which yields an empty
     * list; entries that readFromFile rejects are skipped, and the result is sorted by createTime.
     */
    public synchronized List<Note> readNotesFromFolder() {
        List<Note> list = new ArrayList<Note>();
        if (prefs.getAppDir().listFiles() != null) {
            for (File f : prefs.getAppDir().listFiles()) {
                Note note = Note.readFromFile(f);
                if (note != null) {
                    list.add(note);
                }
            }
        }
        Collections.sort(list);
        return list;
    }

    public synchronized void refresh() {
        list = readNotesFromFolder();
    }

    /**
     * An empty or null filter returns the cached list object itself; otherwise it matches content
     * case-insensitively, so titles are never searched.
     */
    public synchronized List<Note> searchNotes(String searchFilter) {
        if (StringUtils.isEmpty(searchFilter)) {
            return list;
        } else {
            List<Note> list = new ArrayList<Note>();
            for (Note n : this.list) {
                if (n.getContent().toLowerCase().contains(searchFilter.toLowerCase())) {
                    list.add(n);
                }
            }
            return list;
        }
    }
}
