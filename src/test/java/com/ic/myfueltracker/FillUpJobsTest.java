/*
 * Drives the fill-up editor through its field list and the dialog each row opens, then checks what
 * was saved and what the history tab and FillUpDAL calculations report. As used here, rows are
 * addressed by position: 0 date, 1 litres, 2 paid, 3 odometer, 4 full-tank or reserve flag, 5
 * price, 6 car and 7 comments. The helpers open a new fill-up from the main menu, tap a row and
 * return the dialog it opened, or read a row's shown value. The consumption tests write fill-ups
 * straight through FillUpDAL for a second car and compare the full-tank and reserve calculation
 * methods.
 */
package com.ic.myfueltracker;

import static com.ic.myfueltracker.CalculatorTest.keys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class FillUpJobsTest extends AppTestBase {

    /**
     * A new SettingsDAL on each call, so every read sees what the app last stored.
     */
    private static SettingsDAL settings() {
        return new SettingsDAL(RuntimeEnvironment.getApplication());
    }

    private EditFillUp openNew(MainActivity main) {
        // Reset before the menu click, so the latest dialog afterwards is one that the editor
        // opened.
        ShadowDialog.reset();
        shadowOf(main).clickMenuItem(R.id.menu_add_fillup);
        return startNext(main, EditFillUp.class);
    }

    /**
     * Taps a field row and returns whatever dialog that tap showed last.
     */
    private static Dialog tap(EditFillUp e, int row) {
        shadowOf((ListView) e.findViewById(R.id.EditFullUPListView)).performItemClick(row);
        return ShadowDialog.getLatestDialog();
    }

    private static GeneralUIListModel field(EditFillUp e, int row) {
        return (GeneralUIListModel) ((ListView) e.findViewById(R.id.EditFullUPListView)).getAdapter().getItem(row);
    }

    /**
     * An ID of -1 makes SaveItem add a new car; next to the single sample car it becomes car 2,
     * which vanFillUps relies on.
     */
    private static void addVan() {
        CarsModel van = new CarsModel();
        van.ID = -1;
        van.Name = "Van";
        new CarsDAL(RuntimeEnvironment.getApplication()).SaveItem(van);
    }

    @Test
    public void newFillUpIsEnteredFieldByFieldAndSaved() {
        addVan();
        MainActivity main = startMain();
        EditFillUp e = openNew(main);
        // A new fill-up opens with the price prompt; answering it stores FUEL_PRICE.
        keys(ShadowDialog.getLatestDialog(), "C1.5O");
        assertEquals("1.5", settings().GetSetting("FUEL_PRICE"));
        keys(tap(e, 5), "C2O");
        // With the price row set to 2, 40 L fills the paid row as 2 × 40 = 80$.
        keys(tap(e, 1), "C40O");
        assertEquals("80$", field(e, 2).ItemValue);
        keys(tap(e, 3), "C80200O");
        Dialog d = tap(e, 4);
        // Choosing false here is what saves UseInCalculation as false.
        d.findViewById(R.id.radioButtonFalse).performClick();
        d.findViewById(R.id.DialogButtonOK).performClick();
        d = tap(e, 7);
        ((EditText) d.findViewById(R.id.enterTextDialogEditText)).setText("motorway");
        d.findViewById(R.id.DialogButtonOK).performClick();
        DatePickerDialog date = (DatePickerDialog) tap(e, 0);
        // The month is zero-based, so 4 is May; the encoded date check at the end uses the same
        // numbering.
        date.updateDate(2020, 4, 17);
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The car picker lists three rows: the sample car, the Van, and at index 2 an entry that
        // opens CarsList.
        ListView cars = ((AlertDialog) tap(e, 6)).getListView();
        assertEquals(3, cars.getCount());
        shadowOf(cars).performItemClick(2);
        startNext(e, CarsList.class);
        // After returning from CarsList, row 1 picks the Van, so the fill-up is saved under car 2.
        shadowOf(((AlertDialog) tap(e, 6)).getListView()).performItemClick(1);
        assertEquals("Van", field(e, 6).ItemValue);
        // Saving finishes the editor and starts the reminder service.
        shadowOf(e).clickMenuItem(R.id.menu_fillup_save);
        assertTrue(e.isFinishing());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RepairNorificationsService.class.getName(), service.getComponent().getClassName());

        // The history tab shows the active car only, so the Van is selected before its one row is
        // read.
        shadowOf(main).clickMenuItem(R.id.menu_Car);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(1);
        ListView list = (ListView) main.findViewById(R.id.fillUpsListView);
        assertEquals(1, list.getAdapter().getCount());
        FillUpModel saved = (FillUpModel) list.getAdapter().getItem(0);
        Calendar c = Calendar.getInstance();
        c.setTime(saved.FillDate);
        // Packs year, zero-based month and day into one number: 2020 * 10000 + 4 * 100 + 17 =
        // 20200417.
        assertEquals(2020 * 10000 + 4 * 100 + 17, c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH));
        assertEquals(40f, saved.Littres, 0);
        assertEquals(80f, saved.PaidAmmount, 0);
        assertEquals(2f, saved.fuelPrice, 0);
        assertEquals(80200f, saved.Odometr, 0);
        assertFalse(saved.UseInCalculation);
        assertEquals("motorway", saved.Comments);
    }

    @Test
    public void historyRowIsEditedSharedAndDeleted() {
        // A controller is kept so pause and resume can make MainActivity reload its lists after an
        // edit.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ListView list = (ListView) main.findViewById(R.id.fillUpsListView);
        // Row 1: 5 L at 79070 on the 1st, after an unmarked 0 L and a marked fill-up at 79010.
        shadowOf(list).performItemClick(1);
        EditFillUp e = startNext(main, EditFillUp.class);
        keys(tap(e, 1), "C6O");
        assertEquals("50$", field(e, 2).ItemValue);
        shadowOf(e).clickMenuItem(R.id.menu_fillup_save);
        controller.pause().resume();
        TextView consumption = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.TextViewConsumption);
        // Full tank counts the newer fill-up and the unmarked one between: (6 + 0) L * 100 /
        // (79070 - 79010) km = 10.
        assertEquals("10L/100km", consumption.getText().toString());

        shadowOf(list).performItemClick(0);
        e = startNext(main, EditFillUp.class);
        shadowOf(e).clickMenuItem(R.id.menu_fillup_share);
        Dialog share = ShadowDialog.getLatestDialog();
        // The export entry opens a store page through ACTION_VIEW and closes the share dialog.
        share.findViewById(R.id.layourExporttoMMT).performClick();
        Intent store = shadowOf(e).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData() != null && !share.isShowing());
        shadowOf(e).clickMenuItem(R.id.menu_fillup_delete);
        assertTrue(e.isFinishing());
        controller.pause().resume();
        // Deleting the newest of five rows leaves four, with the 79070 km fill-up now first.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(79070f, ((FillUpModel) list.getAdapter().getItem(0)).Odometr, 0);
    }

    @Test
    public void rateMeAfterTenLaunchesOnceAndPricePromptOnlyWithoutAStoredPrice() {
        // Preset to 9, so the first start below counts launch 10 and the second counts launch 11,
        // the one the rate dialog names.
        settings().UpdateSetting(SettingsDAL.TOTAL_LAUNCH_COUNT, "9");
        EditFillUp first = openNew(startMain());
        Dialog prompt = ShadowDialog.getLatestDialog();
        // On launch 10 the only dialog is the price prompt.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        keys(prompt, "C1.5O");
        // The fill-up the prompt interrupted takes the answered price.
        keys(tap(first, 1), "C40O");
        // 40 L at the answered price of 1.5 gives 60$.
        assertEquals("60$", field(first, 2).ItemValue);

        EditFillUp e = openNew(startMain());
        // The price is stored now, so on launch 11 the rate dialog is the only one shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(rate).getMessage().toString().contains(" 11 "));
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market", shadowOf(e).getNextStartedActivity().getData().getScheme());
        // The stored price fills the price row of the new fill-up.
        assertEquals("1.5$", field(e, 5).ItemValue);

        MainActivity main = startMain();
        openNew(main);
        // The rate dialog does not return on the next launch, and no price prompt appears.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        settings().RemoveSetting(SettingsDAL.FUEL_PRICE_DIALOGDISPLAYED);
        openNew(main);
        // Clearing the prompt's displayed flag does not bring the prompt back while a price is
        // stored.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void litresAndPaidFillEachOtherOnlyWhileTheOtherIsZero() {
        // Method 0 is the reserve method, so the flag row asks about the reserve instead of a full
        // tank.
        settings().UpdateSetting(SettingsDAL.CALCULATION_METHOD_SETTING, "0");
        EditFillUp e = openNew(startMain());
        assertEquals(e.getString(R.string.AreYouOnReserve), field(e, 4).ItemName);
        keys(tap(e, 5), "C2O");
        // An empty paid amount with no litres entered yet leaves litres at 0.
        keys(tap(e, 2), "CO");
        assertEquals("0L", field(e, 1).ItemValue);
        keys(tap(e, 2), "C60O");
        // Litres were 0, so paid 60$ at price 2 fills litres with 60 / 2 = 30.
        assertEquals("30L", field(e, 1).ItemValue);
        keys(tap(e, 1), "C10O");
        // Paid is nonzero, so changing litres to 10 leaves it at 60$.
        assertEquals("60$", field(e, 2).ItemValue);
        keys(tap(e, 2), "C0O");
        // Setting paid to 0 does not clear litres; they keep their 10.
        assertEquals("10L", field(e, 1).ItemValue);
        keys(tap(e, 1), "C40O");
        // Paid is 0 again, so 40 L fills it as 40 × 2 = 80$.
        assertEquals("80$", field(e, 2).ItemValue);
    }

    /**
     * Dates each row on the 1st of a month counted back from now, with the hour ordering rows of
     * the same day.
     */
    private static void add(FillUpDAL dal, int monthsBack, int hour, float odometer, float litres, boolean marked) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -monthsBack);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        FillUpModel f = dal.GetNewItem();
        f.FillDate = c.getTime();
        f.Odometr = odometer;
        f.Littres = litres;
        f.UseInCalculation = marked;
        dal.SaveItem(f);
    }

    /** Rows newest first: 2500 (25 L), 2200 (10 L, unmarked), 2000 (30 L); last month 1400 (20 L), 1000 (30 L). */
    private static void check(FillUpDAL dal, float last, float previous, float month, float lastMonth, float life) {
        ConsumptionReportModel r = dal.GetConsptionFromLastRefuel();
        assertEquals(last, r.ConsumptionFromLastRefuel, 0.001f);
        assertEquals(previous, r.ConsumptionFromPreviousRefuel, 0.001f);
        assertEquals(month, dal.GetThisMonthConsumption(), 0.001f);
        assertEquals(lastMonth, dal.GetPreviousMonthConsumption(), 0.001f);
        assertEquals(life, dal.GetLifeTimeConsumption(), 0.001f);
        List<FillUpModel> rows = dal.GetItems(-1);
        // Distances between neighbouring rows: 2500-2200, 2200-2000, 2000-1400, 1400-1000, and 0
        // for the oldest.
        float[] distance = {300, 200, 600, 400, 0};
        // The unmarked row and the oldest row show no consumption; the 1400 km row equals last
        // month's figure in both methods.
        float[] consumption = {last, 0, previous, lastMonth, 0};
        for (int i = 0; i < 5; i++) {
            assertEquals(distance[i], rows.get(i).Distance, 0.001f);
            assertEquals(consumption[i], rows.get(i).Consumption, 0.001f);
        }
    }

    /** Adds the Van, makes it the active car and returns the fill-ups' DAL, for a car with no fill-ups yet. */
    private static FillUpDAL vanFillUps() {
        Context ctx = RuntimeEnvironment.getApplication();
        addVan();
        // Car 2 is the Van just added, so the DAL calls below see only its fill-ups.
        CarHelper.SaveActiveCar(2, ctx);
        return new FillUpDAL(ctx);
    }

    @Test
    public void consumptionByFullTankOrByReserveWithAnUnmarkedFillUpBetween() {
        FillUpDAL dal = vanFillUps();
        add(dal, 1, 1, 1000, 30, true);
        add(dal, 1, 2, 1400, 20, true);
        add(dal, 0, 1, 2000, 30, true);
        add(dal, 0, 2, 2200, 10, false);
        add(dal, 0, 3, 2500, 25, true);
        // Full tank: the newer fill-up's litres and those in between, e.g. (10+25)*100/500.
        check(dal, 7, 5, 7, 5, 85 * 100f / 1500);
        // Reserve: the older fill-up's litres and those in between, e.g. (30+10)*100/500.
        settings().UpdateSetting(SettingsDAL.CALCULATION_METHOD_SETTING, "0");
        // Last month is 30 * 100 / 400 = 7.5, and lifetime is 90 L, all but the newest fill-up's,
        // over 1500 km = 6.
        check(dal, 8, 20 * 100f / 600, 8, 7.5f, 6);
        // This month holds 30 + 10 + 25 = 65 L over 2500 - 2000 = 500 km.
        assertEquals(65f, dal.getThisMonthLitters(), 0);
        assertEquals(500f, dal.GetThisMonthMileage(), 0);
    }

    @Test
    public void lastMonthWithoutFillUpsHasNoConsumptionOrMileage() {
        FillUpDAL dal = vanFillUps();
        // Nothing is filled last month: one fill-up two months back and two this month.
        add(dal, 2, 1, 1000, 40, true);
        add(dal, 0, 1, 1600, 30, true);
        add(dal, 0, 2, 2000, 20, true);
        MainActivity main = startMain();
        assertEquals("No data", ((TextView) main.findViewById(R.id.ConsuptionLastMonthTxt)).getText().toString());
        assertEquals("0km", ((TextView) main.findViewById(R.id.MilageLastMontTxt)).getText().toString());
        settings().UpdateSetting(SettingsDAL.CALCULATION_METHOD_SETTING, "0");
        // With no fill-ups last month, the reserve method reports -1 as well.
        assertEquals(-1f, dal.GetPreviousMonthConsumption(), 0);
    }
}
