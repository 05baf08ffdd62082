/*
 * Gives screens one LiveData of all notes that outlives database reopenings. allNotes is a
 * MediatorLiveData fed by the current repository's query. refresh swaps that feed for a new
 * repository. insert, delete and isDbOpen go to whichever repository was made last.
 */
package com.elvelor.db;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.elvelor.note.Note;

import java.util.List;

public class NotesViewModel extends AndroidViewModel {

    private final MediatorLiveData<List<Note>> allNotes = new MediatorLiveData<>();
    private LiveData<List<Note>> source;
    private NotesRepository repository;

    public NotesViewModel(@NonNull Application application) {
        super(application);
        refresh(application);
    }

    /**
     * The same LiveData for the model's whole life; refresh points it at a new read.
     */
    public LiveData<List<Note>> getAllNotes() {
        return allNotes;
    }

    /**
     * Reads the notes again, from a reopened database when it was closed or its file replaced.
     */
    public void refresh(Application application) {
        if (source != null) {
            // Removing the old query first stops a list from the previous database from reaching
            // observers after the switch.
            allNotes.removeSource(source);
        }
        // A new repository calls getDatabase, which builds a new database when the previous one
        // was closed.
        repository = new NotesRepository(application);
        source = repository.getAllNotes();
        allNotes.addSource(source, allNotes::setValue);
    }

    public boolean isDbOpen() {
        return repository.isDbOpen();
    }

    public void insert(Note note) {
        repository.insert(note);
    }

    public void delete(Note note) {
        repository.delete(note);
    }
}
