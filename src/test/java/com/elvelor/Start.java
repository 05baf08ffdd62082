/*
 * Launches the app the way a device would, resolving the launcher activity through the package
 * manager instead of naming it, and then dumps the visible view tree to standard output, along
 * with any activity started on top. The order matters: the local API server comes up before
 * launch, the main looper is idled so background work can land, and the view is laid out before
 * printing. The database and the server are released at the end.
 */
package com.elvelor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvelor.db.NotesDatabase;

import java.util.List;

import googleapis.LocalGoogleApis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the program as its manifest says (the application, then the launcher activity) and
 * prints what the screen shows. The Google REST replacement serves Backup and Restore meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        LocalGoogleApis drive = LocalGoogleApis.start();
        // Limiting the query to this package means only activities from this app's manifest
        // carrying MAIN and LAUNCHER can match, and found.get(0) throws when there is none.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        // Fifty rounds of a 10 ms sleep followed by an idle give roughly 500 ms for work on other
        // threads to post results back to the main looper. A single idle would run only what is
        // already queued.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Screen: " + activity.getClass().getName());
        if (activity instanceof AppCompatActivity) {
            System.out.println("Title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        }
        View root = activity.getWindow().getDecorView();
        // An exact 480 by 800 measure and layout gives views that create their children during
        // layout, such as a RecyclerView, rows to print.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // Starting at android.R.id.content prints only the activity's own layout and leaves out
        // the window decor.
        print(activity.findViewById(android.R.id.content), "  ");
        // peek reads the next started intent without consuming it.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null) {
            System.out.println("Started on top: " + next.getComponent().getClassName());
        }
        assertTrue(activity.getApplication().getClass().getName().endsWith("SimpleNotepadApplication"));
        NotesDatabase.getDatabase(activity).close();
        drive.stop();
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE is skipped together with its whole
     * subtree, each level adds two spaces of indent, and every TextView subclass prints its text
     * in quotes.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
