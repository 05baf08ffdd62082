/*
 * Robolectric test of NoteListAdapter: a row shows the note's text and a date. The filter keeps
 * notes whose text starts with the query, ignoring case. refresh rereads the app folder and keeps
 * the filter applied.
 */
package com.elvelor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvelor.R;
import com.elvelor.note.Note;
import com.elvelor.note.NoteManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoteListAdapterTest {

    @Test
    public void rowShowsPreviewAndDateAndFilterMatchesPrefix() {
        Context context = RuntimeEnvironment.getApplication();
        NoteListAdapter adapter = new NoteListAdapter(context, new NoteManager(context));
        Note shopping = new Note();
        shopping.setContent("Shopping: milk");
        Note call = new Note();
        call.setContent("call the shop");
        adapter.setNotes(Arrays.asList(shopping, call));

        View row = adapter.getView(0, null, new FrameLayout(context));
        assertEquals("Shopping: milk", ((TextView) row.findViewById(R.id.notePreview)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.lastModif)).getText().length() > 0);

        // "call the shop" contains shop but does not start with it, so only one note stays; the
        // filter publishes its results through the main looper, hence the idle.
        adapter.getFilter().filter("shop");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adapter.getCount());
        assertEquals(shopping, adapter.getNoteByPosition(0));

        java.io.File folder = new com.elvelor.act.Prefs(context).getAppDir();
        com.elvelor.utils.FileUtils.writeFile(new java.io.File(folder, "500.txt"), "Shop for bread");
        com.elvelor.utils.FileUtils.writeFile(new java.io.File(folder, "600.txt"), "Garden");
        // refresh drops the notes given by setNotes and reads 500.txt and 600.txt from disk; the
        // "shop" filter still applies, leaving only "Shop for bread", with no idle needed.
        adapter.refresh();
        assertEquals(1, adapter.getCount());
        assertEquals("Shop for bread", adapter.getNoteByPosition(0).getContent());
    }
}
