package com.nortanor.core.components.validators;

/**
 * Accepts any text of at most 16 characters, the empty string included.
 */
public class CorePostalCodeValidator extends CoreStringLengthValidatorBase {

    private final int maxLength = 16;

    @Override
    public boolean isValid(String s) {
        return validateLength(maxLength, s);
    }
}
