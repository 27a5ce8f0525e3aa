/*
 * Accepts 1 to 15 ASCII digits; the length checks repeat the regex bounds.
 */
package com.nortanor.core.components.validators;

import android.text.Editable;

import java.util.regex.Pattern;

public class CoreAccountNumberValidator extends CorePhoneValidatorBase {
    private final String ACCOUNT_NUMBER_REGEX = "^[0-9]{1,15}$";
    private final int maxLength = 15;
    private final int minLength = 1;

    @Override
    public boolean isValid(String s) {
        int length = s.length();
        return Pattern.matches(ACCOUNT_NUMBER_REGEX, s) &&
                length <= maxLength && length >= minLength;
    }

    @Override
    public boolean canChangeText(Editable s) {
        // Under 15 characters, edits pass unchecked. At 15 or more, the base check runs, so a 16th
        // digit fails isValid and is deleted.
        boolean correctLength = s.toString().length() < maxLength;
        return correctLength || super.canChangeText(s);
    }
}
