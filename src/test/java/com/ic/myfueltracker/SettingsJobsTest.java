/*
 * Drives each settings screen, then checks the stored setting and where it shows up on other
 * screens. openSetting goes from the main menu to SettingsActivity and then to one row's screen;
 * enterAmount keys a number into the amount dialog through its buttons; fillUpRow and
 * openNewestFillUp read the fill-up editor's rows. Stored values are read back through
 * SettingsDAL, and summary figures are refreshed by pausing and resuming the main activity.
 */
package com.ic.myfueltracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SettingsJobsTest extends AppTestBase {

    /**
     * Ordered by digit, so DIGITS[c - '0'] is the button for character c.
     */
    private static final int[] DIGITS = { R.id.ammountDialogButton0, R.id.ammountDialogButton1,
            R.id.ammountDialogButton2, R.id.ammountDialogButton3, R.id.ammountDialogButton4,
            R.id.ammountDialogButton5, R.id.ammountDialogButton6, R.id.ammountDialogButton7,
            R.id.ammountDialogButton8, R.id.ammountDialogButton9 };

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads straight from the database, showing what was stored rather than what a screen
     * displays.
     */
    private static String setting(String key) {
        return new SettingsDAL(RuntimeEnvironment.getApplication()).GetSetting(key);
    }

    /**
     * The row index follows the order checked in everySettingsRowOpensItsScreen: 0 calculation, 1
     * units, 2 fuel price, 5 language.
     */
    private <T extends Activity> T openSetting(MainActivity main, int row, Class<T> screen) {
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        SettingsActivity settings = startNext(main, SettingsActivity.class);
        shadowOf((ListView) settings.findViewById(R.id.settingsListView1)).performItemClick(row);
        return startNext(settings, screen);
    }

    /** Clears the amount dialog, keys in the digits and points of {@code amount}, then OK. */
    private static void enterAmount(String amount) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.ammountDialogButtonBackSpace).performClick();
        for (char c : amount.toCharArray()) {
            // Only digits and '.' are allowed; any other character indexes DIGITS out of range and
            // throws.
            d.findViewById(c == '.' ? R.id.ammountDialogButtonPoint : DIGITS[c - '0']).performClick();
        }
        d.findViewById(R.id.ammountDialogButtonOK).performClick();
    }

    /**
     * Rows used below: 1 litres, 2 paid, 3 odometer, 4 the full or reserve question, 5 price per
     * unit.
     */
    private static GeneralUIListModel fillUpRow(EditFillUp edit, int row) {
        ListView fields = (ListView) edit.findViewById(R.id.EditFullUPListView);
        return (GeneralUIListModel) fields.getAdapter().getItem(row);
    }

    /**
     * Tab 1 is the fill-up history, and row 0 holds the newest fill-up.
     */
    private EditFillUp openNewestFillUp(MainActivity main) {
        main.getActionBar().setSelectedNavigationItem(1);
        shadowOf((ListView) main.findViewById(R.id.fillUpsListView)).performItemClick(0);
        return startNext(main, EditFillUp.class);
    }

    @Test
    public void everySettingsRowOpensItsScreen() {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        SettingsActivity settings = startNext(main, SettingsActivity.class);
        ListView rows = (ListView) settings.findViewById(R.id.settingsListView1);
        // Listed in the order of the settings rows, and the row count must match.
        Class<?>[] screens = { EditCalculation.class, EditUnits.class, EditFuelPrice.class, CarsList.class,
                EditDatabase.class, EditLanguage.class, EditNotifications.class };
        assertEquals(screens.length, rows.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            shadowOf(rows).performItemClick(i);
            assertEquals(screens[i].getName(),
                    shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void reserveMethodIsStoredAndFollowedBySummaryHistoryAndFillUpLabel() {
        // The controller is kept so the test can pause and resume the main screen to refresh its
        // summary.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        EditCalculation calc = openSetting(main, 0, EditCalculation.class);
        // Full tank is the method selected by default.
        assertTrue(((RadioButton) calc.findViewById(R.id.radioButtonFull)).isChecked());
        ((RadioButton) calc.findViewById(R.id.radioButtonReserve)).performClick();
        // The setting is stored as soon as the button is clicked; no save step is needed.
        assertEquals("0", setting(SettingsDAL.CALCULATION_METHOD_SETTING));

        // Resuming makes the summary recompute with the new method.
        controller.pause().resume();
        // Reserve: the litres of the older full tank over the distance, 5 L / 610 km.
        assertEquals("0.8L/100km", text(main, R.id.ConsuptionLastRefuleTxt));
        assertEquals("4.3L/100km", text(main, R.id.ConsuptionLifeTimeTxt));
        EditFillUp edit = openNewestFillUp(main);
        FillUpModel newest = (FillUpModel) ((ListView) main.findViewById(R.id.fillUpsListView))
                .getAdapter().getItem(0);
        // The stored consumption of the newest fill-up follows the same method.
        assertEquals(5f * 100 / 610, newest.Consumption, 0.01f);
        // The editor's row 4 label switches to the reserve question.
        assertEquals("Were you on reserve?", fillUpRow(edit, 4).ItemName);
    }

    @Test
    public void unitsAndCurrencyAreStoredAndShownInSummaryHistoryAndFillUp() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Both radio buttons below store "1" for their unit setting.
        EditUnits units = openSetting(main, 1, EditUnits.class);
        ((RadioButton) units.findViewById(R.id.radioButtonML)).performClick();
        ((RadioButton) units.findViewById(R.id.radioButtonG)).performClick();
        units.findViewById(R.id.textViewCurrName).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText name = (EditText) d.findViewById(R.id.enterTextDialogEditText);
        // "$" is the default currency.
        assertEquals("$", name.getText().toString());
        name.setText("EUR");
        d.findViewById(R.id.DialogButtonOK).performClick();
        assertEquals("EUR", text(units, R.id.textViewCurrName));
        assertTrue(((RadioButton) units.findViewById(R.id.radioButtonML)).isChecked());
        assertEquals("1", setting(SettingsDAL.DISTANCE_UNIT_SETTING));
        assertEquals("1", setting(SettingsDAL.LIQUID_UNIT_SETTING));

        controller.pause().resume();
        // Values are not converted, only labelled: 8.2 and 610 are the same figures shown in
        // litres and kilometres, and the odometer keeps its grouping separator.
        assertEquals("8.2Gal/100mi", text(main, R.id.ConsuptionLastRefuleTxt));
        assertEquals("610mi", text(main, R.id.MilageThisMonthTxt));
        EditFillUp edit = openNewestFillUp(main);
        ListView history = (ListView) main.findViewById(R.id.fillUpsListView);
        android.view.View row = history.getAdapter().getView(0, null, history);
        assertEquals("500EUR", ((TextView) row.findViewById(R.id.TextViewPayAmount)).getText().toString());
        assertEquals("610mi", ((TextView) row.findViewById(R.id.TextViewDistance)).getText().toString());
        assertEquals("8.2Gal/100mi", ((TextView) row.findViewById(R.id.TextViewConsumption)).getText().toString());
        assertEquals("50Gal", fillUpRow(edit, 1).ItemValue);
        assertEquals("500EUR", fillUpRow(edit, 2).ItemValue);
        assertEquals("79,680mi", fillUpRow(edit, 3).ItemValue);
    }

    @Test
    public void fuelPriceIsStoredAndFillsThePaidAmountOfANewFillUp() {
        MainActivity main = startMain();
        EditFuelPrice price = openSetting(main, 2, EditFuelPrice.class);
        // The default price is 1 per litre.
        assertEquals("1 litre = 1 $", text(price, R.id.textViewPrice));
        price.findViewById(R.id.Layout).performClick();
        // The price is stored as the text keyed in.
        enterAmount("2.5");
        assertEquals("2.5", setting(SettingsDAL.FUEL_PRICE_SETTING));
        assertEquals("1 litre = 2.5 $", text(price, R.id.textViewPrice));

        shadowOf(main).clickMenuItem(R.id.menu_add_fillup);
        EditFillUp edit = startNext(main, EditFillUp.class);
        // Row 1 is the litres field.
        shadowOf((ListView) edit.findViewById(R.id.EditFullUPListView)).performItemClick(1);
        enterAmount("40");
        assertEquals("40L", fillUpRow(edit, 1).ItemValue);
        // The paid amount is derived from the price: 40 × 2.5 = 100.
        assertEquals("100$", fillUpRow(edit, 2).ItemValue);
        assertEquals("2.5$", fillUpRow(edit, 5).ItemValue);
    }

    @Test
    public void languageButtonOpensTheSystemLocaleSettings() {
        EditLanguage language = openSetting(startMain(), 5, EditLanguage.class);
        // The layout's root is the first child of the content view; its second child is the button
        // that is clicked.
        ViewGroup root = (ViewGroup) ((ViewGroup) language.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick();
        assertEquals(Settings.ACTION_LOCALE_SETTINGS, shadowOf(language).getNextStartedActivity().getAction());
    }

    @Test
    public void quickStartRowsOpenCalculationUnitsAndFuelPrice() {
        MainActivity main = startMain();
        // The quick start dialog is already showing once the main screen has started.
        AlertDialog quickStart = (AlertDialog) ShadowDialog.getLatestDialog();
        // Java cannot create a generic array, so a raw one is assigned.
        Class<? extends Activity>[] screens = new Class[] { EditCalculation.class, EditUnits.class,
                EditFuelPrice.class };
        for (int i = 0; i < screens.length; i++) {
            // Each quick start row must open the screen at the same index.
            shadowOf(quickStart.getListView()).performItemClick(i);
            startNext(main, screens[i]);
        }
    }
}
