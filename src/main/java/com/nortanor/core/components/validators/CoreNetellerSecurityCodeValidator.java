/*
 * Accepts exactly six ASCII digits. It extends CoreValidatorBase rather than the phone base, so no
 * input filter blocks non-digits.
 */
package com.nortanor.core.components.validators;

import android.text.Editable;

import java.util.regex.Pattern;

public class CoreNetellerSecurityCodeValidator extends CoreValidatorBase {
    private final String SECURITY_CODE_REGEX = "^[0-9]{6}$";
    private final int maxLength = 6;
    private final int minLength = 6;

    @Override
    public boolean isValid(String s) {
        int length = s.length();
        return Pattern.matches(SECURITY_CODE_REGEX, s) &&
                length <= maxLength && length >= minLength;
    }

    @Override
    public boolean canChangeText(Editable s) {
        // Under six characters, edits are not checked. At six or more a failing text loses its
        // last character, e.g. "12345a" becomes "12345".
        boolean correctLength = s.toString().length() < maxLength;
        return correctLength || super.canChangeText(s);
    }
}
