/*
 * Drives NoteListRecyclerAdapter directly, using a launched ListNavigation as its context. A
 * single view holder is bound to each position in turn to read the row texts, the filter is
 * checked against title and content, and a row click is checked to open EditNoteActivity for
 * result with the note attached. The database the activity opens is closed after the test.
 */
package com.elvelor.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelor.R;
import com.elvelor.TestApps;
import com.elvelor.act.EditNoteActivity;
import com.elvelor.act.ListNavigation;
import com.elvelor.db.NotesDatabase;
import com.elvelor.note.Note;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NoteListRecyclerAdapterTest {

    /**
     * Kept so the database can be closed through it after the test.
     */
    private ListNavigation activity;

    @After
    public void closeDatabase() {
        NotesDatabase.getDatabase(activity).close();
    }

    private String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowTheNoteAndTheFilterMatchesTitleOrContent() {
        // Resetting the view model factory has to happen before the activity is built, so its view
        // models get this test's application.
        TestApps.fresh();
        activity = Robolectric.buildActivity(ListNavigation.class).setup().get();
        NoteListRecyclerAdapter adapter = new NoteListRecyclerAdapter(activity);
        Note groceries = new Note(1L);
        groceries.setTitle("Groceries");
        groceries.setContent("milk");
        Note empty = new Note(2L);
        ArrayList<Object> notes = new ArrayList<>();
        notes.add(groceries);
        notes.add(empty);
        adapter.setNoteList(notes);

        FrameLayout parent = new FrameLayout(activity);
        // One holder serves both positions, and each bind overwrites all three texts.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("Groceries", text(row, R.id.textView_title));
        assertEquals("milk", text(row, R.id.textView_body));
        // Only the start of the date text is checked, and the actual text is shown as the message
        // if the check fails.
        assertTrue(text(row, R.id.textView_date), text(row, R.id.textView_date).startsWith("moments ago"));
        adapter.onBindViewHolder(row, 1);
        // A note carrying only a creation time binds the placeholders "No title" and "No text".
        assertEquals("No title", text(row, R.id.textView_title));
        assertEquals("No text", text(row, R.id.textView_body));

        // "GROC" matches the title and "MILK" the content, both ignoring case. An empty filter
        // restores both rows.
        adapter.filter("GROC");
        assertEquals(1, adapter.getItemCount());
        adapter.filter("MILK");
        assertEquals(1, adapter.getItemCount());
        adapter.filter("");
        assertEquals(2, adapter.getItemCount());

        // This discards the opt-in launch from setup, so the next read returns the editor intent.
        shadowOf(activity).getNextStartedActivityForResult();
        // Position 0 is rebound after the filter so the row's click refers to the Groceries note.
        adapter.onBindViewHolder(row, 0);
        row.itemView.performClick();
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, edit.requestCode);
        assertEquals(EditNoteActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The note travels as a parcelable under "INTENT_EXTRA_NOTE", and creation time 1
        // identifies it as Groceries.
        assertEquals(1L, ((Note) edit.intent.getParcelableExtra("INTENT_EXTRA_NOTE")).getCreateTime());
    }
}
