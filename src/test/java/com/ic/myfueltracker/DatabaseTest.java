/*
 * Checks the app's SQLite storage as the screens show it. A first start seeds one sample car with
 * its fill-ups, tasks and currency, and databases built by hand at schema versions 1, 2 and 3 end
 * at version 4 once MainActivity starts. The other-apps dialog is checked against the display
 * counter and timestamp kept in settings. The tests read MainActivity's tab lists through their
 * adapters, so the assertions follow what the user sees rather than raw rows.
 */
package com.ic.myfueltracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class DatabaseTest extends AppTestBase {

    /**
     * Selects the action-bar tab before looking up the list, because the list asked for belongs to
     * that tab.
     */
    private static ListView tab(MainActivity main, int position, int listId) {
        main.getActionBar().setSelectedNavigationItem(position);
        return (ListView) main.findViewById(listId);
    }

    @Test
    public void firstStartCreatesTheSampleCarFillUpsAndTasksThatTheTabsShow() {
        MainActivity main = startMain();
        List<CarsModel> cars = new CarsDAL(main).GetItems();
        assertEquals(1, cars.size());
        assertEquals("My car", cars.get(0).Name);
        // The schema version every path in this class must end at, whether the database was
        // created or upgraded.
        assertEquals(4, DbHelper.getInstance(main).getReadableDatabase().getVersion());
        assertEquals("$", new SettingsDAL(main).GetSetting("CURRENCY_SETTING"));

        // Tab 1 lists fill-ups: the five sample rows add up to 100 litres.
        ListView fills = tab(main, 1, R.id.fillUpsListView);
        float litres = 0;
        for (int i = 0; i < fills.getAdapter().getCount(); i++) {
            litres += ((FillUpModel) fills.getAdapter().getItem(i)).Littres;
        }
        assertEquals(5, fills.getAdapter().getCount());
        assertEquals(100f, litres, 0.01f);
        // Tab 2 lists the maintenance tasks, three in the sample data.
        ListView tasks = tab(main, 2, R.id.repairsListView);
        assertEquals(3, tasks.getAdapter().getCount());
    }

    @Test
    public void upgradeFromVersionsOneTwoAndThreePutsTheOldRowsUnderACar() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Each pass writes one old schema by hand and lets the app open it; deleteDatabase clears
        // the file left by the previous pass.
        for (int version = 1; version <= 3; version++) {
            freshDatabase();
            ctx.deleteDatabase(DbHelper.DB_NAME);
            File file = ctx.getDatabasePath(DbHelper.DB_NAME);
            // openOrCreateDatabase on a file path does not create missing directories, so the
            // databases folder is made first.
            file.getParentFile().mkdirs();
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
            // Version 1 lacks FuelPrice, CarId and Cars; version 2 adds FuelPrice; version 3 adds
            // Cars and CarId, here without FuelPrice, the gap that every upgrade mends.
            String carId = version == 3 ? ",CarId integer" : "";
            old.execSQL("create table Fillups(_id integer primary key autoincrement,FillDate integer not null,"
                    + "Comments text null,PaidAmmount real not null,Odometr real not null,Littres real not null,"
                    + "UseInCalculation int not null" + (version == 2 ? ",FuelPrice real null" : "") + carId + ")");
            old.execSQL("create table MaintenanceTasks(_id integer primary key autoincrement,workDate integer not null,"
                    + "Comments text null,PaidAmmount real not null,Odometr real not null,ActionName text not null,"
                    + "ReminderDate int null,ReminderOdometr real null" + carId + ")");
            old.execSQL("create table Settings(_id integer primary key autoincrement,SettingName text not null,"
                    + "SettingValue text not null)");
            // Only version 3 has the Cars table; its single row gets _id 1, which the CarId of 1
            // in the rows below points at.
            if (version == 3) {
                old.execSQL("create table Cars(_id integer primary key autoincrement,Name text not null)");
                old.execSQL("insert into Cars(Name) values (?)", new Object[] {"Old car"});
            }
            // UseInCalculation is the literal 1 in both forms; only version 3 also binds CarId to
            // 1.
            String car = version == 3 ? ",CarId) values (?,?,?,?,1,1)" : ") values (?,?,?,?,1)";
            long day = 86400000L;
            long now = System.currentTimeMillis();
            // Two fill-ups two days apart: 40 L at 1000 km, then 30 L at 1500 km, which is the
            // newest row checked below.
            old.execSQL("insert into Fillups(FillDate,PaidAmmount,Odometr,Littres,UseInCalculation" + car,
                    new Object[] {now - 3 * day, 100, 1000, 40});
            old.execSQL("insert into Fillups(FillDate,PaidAmmount,Odometr,Littres,UseInCalculation" + car,
                    new Object[] {now - day, 90, 1500, 30});
            old.execSQL("insert into MaintenanceTasks(workDate,PaidAmmount,Odometr,ActionName"
                    + (version == 3 ? ",CarId) values (?,?,?,?,1)" : ") values (?,?,?,?)"),
                    new Object[] {now, 70, 1400, "Wash"});
            // Stamping the schema version is what makes the helper run its upgrade from this
            // version rather than a fresh create.
            old.setVersion(version);
            old.close();

            MainActivity main = startMain();
            // Version 3 keeps its own car name; versions 1 and 2 had no car, and their rows end up
            // under one named "My car".
            assertEquals(version == 3 ? "Old car" : "My car", main.getActionBar().getSubtitle());
            ListView fills = tab(main, 1, R.id.fillUpsListView);
            assertEquals(2, fills.getAdapter().getCount());
            FillUpModel newest = (FillUpModel) fills.getAdapter().getItem(0);
            assertEquals(1, newest.CarId);
            // None of the old rows had a stored price, so the newest reads back -1 whatever the
            // version.
            assertEquals(-1f, newest.fuelPrice, 0f);
            // Full tank: 30 L over 500 km.
            assertEquals(6f, newest.Consumption, 0.01f);
            assertEquals(1, tab(main, 2, R.id.repairsListView).getAdapter().getCount());
            assertEquals(4, DbHelper.getInstance(main).getReadableDatabase().getVersion());
        }
    }

    /**
     * Finds the shown dialog that contains the other-apps layout, or null when none is showing.
     */
    private static Dialog adsDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.mdpLayout) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void otherAppsDialogReturnsAfterSixHoursAtMostFourTimesAndOpensTheStore() {
        SettingsDAL settings = new SettingsDAL(RuntimeEnvironment.getApplication());
        // Five starts: the dialog is expected on the first four and not on the fifth.
        for (int start = 1; start <= 5; start++) {
            // Clears the shown-dialog record so each pass sees only the dialogs of its own start.
            ShadowDialog.reset();
            MainActivity main = startMain();
            Dialog ads = adsDialog();
            assertEquals(start <= 4, ads != null);
            // On the fourth showing, tapping the shopping-list entry starts a market link and
            // closes the dialog.
            if (start == 4) {
                ads.findViewById(R.id.mslLayout).performClick();
                assertEquals("market://details?id=com.ic.myshoppinglist",
                        shadowOf(main).getNextStartedActivity().getDataString());
                assertFalse(ads.isShowing());
            }
            // Seven hours pass before the next start.
            settings.UpdateSetting("LAST_Our_ADS_DISPLAYTIME4",
                    String.valueOf(System.currentTimeMillis() - 7 * 3600000L));
        }
        // The counter stays at 4 after the fifth start, even though seven hours had passed again
        // by then.
        assertEquals("4", settings.GetSetting("ADS_DISPLAY_COUNT4"));
    }
}
