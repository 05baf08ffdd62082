/*
 * Runs backup and restore from PreferencesActivity against LocalGoogleApis. Each run taps a button
 * and answers the sign-in that was started for result with an auth code or a cancel, then polls
 * the latest ProgressDialogDrive until its title and body texts are filled in. The static
 * CloudServiceImpl.RESTORE_RUNNED and the dialog record are reset so that each check sees only its
 * own run. The settings screen is destroyed before the server stops and the database closes.
 */
package com.elvelor.db.drive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelor.R;
import com.elvelor.TestApps;
import com.elvelor.act.ListNavigation;
import com.elvelor.act.PreferencesActivity;
import com.elvelor.db.NotesDatabase;
import com.elvelor.db.NotesRepository;
import com.elvelor.note.Note;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import googleapis.LocalGoogleApis;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DriveBackupTest {

    private Application app;
    private LocalGoogleApis drive;
    private ActivityController<PreferencesActivity> settings;

    @Before
    public void startDrive() throws Exception {
        app = TestApps.fresh();
        // The flag is static and so outlives a test. Clearing it makes the later assertion reflect
        // only this test's restore.
        CloudServiceImpl.RESTORE_RUNNED = false;
        drive = LocalGoogleApis.start();
        settings = Robolectric.buildActivity(PreferencesActivity.class).setup();
    }

    @After
    public void stopDrive() {
        // The screen goes first, then the server, then the database.
        settings.pause().stop().destroy();
        drive.stop();
        NotesDatabase.getDatabase(app).close();
    }

    private static Note note(long createTime, String content) {
        Note note = new Note(createTime);
        note.setContent(content);
        return note;
    }

    /** Taps the button, then signs in with the code, or cancels the sign-in when it is null. */
    private void run(int button, String authCode) {
        Activity activity = settings.get();
        activity.findViewById(button).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // Other results started for result are skipped until the one with request code 2222, which
        // is answered as the sign-in.
        while (signIn != null && signIn.requestCode != 2222) {
            signIn = shadowOf(activity).getNextStartedActivityForResult();
        }
        if (signIn != null) {
            // A cancel returns RESULT_CANCELED with no data, while a success puts the code under
            // EXTRA_SERVER_AUTH_CODE.
            Intent data = authCode == null ? null : new Intent().putExtra(GoogleSignIn.EXTRA_SERVER_AUTH_CODE, authCode);
            shadowOf(activity).receiveResult(signIn.intent, authCode == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the result texts of the progress dialog: title, then body. */
    private static String[] result() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // textView5 stays empty until a result is shown, so a non-empty body marks the end of
            // the run. The title sits in dialog_layout_textview_progress.
            if (dialog instanceof ProgressDialogDrive && ((TextView) dialog.findViewById(R.id.textView5)).length() > 0) {
                return new String[]{((TextView) dialog.findViewById(R.id.dialog_layout_textview_progress)).getText().toString(),
                        ((TextView) dialog.findViewById(R.id.textView5)).getText().toString()};
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This is reached after about 5 s of polling, 500 rounds of 10 ms.
        throw new AssertionError("no result shown");
    }

    @Test
    public void backupUploadsTheDatabaseAndRestoreBringsItBackMergingTheCurrentNotes() throws Exception {
        NotesRepository repository = new NotesRepository(app);
        repository.insert(note(1L, "backed up"));
        repository.getAll();

        run(R.id.backup_btn, "code-1");
        assertArrayEquals(new String[]{"Success", "Your notes were backed up to Drive."}, result());
        // The uploaded bytes must match the local "notes" database file exactly.
        assertArrayEquals(Files.readAllBytes(app.getDatabasePath("notes").toPath()), drive.newestContent());

        ActivityController<ListNavigation> list = Robolectric.buildActivity(ListNavigation.class).setup();
        repository = new NotesRepository(app);
        // Note 1 is removed and note 2 added after the backup. The restore must leave two notes,
        // the first being the restored "backed up" one.
        repository.delete(note(1L, ""));
        repository.insert(note(2L, "written after the backup"));
        repository.getAll();

        // Forgetting the earlier dialog stops result() from returning the backup texts again.
        ShadowDialog.reset();
        run(R.id.restore_btn, "code-2");
        assertArrayEquals(new String[]{"Success", "Your notes were restored from Drive."}, result());
        assertTrue(CloudServiceImpl.RESTORE_RUNNED);
        List<Note> notes = new NotesRepository(app).getAll();
        assertEquals(2, notes.size());
        assertEquals("backed up", notes.get(0).getContent());

        // Pausing and resuming the open list lets it reload, followed by about 500 ms of idling
        // before the count is checked.
        list.pause().resume();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, ((RecyclerView) list.get().findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void anExpiredTokenSignsInAgainAndClosingTheScreenDropsARunningResult() throws Exception {
        NotesRepository repository = new NotesRepository(app);
        repository.insert(note(1L, "backed up"));
        repository.getAll();
        run(R.id.backup_btn, "code-1");
        result();
        ShadowDialog.reset();
        // Moving the clock an hour ahead makes the earlier sign-in stale, so the next backup has
        // to sign in again with "code-2".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        run(R.id.backup_btn, "code-2");
        assertArrayEquals(new String[]{"Success", "Your notes were backed up to Drive."}, result());

        // The third backup is started and the screen destroyed while drive's monitor is held. The
        // empty textView5 afterwards shows that no result is written into the dialog once the
        // screen is gone.
        synchronized (drive) {
            ShadowDialog.reset();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
            run(R.id.backup_btn, "code-3");
            settings.pause().stop().destroy();
        }
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView5)).length());
        // The screen is rebuilt so that the teardown has a live activity to pause, stop and
        // destroy.
        settings = Robolectric.buildActivity(PreferencesActivity.class).setup();
    }

    @Test
    public void aCancelledSignInRunsNothing() {
        run(R.id.backup_btn, null);
        // A cancelled sign-in opens no dialog and uploads nothing.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(drive.newestContent());
    }

    @Test
    public void anErrorAnswerAndAMissingBackupGiveTheFailedTexts() throws Exception {
        // With the server answering errors, the backup shows the failure texts. The restore after
        // it still fails, because this test never uploaded a backup.
        drive.answerErrors(500);
        run(R.id.backup_btn, "code-1");
        assertArrayEquals(new String[]{"Error", "The backup to Drive failed."}, result());

        drive.answerErrors(0);
        ShadowDialog.reset();
        run(R.id.restore_btn, "code-1");
        assertArrayEquals(new String[]{"Error", "The restore from Drive failed."}, result());
    }
}
