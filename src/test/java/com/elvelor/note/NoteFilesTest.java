/*
 * Robolectric tests of Note's file storage and of NoteManager's folder reading. A note is written
 * as <createTime>.txt and read back with its time taken from that name. The manager lists the app
 * folder's note files in time order and searches their text.
 */
package com.elvelor.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elvelor.act.Prefs;
import com.elvelor.utils.FileUtils;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoteFilesTest {

    @Test
    public void noteIsSavedToItsFolderAndReadBack() {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes");
        Note note = new Note(12345L);
        note.setContent("first line\nsecond");
        note.saveToFile(dir);

        Note read = Note.readFromFile(new File(dir, "12345.txt"));
        assertEquals("first line\nsecond", read.getContent());
        assertEquals(12345L, read.getCreateTime());

        // A name that is not a number falls back to the file's last-modified time, here set to
        // 5000; a directory reads as null.
        File odd = new File(dir, "draft.txt");
        FileUtils.writeFile(odd, "x");
        odd.setLastModified(5000L);
        assertEquals(5000L, Note.readFromFile(odd).getCreateTime());
        assertNull(Note.readFromFile(dir));

        note.remove(dir);
        assertNull(Note.readFromFile(new File(dir, "12345.txt")));
    }

    @Test
    public void managerReadsTheFolderSortedAndSearchesContent() {
        NoteManager manager = new NoteManager(RuntimeEnvironment.getApplication());
        File dir = new Prefs(RuntimeEnvironment.getApplication()).getAppDir();
        // This directory is named like a note file; the count of 2 below shows the folder read
        // skips it.
        new File(dir, "999.txt").mkdirs();
        Note later = new Note(300L);
        later.setContent("Shopping list");
        Note earlier = new Note(100L);
        earlier.setContent("call Bob");
        // The notes are added newest first yet read back 100 then 300, so the folder read sorts by
        // create time ascending.
        manager.addNote(later);
        manager.addNote(earlier);

        List<Note> all = manager.readNotesFromFolder();
        assertEquals(2, all.size());
        assertEquals(100L, all.get(0).getCreateTime());
        assertEquals(300L, all.get(1).getCreateTime());

        assertEquals(2, manager.searchNotes("").size());
        // Upper-case SHOP still finds "Shopping list", so search ignores case, and an empty query
        // matched both notes above.
        List<Note> found = manager.searchNotes("SHOP");
        assertEquals(1, found.size());
        assertEquals(300L, found.get(0).getCreateTime());
    }
}
