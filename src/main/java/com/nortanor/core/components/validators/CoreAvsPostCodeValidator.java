/*
 * Accepts one to nine letters, digits or spaces. The + rejects empty text, while an all-space
 * value such as "  " passes.
 */
package com.nortanor.core.components.validators;

import java.util.regex.Pattern;

public class CoreAvsPostCodeValidator extends CoreValidatorBase {
    private final String CLARIFICATION_ZIP_REGEX = "^[A-Za-z0-9 ]+$";
    private final int maxLength = 9;

    @Override
    public boolean isValid(String s) {
        int length = s.length();
        return Pattern.matches(CLARIFICATION_ZIP_REGEX, s) &&
                length <= maxLength;
    }
}
