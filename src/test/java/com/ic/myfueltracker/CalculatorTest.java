package com.ic.myfueltracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CalculatorTest extends AppTestBase {

    private static final String KEYS = "0123456789.+-*/=C<KOX";
    private static final int[] IDS = {R.id.ammountDialogButton0, R.id.ammountDialogButton1,
        R.id.ammountDialogButton2, R.id.ammountDialogButton3, R.id.ammountDialogButton4,
        R.id.ammountDialogButton5, R.id.ammountDialogButton6, R.id.ammountDialogButton7,
        R.id.ammountDialogButton8, R.id.ammountDialogButton9, R.id.ammountDialogButtonPoint,
        R.id.ammountDialogButtonAdd, R.id.ammountDialogButtonMinus, R.id.ammountDialogButtonMultiply,
        R.id.ammountDialogButtonDivide, R.id.ammountDialogButtonEquals, R.id.ammountDialogButtonBackSpace,
        R.id.ammountDialogButtonTrueBackSpace, R.id.ammountDialogCalc1, R.id.ammountDialogButtonOK,
        R.id.ammountDialogButtonCancel};

    /** Presses the keys: C is CL, &lt; backspace, K the calculator key, O is OK and X Cancel. */
    static void keys(Dialog d, String s) {
        for (char ch : s.toCharArray()) {
            d.findViewById(IDS[KEYS.indexOf(ch)]).performClick();
        }
    }

    private EditFillUp edit;

    @Before
    public void openNewFillUp() {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.menu_add_fillup);
        edit = startNext(main, EditFillUp.class);
    }

    /** Opens the fuel amount dialog, types the keys, checks the display, then presses the last key. */
    private Dialog enter(String typed, String shown, String last) {
        shadowOf((ListView) edit.findViewById(R.id.EditFullUPListView)).performItemClick(1);
        Dialog d = ShadowDialog.getLatestDialog();
        keys(d, typed);
        assertEquals(typed, shown, ((TextView) d.findViewById(R.id.ammountDialogTextView)).getText().toString());
        keys(d, last);
        return d;
    }

    private void check(String typed, String shown, String litres) {
        enter(typed, shown, "O");
        ListView fields = (ListView) edit.findViewById(R.id.EditFullUPListView);
        assertEquals(typed, litres, ((GeneralUIListModel) fields.getAdapter().getItem(1)).ItemValue);
    }

    @Test
    public void calculatorResultBecomesTheFuelAmount() {
        Dialog d = enter("K", "", "12*3=");
        assertEquals(View.GONE, d.findViewById(R.id.ammountDialogCalc1).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.ammountDialogButtonDivide).getVisibility());
        assertEquals("36", ((TextView) d.findViewById(R.id.ammountDialogTextView)).getText().toString());
        keys(d, "O");
        assertFalse(d.isShowing());
        ListView fields = (ListView) edit.findViewById(R.id.EditFullUPListView);
        assertEquals("36L", ((GeneralUIListModel) fields.getAdapter().getItem(1)).ItemValue);
    }

    @Test
    public void operationsChainLeftToRightAndEqualsRepeats() {
        check("CK2+3+4=", "9", "9L");
        check("CK2*3*4=", "24", "24L");
        check("CK7/2=", "3.5", "3.5L");
        check("CK9-4-1==", "3", "3L");
        // "=" right after an operator takes the shown value as second operand.
        check("CK5+==", "15", "15L");
        check("CK2+3=*4=", "20", "20L");
        // A number and an operator after "=" start a new calculation.
        check("CK2+3=4*2=", "8", "8L");
        check("CK8/0=", "0", "0L");
    }

    @Test
    public void editingKeysOkAndCancel() {
        check("C12<", "1", "1L");
        check("C1<", "0", "0L");
        check("C0.25", "0.25", "0.25L");
        check("CK2+3=.5", "0.5", "0.5L");
        check("CK1.5+.5=", "2", "2L");
        // CL and backspace drop the pending calculation.
        check("CK12+C7+1=", "8", "8L");
        check("CK2+34<=", "3", "3L");
        // Backspace on a result leaves text to edit: digits append and an operator takes it.
        check("CK12+3=<4+1=", "15", "15L");
        // OK finishes a pending operation; right after an operator it takes the shown value.
        check("CK2+3", "3", "5L");
        check("CK2+", "2", "4L");
        check("CK2+3=", "5", "5L");
        check("C", "", "0L");
        check("C7", "7", "7L");
        enter("C99", "99", "X");
        ListView fields = (ListView) edit.findViewById(R.id.EditFullUPListView);
        assertEquals("7L", ((GeneralUIListModel) fields.getAdapter().getItem(1)).ItemValue);
    }
}
