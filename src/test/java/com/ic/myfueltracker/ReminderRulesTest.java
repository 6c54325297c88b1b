/*
 * Checks maintenance reminders end to end: the order of the reminder list, red highlighting and
 * notifications for reminders that are due, how the edit screen stores a date, mileage or no
 * reminder, and what the share action sends. Tasks are added straight through MaintenanceDAL,
 * EditRepair is opened for a task found by name, and the dialog-driving helpers are shared from
 * MaintenanceJobsTest. Each test expects starting data that already holds the "Oil change", "Fuel
 * filter replacement" and "ABS sensor" tasks for car 1.
 */
package com.ic.myfueltracker;

import static com.ic.myfueltracker.MaintenanceJobsTest.enterAmount;
import static com.ic.myfueltracker.MaintenanceJobsTest.field;
import static com.ic.myfueltracker.MaintenanceJobsTest.names;
import static com.ic.myfueltracker.MaintenanceJobsTest.pickDate;
import static com.ic.myfueltracker.MaintenanceJobsTest.pickRow;
import static com.ic.myfueltracker.MaintenanceJobsTest.runService;
import static com.ic.myfueltracker.MaintenanceJobsTest.tapField;
import static com.ic.myfueltracker.MaintenanceJobsTest.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ReminderRulesTest extends AppTestBase {

    /**
     * Application context that every helper builds its MaintenanceDAL on, so all of them read and
     * write the same database.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Shifts the current time by whole months, so -2 gives a date two months in the past, which
     * counts as due.
     */
    private static Date monthsFromNow(int months) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, months);
        return c.getTime();
    }

    /**
     * A null date or a mileage of -1 leaves that kind of reminder unset, which is how the tests
     * below add date-only or mileage-only reminders.
     */
    private void add(String name, Date date, float mileage, int carId) {
        MaintenanceDAL dal = new MaintenanceDAL(app);
        MaintenanceTaskModel t = dal.GetNewItem();
        t.TaskName = name;
        t.ReminderDate = date;
        t.ReminderOdometr = mileage;
        t.CarId = carId;
        dal.SaveItem(t);
    }

    private static Set<String> set(String... names) {
        return new HashSet<String>(Arrays.asList(names));
    }

    /**
     * The task is found by name and passed by its ID in the "TaskID" extra; setup() takes the
     * activity through create, start and resume.
     */
    private EditRepair open(String name) {
        Intent i = new Intent(app, EditRepair.class).putExtra("TaskID", task(name).ID);
        return Robolectric.buildActivity(EditRepair.class, i).setup().get();
    }

    /**
     * Wraps GetReminderItems in an adapter so that names() reads the reminder names in list order,
     * the same way it reads on-screen lists.
     */
    private List<String> reminders() {
        List<MaintenanceTaskModel> items = new MaintenanceDAL(app).GetReminderItems();
        return names(new ArrayAdapter<MaintenanceTaskModel>(app, 0, items));
    }

    @Test
    public void remindersListMileageLeaderThenDateLeaderThenTheRestEachOnce() {
        // Tyres has only a mileage reminder and Belt only a date reminder, two months past, which
        // is earlier than the sample fuel filter reminder's one month.
        add("Tyres", null, 85000, 1);
        add("Belt", monthsFromNow(-2), -1, 1);
        assertEquals(Arrays.asList("Tyres", "Belt", "Oil change", "Fuel filter replacement"), reminders());

        // Leader by both date and mileage is listed once; another car's reminders are left out.
        add("Both", monthsFromNow(-12), 1000, 1);
        // Car 2 has the earliest date and the lowest mileage of all, yet must not appear in car
        // 1's list.
        add("Other car", monthsFromNow(-24), 1, 2);
        // Both leads on date and on mileage, so it takes the first place alone and Tyres and Belt
        // fall back among the rest.
        assertEquals(Arrays.asList("Both", "Tyres", "Oil change", "Belt", "Fuel filter replacement"),
                reminders());
    }

    @Test
    public void pastDateOrPassedMileageShowsRedAndNotifies() throws Exception {
        // The last fill-up is at 79680 km; the sample fuel filter reminder is a month past.
        add("Future", monthsFromNow(1), -1, 1);
        // 79000 km is below the last fill-up's 79680 km, so this reminder has passed.
        add("Passed", null, 79000, 1);
        // Exactly 79680 km is not expected to count as passed.
        add("Equal", null, 79680, 1);
        ListView list = (ListView) startMain().findViewById(R.id.MaintenanceListView);
        // Rows are matched by comparing the resolved colour value with the text colour of the
        // "when" field.
        int red = app.getResources().getColor(android.R.color.holo_red_light);
        Set<String> shownRed = new HashSet<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the convert view makes the adapter build a fresh row for each
            // position.
            TextView when = (TextView) list.getAdapter().getView(i, null, list)
                    .findViewById(R.id.textViewWhen);
            if (when.getCurrentTextColor() == red) {
                shownRed.add(((MaintenanceTaskModel) list.getAdapter().getItem(i)).TaskName);
            }
        }
        // Three added tasks plus the two sample reminders give 5 rows.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(set("Fuel filter replacement", "Passed"), shownRed);
        // The notification service must flag exactly the same two tasks as the red rows; Future
        // and Equal are left out of both.
        assertEquals(set("Fuel filter replacement", "Passed"),
                new HashSet<String>(runService(new Intent(app, RepairNorificationsService.class))));
        // Tapping either notification opens the main screen.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            n.contentIntent.send();
            // Sending the pending intent records the activity start on the application's shadow,
            // which is where it is read.
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        }
    }

    @Test
    public void reminderChoiceKeepsOneKindAndEmptyAmountSavesZero() {
        EditRepair edit = open("Oil change");
        // Field 4 is the reminder field; row 1 of its chooser selects a date reminder.
        tapField(edit, 4);
        pickRow(1);
        // Calendar months count from zero, so month 0 is January 2030.
        pickDate(2030, 0, 2);
        assertTrue(field(edit, 4).startsWith("On "));
        shadowOf(edit).clickMenuItem(R.id.menu_task_save);
        MaintenanceTaskModel t = task("Oil change");
        // Choosing a date reminder resets the mileage reminder to -1.
        assertEquals(-1f, t.ReminderOdometr, 0.001f);
        Calendar c = Calendar.getInstance();
        c.setTime(t.ReminderDate);
        assertEquals(2030, c.get(Calendar.YEAR));

        edit = open("Oil change");
        tapField(edit, 4);
        // Row 2 of the chooser selects a mileage reminder.
        pickRow(2);
        enterAmount("90000");
        tapField(edit, 2);
        // Clearing the paid amount (field 2) to nothing shows and saves 0 rather than failing.
        enterAmount("");
        assertEquals("0$", field(edit, 2));
        shadowOf(edit).clickMenuItem(R.id.menu_task_save);
        t = task("Oil change");
        // Switching to a mileage reminder clears the date.
        assertEquals(null, t.ReminderDate);
        assertEquals(90000f, t.ReminderOdometr, 0.001f);
        assertEquals(0f, t.PaidAmmount, 0.001f);

        edit = open("Oil change");
        tapField(edit, 4);
        // Row 0, "Not set", clears both kinds, so Oil change drops out of the reminder list below.
        pickRow(0);
        assertEquals("Not set", field(edit, 4));
        shadowOf(edit).clickMenuItem(R.id.menu_task_save);
        assertEquals(-1f, task("Oil change").ReminderOdometr, 0.001f);
        assertEquals(Arrays.asList("Fuel filter replacement"), reminders());
    }

    @Test
    public void shareSendsNameCarAndCommentsOnlyWhenThereAreSome() {
        PackageInfo exporter = new PackageInfo();
        exporter.packageName = "com.ic.myMoneyTracker";
        exporter.versionCode = 33;
        // Registers the package that the export targets before the share dialog is opened.
        shadowOf(app.getPackageManager()).installPackage(exporter);
        // Expected "Comments" extra: task name, "-", car name, and ": " plus the comments only
        // when the task has any.
        String[][] cases = {{"ABS sensor", "ABS sensor-My car: Replaced the sensor on the front left wheel"},
            {"Fuel filter replacement", "Fuel filter replacement-My car"}};
        for (String[] c : cases) {
            EditRepair edit = open(c[0]);
            shadowOf(edit).clickMenuItem(R.id.menu_repair_share);
            ShadowDialog.getLatestDialog().findViewById(R.id.layourExporttoMMT).performClick();
            Intent sent = shadowOf(edit).getNextStartedActivity();
            assertEquals("com.ic.mymoneytracker.Export", sent.getAction());
            assertEquals(c[1], sent.getStringExtra("Comments"));
        }
    }
}
