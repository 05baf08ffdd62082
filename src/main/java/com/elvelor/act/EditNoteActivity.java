/*
 * Shows one note in two text fields and writes it back through NotesViewModel every time the
 * screen pauses, not only when it closes. The insert replaces on conflict, so repeated pauses
 * rewrite the same row instead of adding notes. The delete item sets the deleted flag before
 * finish(). The onPause that follows checks that flag, so the note is not written back after its
 * delete was queued.
 */
package com.elvelor.act;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProviders;

import com.elvelor.R;
import com.elvelor.db.NotesViewModel;
import com.elvelor.note.Note;

/**
 * Edits the note given in "INTENT_EXTRA_NOTE" (a new Note creates one). The note is saved when the
 * user leaves the screen, unless it is empty or was deleted.
 */
public class EditNoteActivity extends BaseActivity {

	public static final String INTENT_EXTRA_NOTE = "INTENT_EXTRA_NOTE";

	private Note note;
	private NotesViewModel viewModel;
	private EditText titleEditText;
	private EditText contentEditText;
	private boolean deleted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_note);

		note = getIntent().getParcelableExtra(INTENT_EXTRA_NOTE);
		if (note == null) {
			note = new Note();
		}
		// ViewModelProviders.of(this) returns the same model after a configuration change, so
		// rotating does not build a new repository.
		viewModel = ViewModelProviders.of(this).get(NotesViewModel.class);

		titleEditText = findViewById(R.id.editText_title);
		contentEditText = findViewById(R.id.editText_content);
		titleEditText.setText(note.getTitle());
		contentEditText.setText(note.getContent());
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (deleted) {
			return;
		}
		String title = titleEditText.getText().toString();
		String content = contentEditText.getText().toString();
		// With both fields empty nothing is written. A new blank note is therefore never stored,
		// and an existing note cleared to empty keeps its stored text.
		if (title.isEmpty() && content.isEmpty()) {
			return;
		}
		// setTitle and setContent stamp lastModified, so they run only for a real change.
		if (!title.equals(note.getTitle())) {
			note.setTitle(title);
		}
		if (!content.equals(note.getContent())) {
			note.setContent(content);
		}
		viewModel.insert(note);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.NONE, 1, getString(R.string.delete_note)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				deleted = true;
				viewModel.delete(note);
				finish();
				return true;
			}
		}).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}
}
