/*
 * Accepts zero to eleven ASCII digits, so the empty string is valid.
 */
package com.nortanor.core.components.validators;

import java.util.regex.Pattern;

public class CoreFxcmAccountNumberValidator extends CoreValidatorBase {

    private final String FXCM_ACCOUNT_REGEX = "^\\d{0,11}$";

    @Override
    public boolean isValid(String s) {
        return Pattern.matches(FXCM_ACCOUNT_REGEX, s);
    }
}
