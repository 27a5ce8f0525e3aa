/*
 * Accepts integers 1 through 12; "07" passes because parseInt gives 7, and non-numeric text fails.
 */
package com.nortanor.core.components.validators;

public class CoreMonthValidator extends CoreValidatorBase {
    @Override
    public boolean isValid(String s) {
        try {
            int month = Integer.parseInt(s);
            return month > 0 && month <= 12;
        } catch (Exception ex) {

        }
        return false;
    }
}
