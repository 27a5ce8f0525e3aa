/*
 * Supplies an input filter that drops an insertion whose first character is not a digit by
 * returning "". Returning null keeps the insertion, and only the first character is tested.
 */
package com.nortanor.core.components.validators;

import android.text.InputFilter;

public class CorePhoneValidatorBase extends CoreValidatorBase {
    @Override
    public InputFilter getInputFilter() {
        return (s, start, end, dest, dstart, dend) -> {
            if (s.length() > 0 && !Character.isDigit(s.charAt(0)))
                return "";
            return null;
        };
    }
}
