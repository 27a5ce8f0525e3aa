/*
 * Accepts text of at most 512 characters, empty included, via validateLength.
 */
package com.nortanor.core.components.validators;

public class CoreString512Validator extends CoreStringLengthValidatorBase {

    private final int maxLength = 512;

    @Override
    public boolean isValid(String s) {
        return validateLength(maxLength, s);
    }
}
