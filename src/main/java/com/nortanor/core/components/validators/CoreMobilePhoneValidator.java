/*
 * Accepts 4 to 24 ASCII digits, and the inherited filter drops insertions that start with a
 * non-digit.
 */
package com.nortanor.core.components.validators;

import android.text.Editable;

import java.util.regex.Pattern;

public class CoreMobilePhoneValidator extends CorePhoneValidatorBase {
    private final String PHONE_REGEX = "^[0-9]{4,24}$";
    private final int maxLength = 24;
    private final int minLength = 4;

    @Override
    public boolean isValid(String s) {
        int length = s.length();
        return Pattern.matches(PHONE_REGEX, s) &&
                length <= maxLength && length >= minLength;
    }

    @Override
    public boolean canChangeText(Editable s) {
        // Under 24 characters, isValid is skipped, so partial numbers such as "12" are kept while
        // typing. A 25th character fails and is deleted.
        boolean correctLength = s.toString().length() < maxLength;
        return correctLength || super.canChangeText(s);
    }
}
