/*
 * Runs each core validator on one value it must accept and one it must reject, and requires every
 * validator to reject the empty string.
 */
package com.nortanor.core.components.validators;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidatorsTest {

    @Test
    public void eachAcceptsAGoodValueAndRejectsABadOrEmptyOne() {
        check(new CoreEmailValidator(), "jane.doe@example.com", "jane.doe@example");
        check(new CoreBirthdayValidator(), "01-02-1990", "01-02-2990");
        // 29 February 2024 falls in a leap year and passes; 30 February never exists.
        check(new CoreDateValidator(), "29-02-2024", "30-02-2024");
        check(new CoreNetellerAccountNumberValidator(), "453501020503", "45350102050");
        // The Neteller validator is checked twice, so both an account number and an e-mail are
        // accepted and a shortened form of each is rejected.
        check(new CoreNetellerAccountNumberValidator(), "jane@example.com", "jane@");
        check(new CorePanValidator(), "4111 1111 1111 1111", "4111 1111 1111 1112");
    }

    /**
     * The checked value is the assertion message, so a failure names the input that was misjudged.
     */
    private static void check(CoreValidatorInterface validator, String good, String bad) {
        assertTrue(good, validator.isValid(good));
        assertFalse(bad, validator.isValid(bad));
        assertFalse(validator.isValid(""));
    }
}
