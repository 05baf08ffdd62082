/*
 * Shows notes as list rows holding a preview of up to 120 characters and a relative last-modified
 * time. It keeps two lists: notes, the full set given by setNotes, and filteredList, the rows
 * actually counted and displayed. The Filter rebuilds filteredList from notes by prefix match and
 * stores its query, which refresh reuses to search again through NoteManager. Rows come from these
 * note lists, not from the superclass's string items.
 */
package com.elvelor.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.elvelor.R;
import com.elvelor.note.Note;
import com.elvelor.note.NoteManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

public class NoteListAdapter extends ArrayAdapter<String> {
    public static final String TAG = NoteListAdapter.class.getSimpleName();
    private final Context context;
    private NoteManager noteManager;
    /**
     * Both lists start empty, so getCount is 0 until setNotes or a filter runs.
     */
    private List<Note> notes = new ArrayList<>(0);
    private List<Note> filteredList = new ArrayList<>(0);
    private PrettyTime prettyTime;
    /**
     * The last query published by the filter; refresh searches again with it.
     */
    private String searchQuery;

    public NoteListAdapter(Context ctx, NoteManager noteManager) {
        super(ctx, R.layout.rowlayout);
        this.context = ctx;
        this.noteManager = noteManager;
        prettyTime = new PrettyTime();
    }

    public List<Note> getNotes() {
        return notes;
    }

    public void setNotes(List<Note> notes) {
        Log.d(TAG, "setNotes: Setting the new adapter");
        // Both fields point to the same list, so every note shows until a filter publishes its own
        // result list, which replaces only filteredList.
        this.notes = this.filteredList = notes;
        notifyDataSetChanged();
    }

    public void refresh() {
        noteManager.refresh();
        // Rebuilds the shown rows from NoteManager's reloaded data with the last query, so the
        // view keeps matching the current search.
        filteredList = noteManager.searchNotes(searchQuery);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its texts are reset below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.rowlayout, parent, false);
        }
        TextView textViewPreview = convertView.findViewById(R.id.notePreview);
        Note note = getNoteByPosition(position);
        textViewPreview.setText(shortText(note.getContent()));
        TextView textViewDate = convertView.findViewById(R.id.lastModif);
        // PrettyTime renders the time relative to now, such as "3 minutes ago".
        textViewDate.setText(prettyTime.format(new Date(note.getLastModified())));
        return convertView;
    }

    private String shortText(String input) {
        // A 300-character note shows its first 120 characters; a 50-character note shows in full.
        return input.substring(0, Math.min(input.length(), 120));
    }

    public Note getNoteByPosition(int position) {
        return filteredList.get(position);
    }

    @Override
    public int getCount() {
        return filteredList.size();
    }

    @Override
    public Filter getFilter() {

        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the UI thread, so filteredList is swapped and the list
                // notified on that thread; refresh searches again with the same query.
                filteredList = (ArrayList<Note>) results.values;
                // Stored so that refresh can repeat the same search later.
                searchQuery = constraint == null ? null : constraint.toString();
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Sized to notes, the most matches possible.
                ArrayList<Note> FilteredArrList = new ArrayList<Note>(notes.size());

                if (constraint != null) {
                    for (Note note : notes) {
                        // Matching is a case-insensitive prefix test: the query "Shop" matches
                        // "shopping list" but not "my shopping".
                        String NoteTest = note.getContent().toLowerCase(Locale.ENGLISH);
                        if (NoteTest.startsWith(((String) constraint).toLowerCase())) {
                            FilteredArrList.add(note);
                        }
                    }
                    results.values = FilteredArrList;
                    results.count = FilteredArrList.size();

                }
                return results;
            }
        };
        return filter;
    }

}
