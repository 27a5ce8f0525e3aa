/*
 * Accepts one to three digits, so "000" and "999" pass; no numeric age range is checked.
 */
package com.nortanor.core.components.validators;

import java.util.regex.Pattern;

public class CoreMinAgeValidator extends CoreValidatorBase {

    private final String MIN_AGE_REGEX = "^\\d{1,3}$";

    @Override
    public boolean isValid(String s) {
        return Pattern.matches(MIN_AGE_REGEX, s);
    }
}
