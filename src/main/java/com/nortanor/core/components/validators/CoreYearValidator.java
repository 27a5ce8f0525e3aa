/*
 * Accepts exactly four ASCII digits; no year range is checked, so "0000" passes.
 */
package com.nortanor.core.components.validators;

import java.util.regex.Pattern;

public class CoreYearValidator extends CoreValidatorBase {
    private final String PATTERN_YEAR = "^\\d{4}$";

    @Override
    public boolean isValid(String s) {
        return Pattern.matches(PATTERN_YEAR, s);
    }
}
