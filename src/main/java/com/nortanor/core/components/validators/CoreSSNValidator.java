/*
 * Below four characters, edits pass directly. At four or more the base check runs with the
 * inherited isValid, which returns true for any text.
 */
package com.nortanor.core.components.validators;

import android.text.Editable;

public class CoreSSNValidator extends CoreValidatorBase {

    private final int maxLength = 4;

    @Override
    public boolean canChangeText(Editable s) {
        boolean correctLength = s.toString().length() < maxLength;
        return correctLength || super.canChangeText(s);
    }
}
