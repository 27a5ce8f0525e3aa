/*
 * Default validator behaviour: every text is valid, there is no input filter, and text is returned
 * unformatted.
 */
package com.nortanor.core.components.validators;

import android.text.Editable;
import android.text.InputFilter;

public class CoreValidatorBase implements CoreValidatorInterface {

    @Override
    public boolean isValid(String s) {
        return true;
    }

    @Override
    public InputFilter getInputFilter() {
        return null;
    }

    /**
     * On invalid text, removes exactly one trailing character from the Editable and returns false.
     * For example, "13" under the month validator becomes "1".
     */
    @Override
    public boolean canChangeText(Editable s) {
        String text = s.toString();
        int length = text.length();
        if (length == 0) {
            return true;
        } else if (!isValid(text)) {
            s.delete(length - 1, length);
            return false;
        }
        return true;
    }

    @Override
    public String getFormattedText(Editable s) {
        return s.toString();
    }
}
