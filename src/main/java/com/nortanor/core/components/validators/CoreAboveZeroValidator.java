/*
 * Accepts only text that parses as an int greater than zero; non-numeric, null or out-of-int-range
 * input gives false.
 */
package com.nortanor.core.components.validators;

public class CoreAboveZeroValidator extends CoreValidatorBase {
    @Override
    public boolean isValid(String s) {
        try {
            int number = Integer.parseInt(s);
            return number > 0;
        } catch (Exception ex) {

        }
        return false;
    }
}
