/*
 * Accepts text of at most 255 characters, empty included, via validateLength.
 */
package com.nortanor.core.components.validators;

public class CoreString255Validator extends CoreStringLengthValidatorBase {

    private final int maxLength = 255;

    @Override
    public boolean isValid(String s) {
        return validateLength(maxLength, s);
    }
}
