/*
 * Wraps NoteDao for the view model. EXECUTOR is static, so writes from every repository share one
 * queue on a single thread, and getAll waits on that same queue. The observable list comes
 * straight from the DAO and does not pass through the queue.
 */
package com.elvelor.db;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.elvelor.note.Note;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs every database call on one background thread, in the order it was asked for.
 */
public class NotesRepository {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final NotesDatabase database;
    private final NoteDao noteDao;

    public NotesRepository(Application application) {
        database = NotesDatabase.getDatabase(application);
        noteDao = database.noteDao();
    }

    public LiveData<List<Note>> getAllNotes() {
        return noteDao.getAllNotes();
    }

    /**
     * Blocks until the read, queued after the writes asked for before it, is done.
     */
    public List<Note> getAll() throws ExecutionException, InterruptedException {
        // submit returns a Future, and get blocks the calling thread until it is done. A DAO
        // failure comes back as ExecutionException.
        return EXECUTOR.submit(noteDao::getAll).get();
    }

    public void insert(Note note) {
        EXECUTOR.execute(() -> noteDao.insert(note));
    }

    public void delete(Note note) {
        EXECUTOR.execute(() -> noteDao.delete(note));
    }

    public boolean isDbOpen() {
        return database.isOpen();
    }
}
