/*
 * Keeps one shared Room database over the file named "notes" and hands it out through getDatabase.
 * A new instance is built when none is held, or when the context's database path differs from the
 * held one's. close() drops the shared reference, so the next getDatabase opens the file again.
 */
package com.elvelor.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.elvelor.note.Note;

import java.io.File;

@Database(entities = {Note.class}, version = 1, exportSchema = false)
public abstract class NotesDatabase extends RoomDatabase {

    /**
     * CloudServiceImpl backs up and overwrites getDatabasePath("notes").
     */
    public static final String DB_NAME = "notes";

    private static NotesDatabase instance;
    private static File instanceFile;

    public abstract NoteDao noteDao();

    /**
     * The open database of the context's database file; a new one after close(). The journal is
     * kept in the one file so that the file alone is a whole backup.
     */
    public static synchronized NotesDatabase getDatabase(Context context) {
        File file = context.getDatabasePath(DB_NAME);
        if (instance == null || !file.equals(instanceFile)) {
            instanceFile = file;
            instance = Room.databaseBuilder(context.getApplicationContext(), NotesDatabase.class, DB_NAME)
                    .setJournalMode(JournalMode.TRUNCATE)
                    .build();
        }
        return instance;
    }

    @Override
    public void close() {
        synchronized (NotesDatabase.class) {
            // Only the held instance clears the reference. Closing an older instance leaves a
            // newer database in place.
            if (instance == this) {
                instance = null;
            }
        }
        super.close();
    }
}
