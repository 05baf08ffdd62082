/*
 * Shows notes in a RecyclerView, with each row giving a title, a body and a relative modified
 * time, and lets a tap open the note for editing. The displayed list can hold Note objects and
 * other entries, and any entry that is not a Note counts as an ad. setNoteList stores the list
 * plus a snapshot of it. filter later rebuilds the displayed list from that snapshot by a
 * case-insensitive text match and places one ad among the results. Clicks go through
 * startEditNoteActivity, which needs the adapter's context to implement ListNavigation.
 */
package com.elvelor.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelor.R;
import com.elvelor.act.EditNoteActivity;
import com.elvelor.act.ListNavigation;
import com.elvelor.note.Note;

import java.util.ArrayList;
import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;


public class NoteListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "NoteListRecyclerAdapter";
    private Context context;
    /**
     * Rows are bound from this list. After setNoteList it is the caller's own list object, so
     * filter rewrites the caller's list in place.
     */
    private ArrayList<Object> noteListWithAds = new ArrayList<>();
    /**
     * Unfiltered snapshot taken in setNoteList; filter reads from it, so clearing the shown list
     * loses nothing.
     */
    private ArrayList<Object> itemsCopy = new ArrayList<>();
    /**
     * Collects the non-Note entries met while filtering; only its first entry is ever put back
     * into the results.
     */
    private ArrayList<Object> adList = new ArrayList<>();
    private PrettyTime prettyTime;

    private static final int NOTE_VIEW_TYPE = 0;
    private static final int NATIVE_AD_VIEW_TYPE = 1;


    public static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView noteTitleTextview;
        TextView noteBodyTextview;
        TextView noteModifyTextview;

        ViewHolder(View itemView) {
            super(itemView);
            noteTitleTextview = itemView.findViewById(R.id.textView_title);
            noteBodyTextview = itemView.findViewById(R.id.textView_body);
            noteModifyTextview = itemView.findViewById(R.id.textView_date);
            this.rootView = itemView;
        }
    }

    /**
     * Cuts a string longer than maxLength to its first maxLength - 1 characters plus " ...", so
     * "abcdefgh" with maxLength 5 becomes "abcd ...". Null and short enough strings come back
     * unchanged, and maxLength must be at least 1 when truncation happens, since substring(0, -1)
     * throws.
     */
    public static String formatString(String string, final int maxLength) {
        if (string == null) {
            return string;
        }
        if (string.length() > maxLength) {
            string = string.substring(0, maxLength - 1) + " ...";
        }
        return string;
    }


    public NoteListRecyclerAdapter(Context context) {
        Log.d(TAG, "NoteListRecyclerAdapter: ");
        this.context = context;
        prettyTime = new PrettyTime();
    }


    public void setNoteList(ArrayList<Object> noteListWithAds) {
        this.noteListWithAds = noteListWithAds;

        itemsCopy.clear();
        itemsCopy.addAll(noteListWithAds);

        Log.d(TAG, "setNoteList size : " + noteListWithAds.size());
        this.notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder: NOTE");
        // Every view type gets the note_item layout; onBindViewHolder fills in only note rows.
        ConstraintLayout cl = (ConstraintLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.note_item, parent, false);
        return new NoteListRecyclerAdapter.ViewHolder(cl);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);

        switch (viewType) {
            case NOTE_VIEW_TYPE:

                Log.d(TAG, "onBindViewHolder: NOTE");
                ViewHolder vh = (ViewHolder) holder;
                Note note = (Note) noteListWithAds.get(position);

                Log.d(TAG, "onBindViewHolder: content " + note.getContent());
                Log.d(TAG, "onBindViewHolder: title " + note.getTitle());

                // An empty title or body shows a placeholder string from resources instead of a
                // blank line.
                if (note.getTitle().isEmpty()) {
                    vh.noteTitleTextview.setText(context.getResources().getString(R.string.no_title_message));
                } else {
                    vh.noteTitleTextview.setText(note.getTitle());
                }

                if (note.getContent().isEmpty()) {
                    vh.noteBodyTextview.setText(context.getResources().getString(R.string.no_body_text));
                } else {
                    vh.noteBodyTextview.setText(note.getContent());
                }

                // Date reads getLastModified as epoch milliseconds, and PrettyTime renders it as a
                // relative phrase such as "2 hours ago".
                vh.noteModifyTextview.setText(prettyTime.format(new Date(note.getLastModified())));

                vh.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startEditNoteActivity((Note) noteListWithAds.get(position));
                    }
                });

                break;

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return noteListWithAds != null ? noteListWithAds.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        final Object recyclerObject = noteListWithAds.get(position);
        // Anything other than a Note is reported as the ad type.
        return recyclerObject instanceof Note ? NOTE_VIEW_TYPE : NATIVE_AD_VIEW_TYPE;
    }

    // Method to fill Filter Items according to filter.

    public void filter(String text) {
        Log.d(TAG, "filter: " + text);
        noteListWithAds.clear();
        // An empty query restores the full snapshot, ads included, in its original order.
        if (text.isEmpty()) {
            Log.d(TAG, "filter: text is empty");
            noteListWithAds.addAll(itemsCopy);

        } else {
            text = text.toLowerCase();
            Log.d(TAG, "filter: filterlist size = " + itemsCopy);


            // A note is kept when either its content or its title contains the lowercased query;
            // all other entries are set aside in adList.
            for (Object item : itemsCopy) {
                if (item instanceof Note) {
                    Note note = (Note) item;
                    if (note.getContent().toLowerCase().contains(text) || note.getTitle().toLowerCase().contains(text)) {
                        Log.d(TAG, "filter: item content ? " + (note.getContent()));
                        noteListWithAds.add(item);
                    }
                } else {
                    adList.add(item);
                }

            }

            // An ad is added only when there is one and at least one note matched. With fewer than
            // five matches it goes last, so 3 matches put it at index 3. Otherwise it goes at
            // index 4 after the fourth note, so 7 matches put it at index 4 with three notes after
            // it.
            if (adList.size() > 0 && noteListWithAds.size() > 0) {
                if (noteListWithAds.size() < 5) {
                    noteListWithAds.add(adList.get(0));
                } else {
                    noteListWithAds.add(4, adList.get(0));
                }
            }

        }
        // The list was rebuilt wholesale, so every row is redrawn.
        notifyDataSetChanged();
    }

    /**
     * Puts the note in an extra, which putExtra accepts only if Note is Parcelable or
     * Serializable. The launch happens only when the context implements ListNavigation, and its
     * result comes back with request code 1.
     */
    private void startEditNoteActivity(Note noteToEdit) {
        Intent editNoteIntent = new Intent(context, EditNoteActivity.class);
        editNoteIntent.putExtra("INTENT_EXTRA_NOTE", noteToEdit);
        if (context instanceof ListNavigation) {
            ((ListNavigation) context).startActivityForResult(editNoteIntent, 1);
        }
    }
}
