/*
 * Room generates the note table's access code from these annotations. Insert replaces on conflict
 * and delete matches by primary key. The two reads return every note, oldest createTime first: one
 * plain and one observable. Room refuses the plain read on the main thread.
 */
package com.elvelor.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.elvelor.note.Note;

import java.util.List;

@Dao
public interface NoteDao {

    /**
     * createTime is the key, so inserting a note again replaces its row; this is also the update.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Note note);

    @Delete
    void delete(Note note);

    @Query("SELECT * FROM " + Note.ROOM_TABLE_NAME + " ORDER BY createTime")
    List<Note> getAll();

    @Query("SELECT * FROM " + Note.ROOM_TABLE_NAME + " ORDER BY createTime")
    LiveData<List<Note>> getAllNotes();
}
