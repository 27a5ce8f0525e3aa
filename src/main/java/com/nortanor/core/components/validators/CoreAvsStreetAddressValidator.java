/*
 * Accepts any text up to 50 characters, empty included, with no character restriction.
 */
package com.nortanor.core.components.validators;

public class CoreAvsStreetAddressValidator extends CoreStringLengthValidatorBase {
    private final int maxLength = 50;
    @Override
    public boolean isValid(String s) {
        return validateLength(maxLength, s);
    }
}
