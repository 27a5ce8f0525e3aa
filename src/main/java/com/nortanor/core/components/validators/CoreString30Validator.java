/*
 * Accepts text of at most 30 characters, empty included, via validateLength.
 */
package com.nortanor.core.components.validators;

public class CoreString30Validator extends CoreStringLengthValidatorBase {

    private final int maxLength = 30;

    @Override
    public boolean isValid(String s) {
        return validateLength(maxLength, s);
    }
}
