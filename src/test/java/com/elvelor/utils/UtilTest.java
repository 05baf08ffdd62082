/*
 * Robolectric test of Util.getMaterialDesignDialog: the dialog must show its title, message and
 * both button texts and send each button to the right listener method. It must also still give
 * room to its last text when the message is far taller than the window. Views are found by walking
 * the dialog's decor view with collect.
 */
package com.elvelor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelor.TestApps;
import com.elvelor.act.EditNoteActivity;
import com.elvelor.db.NotesDatabase;

import java.util.ArrayList;
import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private Application app;

    @Before
    public void takeApplication() {
        app = TestApps.fresh();
    }

    @After
    public void closeDatabase() {
        NotesDatabase.getDatabase(app).close();
    }

    @Test
    public void materialDialogShowsItsTextsAndCallsTheListener() {
        Activity activity = Robolectric.buildActivity(EditNoteActivity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        Dialog dialog = Util.getMaterialDesignDialog(activity, "Storage", "Allow access", "Yes", "No",
                new Util.MaterialDialogListener() {
                    @Override
                    public void onButtonYes(Dialog d) {
                        clicks.add("yes");
                    }

                    @Override
                    public void onButtonNo(Dialog d) {
                        clicks.add("no");
                    }
                });
        dialog.show();
        List<TextView> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        List<String> shown = new ArrayList<>();
        for (TextView t : texts) {
            shown.add(t.getText().toString());
        }
        // shown is the assertion message, so a failure lists every text that was found.
        assertTrue(shown.toString(), shown.containsAll(List.of("Storage", "Allow access", "Yes", "No")));
        for (TextView t : texts) {
            // The parent of each Yes or No text is clicked, so the listener must sit on that
            // parent view; tree order visits No first, hence ["no", "yes"] below.
            if (t.getText().toString().matches("Yes|No")) {
                ((View) t.getParent()).performClick();
            }
        }
        assertEquals(List.of("no", "yes"), clicks);

        // The message has 300 lines and there is no No text and no listener: the dialog must still
        // build with those nulls.
        Dialog tall = Util.getMaterialDesignDialog(activity, "Storage", "Allow access\n".repeat(300), "Yes", null, null);
        tall.show();
        View root = tall.getWindow().getDecorView();
        // The view is measured exactly 480 wide and at most 800 high; the last TextView in tree
        // order must keep a positive height despite the long message.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        texts.clear();
        collect(root, texts);
        assertTrue(texts.get(texts.size() - 1).getMeasuredHeight() > 0);
    }

    /**
     * Depth-first walk in child-index order that adds every TextView, buttons included since
     * Button extends TextView, and ignores other leaf views.
     */
    private static void collect(View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
