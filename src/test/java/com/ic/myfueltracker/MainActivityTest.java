/*
 * Checks what MainActivity shows on a first start with the sample data. These are its four tabs,
 * the active car as subtitle, the summary figures and the reminder list. The tests also cover the
 * fill-up history tab opening the editor, and the launch counter and startup dialogs kept in
 * settings.
 */
package com.ic.myfueltracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestBase {

    /**
     * Returns the shown text of the TextView with the given id.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsTabsActiveCarAndSampleSummary() {
        MainActivity main = startMain();
        assertEquals(4, main.getActionBar().getTabCount());
        assertEquals("Fill-ups", main.getActionBar().getTabAt(1).getText());
        assertEquals("My car", main.getActionBar().getSubtitle());
        // The newest sample fill-up: 50 L over 610 km, 50 * 100 / 610 = 8.197, shown as 8.2.
        assertEquals("8.2L/100km", text(main, R.id.ConsuptionLastRefuleTxt));
        assertEquals("8.3L/100km(-1%)", text(main, R.id.ConsuptionPrevRefuleTxt));
        assertEquals("7.8L/100km", text(main, R.id.ConsuptionLifeTimeTxt));
        assertEquals("610km", text(main, R.id.MilageThisMonthTxt));
        // The summary lists two task reminders out of the three sample tasks.
        assertEquals(2, ((ListView) main.findViewById(R.id.MaintenanceListView)).getAdapter().getCount());
    }

    @Test
    public void eachStartCountsALaunchAndShowsTheDialogsByTheirRules() {
        startMain();
        SettingsDAL settings = new SettingsDAL(RuntimeEnvironment.getApplication());
        // Each start adds one to the launch counter.
        assertEquals("1", settings.GetSetting(SettingsDAL.TOTAL_LAUNCH_COUNT));
        // Other-apps dialog (first display) and the quick-start dialog both appear.
        assertEquals("1", settings.GetSetting("ADS_DISPLAY_COUNT4"));
        // The quick-start dialog is the latest dialog, shown after the other-apps dialog.
        AlertDialog quickStart = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, quickStart.getListView().getAdapter().getCount());
        quickStart.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Clears the first start's dialogs so the emptiness check below covers the second start
        // only.
        ShadowDialog.reset();
        startMain();
        assertEquals("2", settings.GetSetting(SettingsDAL.TOTAL_LAUNCH_COUNT));
        // Within six hours: no other-apps dialog; "don't show again" hides the quick start.
        assertEquals("1", settings.GetSetting("ADS_DISPLAY_COUNT4"));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void fillUpHistoryListsDistanceAndConsumptionAndOpensTheFillUp() {
        MainActivity main = startMain();
        main.getActionBar().setSelectedNavigationItem(1);
        ListView list = (ListView) main.findViewById(R.id.fillUpsListView);
        assertEquals(5, list.getAdapter().getCount());
        FillUpModel newest = (FillUpModel) list.getAdapter().getItem(0);
        // The newest row's distance is measured from the previous odometer reading.
        assertEquals(610f, newest.Distance, 0.01f);
        assertEquals(50f * 100 / 610, newest.Consumption, 0.01f);

        shadowOf(list).performItemClick(0);
        EditFillUp edit = startNext(main, EditFillUp.class);
        ListView fields = (ListView) edit.findViewById(R.id.EditFullUPListView);
        GeneralUIListModel litres = (GeneralUIListModel) fields.getAdapter().getItem(1);
        // Tapping the history row opens that fill-up in the editor, with its 50 L in the litres
        // row.
        assertEquals("50L", litres.ItemValue);
    }
}
