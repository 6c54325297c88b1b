/*
 * Robolectric tests of car management: adding and renaming cars through CarsList, EditCar and its
 * text dialog, choosing the active car, and deleting cars. CarsList is kept as a controller, and
 * its pause and resume make the list show saved changes. Row counts are read straight from the
 * tables through DbHelper's singleton. The deletion test goes from refusing to delete the last
 * car, to deleting a car with data, to an empty table.
 */
package com.ic.myfueltracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class CarsJobsTest extends AppTestBase {

    private static long count(String table) {
        SQLiteDatabase db = DbHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // Counting rows in the table itself keeps checks after a delete independent of any screen
        // refresh.
        return DbHelper.ExecuteScalarLong(db, "select COUNT(1) from " + table);
    }

    private static String carNames(CarsList cars) {
        ListView list = (ListView) cars.findViewById(R.id.carsListView);
        StringBuilder names = new StringBuilder();
        // Each name is followed by ';', so one car reads "My car;" and an empty list reads "".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(((CarsModel) list.getAdapter().getItem(i)).Name).append(';');
        }
        return names.toString();
    }

    /** Main menu, settings, the "Cars" row: the cars list, kept as a controller to come back to. */
    private ActivityController<CarsList> openCars(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        SettingsActivity settings = startNext(main, SettingsActivity.class);
        // Row 3 of the settings list opens the cars list, and the class check fails if another
        // screen opens.
        shadowOf((ListView) settings.findViewById(R.id.settingsListView1)).performItemClick(3);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(CarsList.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CarsList.class, intent).setup();
    }

    private EditCar openCar(CarsList cars, int row) {
        shadowOf((ListView) cars.findViewById(R.id.carsListView)).performItemClick(row);
        return startNext(cars, EditCar.class);
    }

    private static void rename(EditCar edit, String name) {
        // Row 0 of EditCar's list is the name; tapping it opens the text dialog, and OK passes the
        // typed text back.
        shadowOf((ListView) edit.findViewById(R.id.EditCarListView)).performItemClick(0);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.enterTextDialogEditText)).setText(name);
        d.findViewById(R.id.DialogButtonOK).performClick();
    }

    private void addCar(ActivityController<CarsList> cars, String name) {
        shadowOf(cars.get()).clickMenuItem(R.id.menu_car_Add);
        EditCar add = startNext(cars.get(), EditCar.class);
        rename(add, name);
        shadowOf(add).clickMenuItem(R.id.menu_car_save);
        cars.pause().resume();
    }

    @Test
    public void addAndRenameCarsFromTheCarsList() {
        ActivityController<CarsList> cars = openCars(startMain());
        // A fresh database holds a single car named "My car".
        assertEquals("My car;", carNames(cars.get()));
        shadowOf(cars.get()).clickMenuItem(R.id.menu_car_Add);
        EditCar add = startNext(cars.get(), EditCar.class);
        rename(add, "Van");
        ListView fields = (ListView) add.findViewById(R.id.EditCarListView);
        assertEquals("Van", ((GeneralUIListModel) fields.getAdapter().getItem(0)).ItemValue);
        shadowOf(add).clickMenuItem(R.id.menu_car_save);
        assertTrue(add.isFinishing());
        cars.pause().resume();
        assertEquals("My car;Van;", carNames(cars.get()));

        // Renaming row 0 changes that car in place, so the list still holds two cars.
        EditCar existing = openCar(cars.get(), 0);
        rename(existing, "Sedan");
        shadowOf(existing).clickMenuItem(R.id.menu_car_save);
        cars.pause().resume();
        assertEquals("Sedan;Van;", carNames(cars.get()));
    }

    @Test
    public void selectingACarSwitchesSubtitleAndEveryTab() {
        CarsDAL dal = new CarsDAL(RuntimeEnvironment.getApplication());
        // Van is saved through the DAL before the main screen starts, so the picker offers it from
        // the start.
        CarsModel van = dal.GetNewItem();
        van.Name = "Van";
        dal.SaveItem(van);
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.menu_Car);
        AlertDialog select = ShadowAlertDialog.getLatestAlertDialog();
        // The three rows are the two cars plus the add-new-car row that SelectCar appends.
        assertEquals(3, select.getListView().getAdapter().getCount());
        // Choosing Van saves it as the active car and refreshes every page, including those not on
        // screen.
        shadowOf(select.getListView()).performItemClick(1);

        assertEquals("Van", main.getActionBar().getSubtitle());
        // Van has no data, so the summary reads "No data" and the lists on the other tabs are
        // empty.
        assertEquals("No data", ((TextView) main.findViewById(R.id.ConsuptionLastRefuleTxt)).getText().toString());
        assertEquals(0, ((ListView) main.findViewById(R.id.fillUpsListView)).getAdapter().getCount());
        assertEquals(0, ((ListView) main.findViewById(R.id.repairsListView)).getAdapter().getCount());
        assertEquals(0, ((ListView) main.findViewById(R.id.MaintenanceListView)).getAdapter().getCount());
        // Tab 3 is Reports; the report opened from its row 2 also follows the active car.
        main.getActionBar().setSelectedNavigationItem(3);
        shadowOf((ListView) main.findViewById(R.id.ReportsListView)).performItemClick(2);
        ReportDetails report = startNext(main, ReportDetails.class);
        assertEquals("Van", report.getActionBar().getSubtitle());
        assertEquals(0, ((ListView) report.findViewById(R.id.ReportDetailsListView)).getAdapter().getCount());
    }

    @Test
    public void deleteRefusesTheLastCarWarnsForACarInUseDeletesAnUnusedOneAndTheActiveCarFallsBack() {
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        shadowOf(main).clickMenuItem(R.id.menu_Car);
        // Row 0 saves My car as the active car, the saved choice that the fall-back check at the
        // end relies on.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);
        ActivityController<CarsList> cars = openCars(main);
        EditCar only = openCar(cars.get(), 0);
        shadowOf(only).clickMenuItem(R.id.menu_car_delete);
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        // With one car left, delete only shows a refusal and EditCar stays open.
        assertEquals(only.getString(R.string.cannotDeleteCarOneActive), shadowOf(refused).getMessage());
        assertFalse(only.isFinishing());

        addCar(cars, "Van");
        addCar(cars, "Truck");
        // Row 1 is the car whose deletion leaves My car and Van; having no fill-ups, it is deleted
        // without any question.
        EditCar unused = openCar(cars.get(), 1);
        shadowOf(unused).clickMenuItem(R.id.menu_car_delete);
        assertTrue(unused.isFinishing());
        cars.pause().resume();
        assertEquals("My car;Van;", carNames(cars.get()));

        FillUpDAL fillUps = new FillUpDAL(main);
        FillUpModel vanFillUp = fillUps.GetNewItem();
        // The fill-up belongs to Van, at row 1, so after My car is deleted the count of one shows
        // that My car's fill-ups went with it and Van's stayed.
        vanFillUp.CarId = ((CarsModel) ((ListView) cars.get().findViewById(R.id.carsListView))
                .getAdapter().getItem(1)).ID;
        fillUps.SaveItem(vanFillUp);
        // Row 0 is My car, the active car with data, so delete first asks for confirmation.
        EditCar inUse = openCar(cars.get(), 0);
        shadowOf(inUse).clickMenuItem(R.id.menu_car_delete);
        // Cancelling leaves both cars in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, count("Cars"));
        shadowOf(inUse).clickMenuItem(R.id.menu_car_delete);
        // Confirming deletes the car and finishes the screen, and no maintenance task remains.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(inUse.isFinishing());
        assertEquals(1, count("Cars"));
        assertEquals(1, count("Fillups"));
        assertEquals(0, count("MaintenanceTasks"));

        // The saved active car is gone: the first car left takes its place everywhere.
        mainController.pause().resume();
        assertEquals("Van", main.getActionBar().getSubtitle());
        assertEquals(1, ((ListView) main.findViewById(R.id.fillUpsListView)).getAdapter().getCount());

        // With no car left, the default car lookup returns the empty result instead of crashing.
        CarsDAL carsDal = new CarsDAL(main);
        // Deleting the last car through the DAL skips the refusal that EditCar shows.
        carsDal.DeleteItem(carsDal.GetFirstCar().ID, true);
        assertNull(carsDal.GeetDefaultItem());
    }
}
