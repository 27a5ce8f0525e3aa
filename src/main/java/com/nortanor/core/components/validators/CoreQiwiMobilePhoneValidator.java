/*
 * The regex allows up to 24 digits, but maxLength caps valid input at 15, so 16 digits fail.
 */
package com.nortanor.core.components.validators;

import android.text.Editable;

import java.util.regex.Pattern;

public class CoreQiwiMobilePhoneValidator extends CorePhoneValidatorBase {
    private final String PHONE_REGEX = "^[0-9]{1,24}$";
    private final int maxLength = 15;
    private final int minLength = 1;

    @Override
    public boolean isValid(String s) {
        int length = s.length();
        return Pattern.matches(PHONE_REGEX, s) &&
                length <= maxLength && length >= minLength;
    }

    @Override
    public boolean canChangeText(Editable s) {
        // Under 15 characters, edits pass unchecked; longer text that fails isValid loses its last
        // character.
        boolean correctLength = s.toString().length() < maxLength;
        return correctLength || super.canChangeText(s);
    }
}
