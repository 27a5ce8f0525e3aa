/*
 * Installs the masked-text listener on an EditText with a day-month-year mask, then sets digit
 * strings on the field. It checks the reformatted text and the fill flag, extracted digits and
 * formatted value the listener reports after each change.
 */
package com.nortanor.core.components.inputmask;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.nortanor.core.components.inputmask.helper.AffinityCalculationStrategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MaskedTextChangedListenerTest {

    @Test
    public void dateMaskFormatsTypedDigitsAndReportsFilled() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda store the last report.
        String[] reported = new String[1];
        String mask = "[00]-[00]-[0000]";
        MaskedTextChangedListener.Companion.installOn(field, mask, Collections.singletonList(mask),
                AffinityCalculationStrategy.PREFIX,
                (maskFilled, extractedValue, formattedValue) -> reported[0] = maskFilled + " " + extractedValue + " " + formattedValue);

        field.setText("0102");
        // Four digits fill the day and month, so the mask is not yet full, and the formatted value
        // already carries the separator after the month.
        assertEquals("false 0102 01-02-", reported[0]);

        field.setText("01022000");
        // Eight digits fill every slot, so the field itself shows the fully formatted date.
        assertEquals("01-02-2000", field.getText().toString());
        assertEquals("true 01022000 01-02-2000", reported[0]);
    }
}
