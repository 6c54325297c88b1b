/*
 * Robolectric tests that reach EditDatabase through the main menu and the settings list, back up
 * to local storage or to a stubbed Dropbox, delete a fill-up and restore it. The checks rely on
 * the fresh database holding five fill-ups. Background work is awaited by idling the main looper
 * in a bounded loop. Rows that have no ids are reached by child position.
 */
package com.ic.myfueltracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BackupJobsTest extends AppTestBase {

    /**
     * JUnit gives each test an empty folder and deletes it afterwards; the Dropbox test uses it as
     * the stub's storage.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private EditDatabase openDatabaseScreen() {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        SettingsActivity settings = startNext(main, SettingsActivity.class);
        // Row 4 of the settings list opens EditDatabase, and startNext fails if another screen
        // opens.
        shadowOf((ListView) settings.findViewById(R.id.settingsListView1)).performItemClick(4);
        return startNext(settings, EditDatabase.class);
    }

    /** A layout child by position: rows and buttons without ids carry the layouts' onClick handlers. */
    private static View child(View parent, int index) {
        return ((ViewGroup) parent).getChildAt(index);
    }

    private static View root(Activity a) {
        // The first child of the content frame is the root of the layout the activity set.
        return child(a.findViewById(android.R.id.content), 0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int fillUps() {
        return new FillUpDAL(RuntimeEnvironment.getApplication()).GetItems(-1).size();
    }

    private static void deleteNewestFillUp() {
        FillUpDAL fills = new FillUpDAL(RuntimeEnvironment.getApplication());
        // Index 0 is the first item GetItems returns; the check that four remain shows the seed
        // data held five.
        fills.DeleteItem(fills.GetItems(-1).get(0).ID);
        assertEquals(4, fillUps());
    }

    private static void confirm() {
        // Alert dialog buttons deliver clicks as handler messages, so the main looper is idled to
        // run the listener and what it posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what background threads post to the main looper until {@code done}, within a bounded count. */
    private static void awaitUi(BooleanSupplier done) {
        // Each pass yields so background threads can move on, then runs what they posted; if done
        // never holds, the assertion fails instead of hanging.
        for (int i = 0; i < 1000000 && !done.getAsBoolean(); i++) {
            Thread.yield();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void localBackupThenRestoreBringsBackADeletedFillUp() {
        EditDatabase database = openDatabaseScreen();
        // The size must be a positive whole number of kilobytes, for example 24KB; 0KB would not
        // match.
        assertTrue(text(database, R.id.dbSizeTextView).matches("[1-9]\\d*KB"));
        child(root(database), 1).performClick();
        BackupToLocal local = startNext(database, BackupToLocal.class);
        assertEquals("Never", text(local, R.id.lastDbBackupTextView));

        // Child 4 runs the backup, after which the path shown must name a non-empty file and the
        // restore row must appear.
        child(root(local), 4).performClick();
        assertTrue(new File(text(local, R.id.backupLocationtextView)).length() > 0);
        assertNotEquals("Never", text(local, R.id.lastDbBackupTextView));
        View restoreRow = local.findViewById(R.id.RestoreDbLayour);
        assertEquals(View.VISIBLE, restoreRow.getVisibility());

        deleteNewestFillUp();
        // Child 2 of the restore row asks for confirmation, which confirm accepts.
        child(restoreRow, 2).performClick();
        confirm();
        assertEquals("Restore complete", ShadowToast.getTextOfLatestToast());
        // After a restore MainActivity starts again, and its Fill-ups tab (index 1) must list all
        // five.
        MainActivity main = startNext(local, MainActivity.class);
        main.getActionBar().setSelectedNavigationItem(1);
        assertEquals(5, ((ListView) main.findViewById(R.id.fillUpsListView)).getAdapter().getCount());
    }

    @Test
    public void localRestoreRefusesAMissingOrInvalidBackupFile() throws Exception {
        DbHelper helper = DbHelper.getInstance(RuntimeEnvironment.getApplication());
        File backup = new File(Environment.getExternalStorageDirectory() + DbHelper.BACKUP_DIR, DbHelper.DB_NAME);
        deleteNewestFillUp();
        // No file exists at the backup path yet, so the restore reports it missing.
        helper.RestoreDatabase();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Backup file does not exist:"));

        backup.getParentFile().mkdirs();
        // A file that is not SQLite fails with a message containing "not a database", and the
        // count of four shows the live data was untouched.
        Files.write(backup.toPath(), "not a database".getBytes());
        helper.RestoreDatabase();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("not a database"));
        assertEquals(4, fillUps());
    }

    @Test
    public void dropboxSignInBackupRestoreAndSignOut() {
        // Set before the screen starts so the stub writes into the temporary folder; the finally
        // block clears it for later tests.
        System.setProperty("dropbox.stub.dir", tmp.getRoot().getPath());
        try {
            EditDatabase database = openDatabaseScreen();
            child(root(database), 2).performClick();
            ActivityController<BackupToDropBox> screen = Robolectric.buildActivity(BackupToDropBox.class,
                    shadowOf(database).getNextStartedActivity()).setup();
            BackupToDropBox box = screen.get();
            assertEquals(View.VISIBLE, box.findViewById(R.id.LoginLayout).getVisibility());

            box.findViewById(R.id.dropBoxLoginButton).performClick();
            // Pausing and resuming stands in for returning from sign-in, after which the signed-in
            // layout shows.
            screen.pause().resume();
            assertEquals(View.VISIBLE, box.findViewById(R.id.SignedIn).getVisibility());
            // The last backup time appears only after background work, so the test waits for
            // "Never".
            awaitUi(() -> text(box, R.id.textViewLastBackup).equals("Never"));
            View restoreRow = box.findViewById(R.id.RestoreLayout);
            assertEquals(View.GONE, restoreRow.getVisibility());

            child(box.findViewById(R.id.BackupLayout), 4).performClick();
            awaitUi(() -> restoreRow.getVisibility() == View.VISIBLE);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Backup complete"));
            assertTrue(new File(tmp.getRoot(), DbHelper.DB_NAME).length() > 0);
            assertNotEquals("Never", text(box, R.id.textViewLastBackup));

            deleteNewestFillUp();
            child(restoreRow, 0).performClick();
            confirm();
            // Restore finishes by starting an activity; peek leaves that activity queued.
            awaitUi(() -> shadowOf(box).peekNextStartedActivity() != null);
            assertEquals(5, fillUps());

            box.findViewById(R.id.dropBoxLogoutButton).performClick();
            assertEquals(View.VISIBLE, box.findViewById(R.id.LoginLayout).getVisibility());
            // Signing out removes the stored key, so reading it gives null.
            assertNull(new SettingsDAL(box).GetSetting("DROPBOX_KEY"));
        } finally {
            System.clearProperty("dropbox.stub.dir");
        }
    }
}
