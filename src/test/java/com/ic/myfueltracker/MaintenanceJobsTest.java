/*
 * Drives the maintenance-task screens. The tests create a task from the main menu, change and
 * delete one from the Maintenance tab, dismiss reminders from the next-tasks report and the
 * summary list, and switch reminder notifications off and on. Static helpers press the amount
 * dialog's keys, fill text and date dialogs, pick list rows, and tap or read EditRepair's field
 * rows by position (0 date, 1 name, 2 paid, 3 odometer, 4 reminder, 6 comments as used here).
 * runService builds RepairNorificationsService with an intent and returns the titles it posted, so
 * reminder tests check notifications directly.
 */
package com.ic.myfueltracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MaintenanceJobsTest extends AppTestBase {

    /**
     * Button ids indexed by the digit they type, so DIGITS[7] is the 7 key.
     */
    private static final int[] DIGITS = {R.id.ammountDialogButton0, R.id.ammountDialogButton1,
        R.id.ammountDialogButton2, R.id.ammountDialogButton3, R.id.ammountDialogButton4,
        R.id.ammountDialogButton5, R.id.ammountDialogButton6, R.id.ammountDialogButton7,
        R.id.ammountDialogButton8, R.id.ammountDialogButton9};

    /** In the open amount dialog: CL, the keys of {@code keys} ('.' is the point), then OK. */
    static void enterAmount(String keys) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.ammountDialogButtonBackSpace).performClick();
        for (char k : keys.toCharArray()) {
            // k - '0' turns a digit character into its index; '.' presses the point key instead.
            d.findViewById(k == '.' ? R.id.ammountDialogButtonPoint : DIGITS[k - '0']).performClick();
        }
        d.findViewById(R.id.ammountDialogButtonOK).performClick();
    }

    static void enterText(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.enterTextDialogEditText)).setText(text);
        d.findViewById(R.id.DialogButtonOK).performClick();
    }

    /**
     * The month is zero-based; idling the main looper runs what the OK click posted before the
     * caller reads the fields.
     */
    static void pickDate(int year, int month, int day) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picks a row in the latest alert dialog, such as a reminder type or a car.
     */
    static void pickRow(int row) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(row);
    }

    static void tapField(EditRepair edit, int row) {
        shadowOf((ListView) edit.findViewById(R.id.EditRepairListView)).performItemClick(row);
    }

    static String field(EditRepair edit, int row) {
        ListView fields = (ListView) edit.findViewById(R.id.EditRepairListView);
        // Returns the shown value of one field row of the open task.
        return ((GeneralUIListModel) fields.getItemAtPosition(row)).ItemValue;
    }

    /**
     * Collects the task names in adapter order, so list checks compare order as well as content.
     */
    static List<String> names(Adapter rows) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            names.add(((MaintenanceTaskModel) rows.getItem(i)).TaskName);
        }
        return names;
    }

    /**
     * Returns the first task from GetItems(-1) with exactly this name, or null when none matches.
     */
    static MaintenanceTaskModel task(String name) {
        for (MaintenanceTaskModel t : new MaintenanceDAL(RuntimeEnvironment.getApplication()).GetItems(-1)) {
            if (t.TaskName.equals(name)) {
                return t;
            }
        }
        return null;
    }

    /** Runs the service the way startService would, and returns the titles it posted. */
    static List<String> runService(Intent started) {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears earlier notifications so the titles returned come from this run only.
        nm.cancelAll();
        // Calls onCreate and then onStartCommand with flags 0 and start id 1, as the system would
        // after startService.
        Robolectric.buildService(RepairNorificationsService.class, started).create().startCommand(0, 1);
        List<String> titles = new ArrayList<String>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            titles.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        return titles;
    }

    static Intent startedService() {
        // Takes the next service the app started and checks it is the reminder service before
        // returning its intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RepairNorificationsService.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void newTaskFromTheMenuIsSavedListedAndStartsTheService() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(main).clickMenuItem(R.id.menu_add_task);
        EditRepair edit = startNext(main, EditRepair.class);
        // A new task starts with the default name "New task".
        assertEquals("New task", field(edit, 1));
        tapField(edit, 0);
        // Month 2 is March, shown below as "Fri, 05 March 2021".
        pickDate(2021, 2, 5);
        tapField(edit, 1);
        enterText("Brake pads");
        tapField(edit, 2);
        enterAmount("120.5");
        tapField(edit, 3);
        enterAmount("79500");
        tapField(edit, 4);
        // Reminder option 2 asks for an odometer reading, shown as "At 80,000km".
        pickRow(2);
        enterAmount("80000");
        tapField(edit, 6);
        enterText("front");
        assertEquals("Fri, 05 March 2021", field(edit, 0));
        assertEquals("At 80,000km", field(edit, 4));
        shadowOf(edit).clickMenuItem(R.id.menu_task_save);

        assertTrue(edit.isFinishing());
        startedService();
        MaintenanceTaskModel saved = task("Brake pads");
        assertEquals(120.5f, saved.PaidAmmount, 0.001f);
        assertEquals(79500f, saved.Odometr, 0.001f);
        assertEquals(80000f, saved.ReminderOdometr, 0.001f);
        assertEquals("front", saved.Comments);
        // Saved under car 1, the sample car, which is active on a first start.
        assertEquals(1, saved.CarId);
        // Pause and resume reload the tab, which lists the new task after the three sample tasks.
        controller.pause().resume();
        main.getActionBar().setSelectedNavigationItem(2);
        ListView list = (ListView) main.findViewById(R.id.repairsListView);
        assertEquals(Arrays.asList("Oil change", "ABS sensor", "Fuel filter replacement", "Brake pads"),
                names(list.getAdapter()));
    }

    @Test
    public void maintenanceTabRowOpensTheTaskToChangeAndDelete() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.getActionBar().setSelectedNavigationItem(2);
        ListView list = (ListView) main.findViewById(R.id.repairsListView);
        // Row 1 is the sample "ABS sensor" task, paid 180 at 55,005 km.
        shadowOf(list).performItemClick(1);
        EditRepair edit = startNext(main, EditRepair.class);
        assertEquals("ABS sensor", field(edit, 1));
        assertEquals("180$", field(edit, 2));
        assertEquals("55,005km", field(edit, 3));
        tapField(edit, 1);
        enterText("ABS sensor left");
        shadowOf(edit).clickMenuItem(R.id.menu_task_save);
        // The rename shows in place, leaving the task at the same list position.
        controller.pause().resume();
        assertEquals(Arrays.asList("Oil change", "ABS sensor left", "Fuel filter replacement"),
                names(list.getAdapter()));

        shadowOf(list).performItemClick(1);
        edit = startNext(main, EditRepair.class);
        shadowOf(edit).clickMenuItem(R.id.menu_task_delete);
        assertTrue(edit.isFinishing());
        controller.pause().resume();
        // Deleting row 1 removes the task from the tab after the reload.
        assertEquals(Arrays.asList("Oil change", "Fuel filter replacement"), names(list.getAdapter()));
    }

    @Test
    public void nextTasksReportDismissesEditsAndFollowsTheCar() {
        MainActivity main = startMain();
        main.getActionBar().setSelectedNavigationItem(3);
        ListView reports = (ListView) main.findViewById(R.id.ReportsListView);
        // The last entry of the Reports tab opens the next-tasks report, which lists the two tasks
        // with reminders.
        shadowOf(reports).performItemClick(reports.getAdapter().getCount() - 1);
        MaintenanceReportActivity report = startNext(main, MaintenanceReportActivity.class);
        ListView list = (ListView) report.findViewById(R.id.ReportDetailsListView);
        assertEquals(Arrays.asList("Oil change", "Fuel filter replacement"), names(list.getAdapter()));

        shadowOf(list).performItemClick(1);
        EditRepair edit = startNext(report, EditRepair.class);
        assertEquals("Fuel filter replacement", field(edit, 1));

        // The delete icon dismisses the reminder rather than the task: the task stays with its
        // price and loses both reminder values.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imageDelete).performClick();
        assertEquals(Arrays.asList("Fuel filter replacement"), names(list.getAdapter()));
        MaintenanceTaskModel kept = task("Oil change");
        assertEquals(450f, kept.PaidAmmount, 0.001f);
        assertEquals(-1f, kept.ReminderOdometr, 0.001f);
        assertEquals(null, kept.ReminderDate);

        CarsModel van = new CarsModel();
        van.ID = -1;
        van.Name = "Van";
        new CarsDAL(report).SaveItem(van);
        // Switching to the Van through the report's own menu updates its subtitle, the stored
        // active car and the list, which is empty for a car with no tasks.
        shadowOf(report).clickMenuItem(R.id.menu_Car);
        pickRow(1);
        assertEquals("Van", report.getActionBar().getSubtitle());
        assertEquals("Van", CarHelper.GetActiveCar(report).Name);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void summaryReminderOpensTheTaskAndDismissDropsItFromTheReportToo() {
        MainActivity main = startMain();
        ListView reminders = (ListView) main.findViewById(R.id.MaintenanceListView);
        assertEquals(Arrays.asList("Oil change", "Fuel filter replacement"), names(reminders.getAdapter()));
        shadowOf(reminders).performItemClick(1);
        EditRepair edit = startNext(main, EditRepair.class);
        assertEquals("Fuel filter replacement", field(edit, 1));

        // Dismissing from the summary list also drops the task from a newly built report.
        reminders.getAdapter().getView(1, null, reminders).findViewById(R.id.imageDelete).performClick();
        reminders = (ListView) main.findViewById(R.id.MaintenanceListView);
        assertEquals(Arrays.asList("Oil change"), names(reminders.getAdapter()));
        MaintenanceReportActivity report =
                Robolectric.buildActivity(MaintenanceReportActivity.class).setup().get();
        ListView list = (ListView) report.findViewById(R.id.ReportDetailsListView);
        assertEquals(Arrays.asList("Oil change"), names(list.getAdapter()));
        assertTrue(task("Fuel filter replacement") != null);

        // The dismiss saved the task anew; the Maintenance tab shows it as it is now.
        main.getActionBar().setSelectedNavigationItem(2);
        ListView tasks = (ListView) main.findViewById(R.id.repairsListView);
        // The task is located by name, so the check does not depend on where the re-saved task
        // sits in the list.
        shadowOf(tasks).performItemClick(names(tasks.getAdapter()).indexOf("Fuel filter replacement"));
        assertEquals("Fuel filter replacement", field(startNext(main, EditRepair.class), 1));
    }

    @Test
    public void notificationsSettingTurnsReminderNotificationsOffAndOn() {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.menu_add_task);
        EditRepair edit = startNext(main, EditRepair.class);
        tapField(edit, 1);
        enterText("Tyres");
        tapField(edit, 4);
        pickRow(2);
        enterAmount("79000");
        shadowOf(edit).clickMenuItem(R.id.menu_task_save);
        // Both tasks with an odometer reminder are posted, the sample filter and the new Tyres
        // task.
        assertEquals(Arrays.asList("Fuel filter replacement", "Tyres"), runService(startedService()));

        shadowOf(main).clickMenuItem(R.id.menu_settings);
        SettingsActivity settings = startNext(main, SettingsActivity.class);
        ListView rows = (ListView) settings.findViewById(R.id.settingsListView1);
        // The last settings row opens the notification settings screen.
        shadowOf(rows).performItemClick(rows.getAdapter().getCount() - 1);
        EditNotifications screen = startNext(settings, EditNotifications.class);
        assertTrue(((RadioButton) screen.findViewById(R.id.radioButtonEnabled)).isChecked());
        // The change takes effect on the click itself: the next service run posts nothing.
        screen.findViewById(R.id.radioButtonDisabled).performClick();
        assertTrue(runService(new Intent(main, RepairNorificationsService.class)).isEmpty());

        // A newly built screen reads the stored setting and shows notifications as disabled.
        screen = Robolectric.buildActivity(EditNotifications.class).setup().get();
        assertFalse(((RadioButton) screen.findViewById(R.id.radioButtonEnabled)).isChecked());
        screen.findViewById(R.id.radioButtonEnabled).performClick();
        // Enabling again brings back both reminder notifications.
        assertEquals(2, runService(new Intent(main, RepairNorificationsService.class)).size());
    }
}
