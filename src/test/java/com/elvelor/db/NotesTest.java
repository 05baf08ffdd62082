/*
 * Follows a note through EditNoteActivity and the notes database. The editor saves while it is
 * paused, stopped and destroyed. Opening the same note again updates it rather than adding a copy,
 * the menu delete removes it, and a new note left empty is never stored. Reads go through
 * NotesRepository.getAll, or through NotesViewModel's LiveData with the await helper. Each test
 * closes the database afterwards.
 */
package com.elvelor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.lifecycle.LiveData;

import com.elvelor.TestApps;
import com.elvelor.R;
import com.elvelor.act.EditNoteActivity;
import com.elvelor.note.Note;

import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    private Application app;

    @Before
    public void takeApplication() {
        app = TestApps.fresh();
    }

    @After
    public void closeDatabase() {
        NotesDatabase.getDatabase(app).close();
    }

    /** Idles the main looper until the LiveData holds a list of the given size. */
    public static List<Note> await(LiveData<List<Note>> data, int size) throws InterruptedException {
        // LiveData delivers values only while it has an active observer. This empty observer keeps
        // it active and is never removed.
        data.observeForever(notes -> { });
        // The loop polls up to 500 times with 10 ms sleeps, about 5 s, and stops early once a list
        // of the wanted size is present.
        for (int i = 0; i < 500 && (data.getValue() == null || data.getValue().size() != size); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(size, data.getValue().size());
        return data.getValue();
    }

    private ActivityController<EditNoteActivity> edit(Note note) {
        // The editor receives the note as a parcelable under "INTENT_EXTRA_NOTE".
        Intent intent = new Intent(app, EditNoteActivity.class).putExtra("INTENT_EXTRA_NOTE", note);
        return Robolectric.buildActivity(EditNoteActivity.class, intent).setup();
    }

    @Test
    public void editorSavesEditsAndDeletesTheNote() throws Exception {
        Note fresh = new Note();
        ActivityController<EditNoteActivity> controller = edit(fresh);
        ((EditText) controller.get().findViewById(R.id.editText_title)).setText("Groceries");
        ((EditText) controller.get().findViewById(R.id.editText_content)).setText("milk");
        controller.pause().stop().destroy();

        List<Note> emitted = await(new NotesViewModel(app).getAllNotes(), 1);
        assertEquals("Groceries", emitted.get(0).getTitle());
        // The stored note keeps the creation time of the Note object that was passed in.
        assertEquals(fresh.getCreateTime(), emitted.get(0).getCreateTime());

        controller = edit(emitted.get(0));
        assertEquals("milk", ((EditText) controller.get().findViewById(R.id.editText_content)).getText().toString());
        ((EditText) controller.get().findViewById(R.id.editText_content)).setText("milk, eggs");
        controller.pause().stop().destroy();
        // One note after the second edit means the edit updated the existing row instead of
        // inserting another.
        List<Note> all = new NotesRepository(app).getAll();
        assertEquals(1, all.size());
        assertEquals("milk, eggs", all.get(0).getContent());

        controller = edit(all.get(0));
        MenuBuilder menu = new MenuBuilder(controller.get());
        controller.get().onCreateOptionsMenu(menu);
        // Menu item 0 deletes and finishes the editor. The empty list after destroy shows that the
        // later lifecycle save does not bring the note back.
        menu.performItemAction(menu.getItem(0), 0);
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertTrue(new NotesRepository(app).getAll().isEmpty());
    }

    @Test
    public void anEmptyNewNoteIsNotSaved() throws Exception {
        // A new note whose fields were never typed in is dropped when the editor closes.
        edit(new Note()).pause().stop().destroy();
        assertTrue(new NotesRepository(app).getAll().isEmpty());
    }

    @Test
    public void databaseReopensAfterClose() throws Exception {
        NotesDatabase first = NotesDatabase.getDatabase(app);
        // The repository is created after the close, and its insert and read must still succeed on
        // a reopened database.
        first.close();
        NotesRepository repository = new NotesRepository(app);
        repository.insert(new Note(7L));
        assertEquals(1, repository.getAll().size());
        assertTrue(repository.isDbOpen());
    }
}
