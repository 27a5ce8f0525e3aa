/*
 * Accepts text of at most 15 characters, empty included, via validateLength.
 */
package com.nortanor.core.components.validators;

public class CoreString15Validator extends CoreStringLengthValidatorBase {

    private final int maxLength = 15;

    @Override
    public boolean isValid(String s) {
        return validateLength(maxLength, s);
    }
}
