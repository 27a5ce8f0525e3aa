/*
 * Accepts text of at most 100 characters, empty included, via validateLength.
 */
package com.nortanor.core.components.validators;

public class CoreString100Validator extends CoreStringLengthValidatorBase {

    private final int maxLength = 100;

    @Override
    public boolean isValid(String s) {
        return validateLength(maxLength, s);
    }
}
