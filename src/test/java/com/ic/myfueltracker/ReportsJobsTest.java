/*
 * Checks the report screens reached from the main screen's reports tab, switching car from inside
 * a report, and the reserve method in ReportingDAL. The default time zone is set to UTC before
 * each test and put back after, and addVan seeds a second car whose entries fall at noon UTC so
 * each lands in the intended month. Figures are compared as the text the rows draw.
 */
package com.ic.myfueltracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ReportsJobsTest extends AppTestBase {

    /**
     * The zone in force before each test, kept so that later tests do not run in UTC.
     */
    private TimeZone zone;

    /** Reports group months in UTC; the sample data is dated in local time. */
    @Before
    public void utcZone() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Adds the car "Van" (id 2): fill-ups on 5, 15 and 25 March 2020 and 10 May 2020, a task in March. */
    private static void addVan(Context ctx) {
        // The test relies on this car getting id 2, the next after the sample car.
        CarsModel van = new CarsDAL(ctx).GetNewItem();
        van.Name = "Van";
        new CarsDAL(ctx).SaveItem(van);
        // Fill-ups and the task below get no car id of their own, so Van is made active first and
        // car 1 is restored at the end.
        CarHelper.SaveActiveCar(2, ctx);
        // month, day, odometer, litres, paid
        int[][] rows = {{2, 5, 1000, 40, 60}, {2, 15, 1400, 30, 45}, {2, 25, 1900, 35, 50}, {4, 10, 2300, 20, 30}};
        FillUpDAL fills = new FillUpDAL(ctx);
        for (int[] r : rows) {
            FillUpModel f = fills.GetNewItem();
            f.FillDate = utc(r[0], r[1]);
            f.Odometr = r[2];
            f.Littres = r[3];
            f.PaidAmmount = r[4];
            fills.SaveItem(f);
        }
        MaintenanceDAL tasks = new MaintenanceDAL(ctx);
        MaintenanceTaskModel task = tasks.GetNewItem();
        task.TaskDate = utc(2, 20);
        task.PaidAmmount = 120;
        tasks.SaveItem(task);
        CarHelper.SaveActiveCar(1, ctx);
    }

    /**
     * clear() zeroes every field, and noon keeps the instant well inside the day.
     */
    private static Date utc(int month, int day) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(2020, month, day, 12, 0);
        return c.getTime();
    }

    /** The rows as drawn: "month value;" each. */
    private static String rows(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            s.append(((TextView) row.findViewById(R.id.ItemNameTxt)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.ItemValueTxt)).getText()).append(';');
        }
        return s.toString();
    }

    @Test
    public void reportsShowEachMonthlyFigureForTheCarChosenInTheReport() {
        addVan(RuntimeEnvironment.getApplication());
        MainActivity main = startMain();
        // Navigation item 3 is the reports tab; report row 0 is fuel consumption.
        main.getActionBar().setSelectedNavigationItem(3);
        ListView reports = (ListView) main.findViewById(R.id.ReportsListView);
        shadowOf(reports).performItemClick(0);
        ReportDetails details = startNext(main, ReportDetails.class);
        assertEquals("Fuel consumption", details.getActionBar().getTitle());
        // One decimal: 35 × 100 / 540 = 6.48 shows 6.5 and 50 × 100 / 610 = 8.20 shows 8.2; the
        // months depend on today, so only their shape is matched.
        ListView list = (ListView) details.findViewById(R.id.ReportDetailsListView);
        // Sample car, full tanks: last month 35 L over 540 km, this month 50 L over 610 km.
        assertTrue(rows(list).matches("\\d{4}-\\d\\d 6\\.5L/100km;\\d{4}-\\d\\d 8\\.2L/100km;"));

        shadowOf(details).clickMenuItem(R.id.menu_Car);
        // Item 1 of the car chooser is Van; with full tanks the first March fill-up is left out,
        // so 65 × 100 / 900 = 7.22 shows 7.2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(1);
        assertEquals("Van", details.getActionBar().getSubtitle());
        // (30 + 35) L over 900 km; a month with one fill-up has no figure.
        assertEquals("2020-03 7.2L/100km;2020-05 No data;", rows(list));

        // Litres 40 + 30 + 35 = 105 and 20; paid 60 + 45 + 50 = 155 and 30; maintenance 120 in
        // March only; distance 1900 − 1000 = 900, and May's single fill-up gives 0 km.
        String[] expected = {"2020-03 105L;2020-05 20L;", "2020-03 155$;2020-05 30$;", "2020-03 120$;",
            "2020-03 900km;2020-05 0km;"};
        // Later reports show Van's figures without choosing it again, so the car chosen in the
        // first report carries over.
        for (int i = 1; i <= 4; i++) {
            shadowOf(reports).performItemClick(i);
            details = startNext(main, ReportDetails.class);
            assertEquals(expected[i - 1], rows((ListView) details.findViewById(R.id.ReportDetailsListView)));
        }
        shadowOf(details).clickMenuItem(R.id.menu_Car);
        // Item 2 of the car chooser opens the car list instead of choosing a car.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(2);
        assertEquals(CarsList.class.getName(),
                shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reserveMethodLeavesOutTheMonthsLastFillUpInsteadOfItsFirst() {
        Context ctx = RuntimeEnvironment.getApplication();
        addVan(ctx);
        CarHelper.SaveActiveCar(2, ctx);
        // "0" selects the reserve method.
        new SettingsDAL(ctx).UpdateSetting("CALCULATION_METHOD", "0");
        // Reserve leaves out the 35 L of 25 March: 70 × 100 / 900 = 7.78 shows 7.8.
        List<GeneralUIListModel> months = new ReportingDAL(ctx).GetConsumptionByMonth();
        // (40 + 30) L over 900 km.
        assertEquals("7.8L/100km", months.get(0).ItemValue);
        // May holds a single fill-up, so there is nothing to compare it with.
        assertEquals("No data", months.get(1).ItemValue);
    }
}
