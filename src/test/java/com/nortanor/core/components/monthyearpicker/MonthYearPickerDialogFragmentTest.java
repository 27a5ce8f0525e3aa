/*
 * Shows MonthYearPickerDialogFragment in a FragmentActivity, turns its year and month
 * NumberPickers, and presses the positive button. It checks that the listener gets the year and a
 * two-digit month as strings. The main looper is idled after showing and after clicking, because
 * the fragment transaction and the click's results are queued there.
 */
package com.nortanor.core.components.monthyearpicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.NumberPicker;

import androidx.fragment.app.FragmentActivity;

import com.nortanor.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MonthYearPickerDialogFragmentTest {

    @Test
    public void handsBackTheChosenMonthAndYear() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MonthYearPickerDialogFragment fragment = MonthYearPickerDialogFragment.getInstance("", "", null);
        String[] chosen = new String[2];
        fragment.setOnDateSetListener((year, monthOfYear) -> {
            chosen[0] = year;
            chosen[1] = monthOfYear;
        });
        fragment.show(activity.getSupportFragmentManager(), null);
        // show commits the transaction asynchronously; without idling, getDialog would still be
        // null.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        // The user turns the wheels: year index 2 is next year, month index 3 is March
        turn(dialog.findViewById(R.id.yearSpinner), 2);
        turn(dialog.findViewById(R.id.monthSpinner), 3);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1), chosen[0]);
        // The month arrives zero-padded, so index 3 gives "03" and not "3".
        assertEquals("03", chosen[1]);
    }

    /**
     * NumberPicker.setValue does not notify the change listener, so the listener the shadow
     * captured is called by hand with the old and new values, as a real scroll would.
     */
    private static void turn(NumberPicker picker, int value) {
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }
}
