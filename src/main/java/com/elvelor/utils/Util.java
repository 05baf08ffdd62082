/*
 * Builds a two-button confirmation dialog entirely in code, and moves notes from the folder store
 * read by NoteManager into the database reached through NotesViewModel and NotesRepository.
 * getMaterialDesignDialog stacks a title, a scrolling message and a right-aligned button row,
 * sizes every padding and margin through dpToPx, and hands each button tap to a
 * MaterialDialogListener along with the dialog. migrateDb copies folder notes into the database
 * and records two flags in the default SharedPreferences. hasolddata and isLiveDataPresent report
 * whether the folder store and the database each hold at least one note.
 */
package com.elvelor.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvelor.db.NotesRepository;
import com.elvelor.db.NotesViewModel;
import com.elvelor.note.Note;
import com.elvelor.note.NoteManager;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class Util {
    public static final String TAG = Util.class.getSimpleName();

     /**
      * Returns the dialog built but not shown, so the caller must call show(). A null or empty
      * title, message or button label leaves that part out. Neither button closes the dialog by
      * itself: the listener receives the dialog and decides whether to dismiss it. ctx must be an
      * Activity because its window manager is read to size the dialog.
      */
     public static Dialog getMaterialDesignDialog(Activity ctx, String title, String message, String
            yesButtonString, String noButtonString, final MaterialDialogListener
                                                          callback) {

        // Final so that both click listeners can pass this same dialog to the callback.
        final Dialog materialDesignDialog = new Dialog(ctx);

        LinearLayout myMainLayout = new LinearLayout(ctx);
        LinearLayout.LayoutParams myMainLayoutParams = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        myMainLayout.setOrientation(LinearLayout.VERTICAL);
        myMainLayout.setLayoutParams(myMainLayoutParams);
        myMainLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // 32dp on the left, top and right and 16dp at the bottom; at a density of 2.0 that is 64
        // px and 32 px.
        myMainLayout.setPadding(dpToPx(ctx, 32), dpToPx(ctx, 32), dpToPx(ctx, 32), dpToPx(ctx, 16));


        //Add tittle if present
        if (null != title && !title.isEmpty()) {
            TextView myTitle = new TextView(ctx);
            myTitle.setTextColor(Color.parseColor("#000000"));
            myTitle.setTypeface(null, Typeface.BOLD); // bold
            myTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18); // 18dp text sized
            myTitle.setText(title);
            myMainLayout.addView(myTitle);
        }

        //Add message if present
        if (null != message && !message.isEmpty()) {
            // Weighted, so a long message shrinks to leave the button row its height.
            LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LinearLayout
                    .LayoutParams.MATCH_PARENT, 0, 1.0f);

            // The scroll view lets a message taller than its share of the dialog scroll, and
            // setFillViewport stretches short content to the viewport height.
            ScrollView messageScrollview = new ScrollView(ctx);
            LinearLayout.LayoutParams myMessageScrollviewParams = new LinearLayout.LayoutParams(LinearLayout
                    .LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            messageScrollview.setFillViewport(true);
            messageScrollview.setLayoutParams(myMessageScrollviewParams);
            // The 16dp top padding keeps the message apart from the title.
            messageScrollview.setPadding(dpToPx(ctx, 0), dpToPx(ctx, 16), dpToPx(ctx, 0), 0);

            LinearLayout messageScrollvewLayout = new LinearLayout(ctx);
            messageScrollvewLayout.setOrientation(LinearLayout.VERTICAL);

            TextView messageText = new TextView(ctx);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16); // 16dp text sized
            messageText.setTextColor(Color.parseColor("#000000"));
            messageText.setText(message);
            LinearLayout.LayoutParams messageTextParams = new LinearLayout.LayoutParams(LinearLayout
                    .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            messageTextParams.bottomMargin = dpToPx(ctx, 10);
            messageText.setLayoutParams(messageTextParams);

            messageScrollvewLayout.addView(messageText);
            messageScrollview.addView(messageScrollvewLayout);

            // Passing messageParams here replaces the layout params set on the scroll view above,
            // so its height 0 and weight 1 are what the parent layout uses.
            myMainLayout.addView(messageScrollview, messageParams);
        }

        LinearLayout buttonRowLayout = new LinearLayout(ctx);
        buttonRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonRowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 8dp above the buttons; the negative 10dp right margin pulls the row into the dialog's
        // right padding by the same 10dp as each button's side padding, so the last button's text
        // lines up with the message's right edge.
        buttonRowLayoutParams.setMargins(0, dpToPx(ctx, 8), -dpToPx(ctx, 10), 0);


        LinearLayout cancelButtonLayout = new LinearLayout(ctx);
        cancelButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        // This empty spacer has width 0 and weight 10, so it takes all the free width and pushes
        // the wrap-content button group to the right end of the row.
        LinearLayout.LayoutParams cancelButtonLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 10.0f);

        LinearLayout defaultButtonLayout = new LinearLayout(ctx);
        defaultButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Weight 0 with wrap-content width: the group is only as wide as the buttons it ends up
        // holding.
        LinearLayout.LayoutParams defaultButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);

        //Add Secondary Button

        LinearLayout noButtonLayout = new LinearLayout(ctx);
        // Each button container is a clickable LinearLayout wrapping a TextView rather than a
        // Button widget.
        LinearLayout.LayoutParams noButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        //No button
        if (null != noButtonString && !noButtonString.isEmpty()) {
            noButtonLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            noButtonLayout.setClickable(true);

            noButtonLayout.setPadding(dpToPx(ctx, 10), dpToPx(ctx, 5), dpToPx(ctx, 10), dpToPx(ctx, 5));
            // A tap calls onButtonNo with the dialog; nothing else happens on this tap.
            noButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onButtonNo(materialDesignDialog);
                }
            });
            TextView noBtnTextView = new TextView(ctx);
            LinearLayout.LayoutParams noBtnTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            noBtnTextParams.gravity = Gravity.CENTER;
            noBtnTextView.setText(noButtonString);
            noBtnTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16); // 16dp text sized
            noBtnTextView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            noBtnTextView.setTextColor(Color.parseColor("#03A9F4"));
            noButtonLayout.addView(noBtnTextView, noBtnTextParams);
            // The no button is added before the yes button, so it sits to its left.
            defaultButtonLayout.addView(noButtonLayout, noButtonLayoutParams);

        }

        //Add Primary Button, if present
        LinearLayout yesButtonLayout = new LinearLayout(ctx);
        LinearLayout.LayoutParams yesButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        // With both labels empty the row holds only the spacer and an empty group, and the dialog
        // has no buttons.
        if (null != yesButtonString && !yesButtonString.isEmpty()) {
            yesButtonLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            yesButtonLayout.setClickable(true);

            yesButtonLayout.setPadding(dpToPx(ctx, 10), dpToPx(ctx, 5), dpToPx(ctx, 10), dpToPx(ctx, 5));
            yesButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onButtonYes(materialDesignDialog);
                }
            });
            TextView yesBtnTextView = new TextView(ctx);
            LinearLayout.LayoutParams yesBtnTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            yesBtnTextParams.gravity = Gravity.CENTER;
            yesBtnTextView.setText(yesButtonString);
            yesBtnTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16); // 16dp text sized
            yesBtnTextView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            yesBtnTextView.setTextColor(Color.parseColor("#03A9F4"));
            yesButtonLayout.addView(yesBtnTextView, yesBtnTextParams);
            defaultButtonLayout.addView(yesButtonLayout, yesButtonLayoutParams);
        }

        // Add default buttons to button layout
        buttonRowLayout.addView(cancelButtonLayout, cancelButtonLayoutParams);
        // Spacer first, then the button group, which is what puts the buttons at the right.
        buttonRowLayout.addView(defaultButtonLayout, defaultButtonLayoutParams);
        myMainLayout.addView(buttonRowLayout, buttonRowLayoutParams);

        //Creating a rounded rectangle background for dialog.
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF")});
        // mutate gives this drawable its own state, so setting the corner radii cannot alter a
        // shared drawable state.
        gradientDrawable.mutate();

        int radiusFor5dp = dpToPx(ctx, 5);
        // Eight values, an x and a y radius for each of the four corners, all 5dp.
        float[] corners = new float[]{radiusFor5dp, radiusFor5dp, radiusFor5dp, radiusFor5dp,
                radiusFor5dp, radiusFor5dp, radiusFor5dp, radiusFor5dp};
        gradientDrawable.setCornerRadii(corners);
        // This replaces the plain white background colour set on the layout earlier with the
        // rounded white shape.
        myMainLayout.setBackgroundDrawable(gradientDrawable);

        // Window features must be requested before setContentView; Android throws if they are
        // requested after content is added.
        materialDesignDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        materialDesignDialog.setContentView(myMainLayout);
        // Taps outside the dialog don't close it.
        materialDesignDialog.setCanceledOnTouchOutside(false);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Physical size in inches is pixels divided by dots per inch; for 1080x1920 px at 401 dpi,
        // x is about 2.69 and y about 4.79, giving a diagonal near 5.49.
        float yInches = displayMetrics.heightPixels / displayMetrics.ydpi;
        float xInches = displayMetrics.widthPixels / displayMetrics.xdpi;

        double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);
        try {
            // Screens of 6.5 inches diagonal or more get a dialog 60% of the screen width, smaller
            // ones 90%; the 5.49-inch example gets 972 px of 1080, and height always wraps
            // content.
            if (diagonalInches >= 6.5) {
                //6.5inch device or bigger
                materialDesignDialog.getWindow().setLayout((int) (displayMetrics.widthPixels * 0.6), WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                //smaller device
                materialDesignDialog.getWindow().setLayout((int) (displayMetrics.widthPixels * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
            }
            return materialDesignDialog;
        } catch (Exception e) {
            // If reading the window or setting its layout throws, the trace is printed and the
            // dialog is still returned with its default size.
            e.printStackTrace();
        }

        return materialDesignDialog;


    }
    /**
     * Copies each folder note into a new Note carrying only content, last-modified time and create
     * time, and inserts it through a NotesViewModel built on the application context.
     * hasBeenMigrated is written only when the folder holds notes, and before the inserts;
     * hasBeenMigrated_newUpdate is written on every call, even when nothing was copied. Both flags
     * use commit, which writes to disk synchronously.
     */
    public static void migrateDb(Context context){
        NoteManager noteManager=new NoteManager(context);
        List<Note> notes=noteManager.readNotesFromFolder();
        Log.d(TAG, "migrateDb: Migrating" );
        if(null !=notes && notes.size()>0){
            NotesViewModel notesViewModel=new NotesViewModel((Application)context.getApplicationContext());
            SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(context);
            sharedPreferences.edit().putBoolean("hasBeenMigrated",true).commit();
            for(Note note:notes){
                // A fresh Note is built so that fields other than these three keep the values a
                // new Note starts with.
                Note migratedNote=new Note();
                migratedNote.setContent(note.getContent());
                migratedNote.setLastModified(note.getLastModified());
                migratedNote.setCreateTime(note.getCreateTime());
                notesViewModel.insert(migratedNote);
                Log.d(TAG, "migrateDb: Inserting " );
            }

        }
        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putBoolean("hasBeenMigrated_newUpdate",true).commit();
    }


    /**
     * Rounds up, so a nonzero dp never shrinks; 5dp at a density of 2.625 is 13.125 px, giving 14.
     * A null context gives 0.
     */
    public static int dpToPx(Context context, int dp) {
        if (context != null) return (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
        return 0;
    }
    /**
     * Both callbacks get the dialog so the implementer can dismiss it or keep it open.
     */
    public interface MaterialDialogListener {
        void onButtonYes(Dialog dialog);

        void onButtonNo(Dialog dialog);
    }
    /**
     * True when the database holds at least one note; a failed read counts as none.
     */
    public static boolean isLiveDataPresent(Context context){
        List<Note> notes;
        try {
            // A new repository is built on the application context on every call.
            notes = new NotesRepository((Application)context.getApplicationContext()).getAll();
        } catch (ExecutionException | InterruptedException e) {
            notes = null;
        }
        if(null !=notes && notes.size()>0){
            Log.d(TAG, "isLiveDataPresent: true");
            return  true;
        }else {
            Log.d(TAG, "isLiveDataPresent: false");
            return false;
        }

    }
    /**
     * True when the folder store holds at least one note, with a null list counting as none; the
     * same test migrateDb uses before copying anything.
     */
    public static boolean hasolddata(Context context){
        NoteManager noteManager=new NoteManager(context);
        List<Note> notes=noteManager.readNotesFromFolder();
       if(notes!=null && notes.size()>0){
            return true;
       }else{
            return false;
       }
    }
}
