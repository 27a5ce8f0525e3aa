/*
 * Checks card brand detection. CardFieldParams names the brand of a complete number, and
 * CardFieldParamsLogo picks a logo from a partly typed number written with spaces; every call
 * passes false as the second argument.
 */
package com.nortanor.core.components.presenters.paymenttype.card;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The brand the result page names and the logo the card form shows for what is typed. */
public class CardFieldParamsTest {

    @Test
    public void completeNumbersNameTheirBrand() {
        assertEquals(CardFieldParams.AMEX, CardFieldParams.getByNumber("378282246310005", false));
        assertEquals(CardFieldParams.DINERS_CLUB, CardFieldParams.getByNumber("30569309025904", false));
        // A 17-digit number with prefix 62 is still named CUP.
        assertEquals(CardFieldParams.CUP, CardFieldParams.getByNumber("62123456789012345", false));
    }

    @Test
    public void partialAndLongNumbersShowTheirLogo() {
        // Spaced input, as typed into the field, still matches: the prefix 6011 gives Discover,
        // the 19-digit 6212 number gives CUP, and the prefix 5018 gives Maestro.
        assertEquals(CardFieldParamsLogo.DISCOVER, CardFieldParamsLogo.getByNumber("6011 1111", false));
        assertEquals(CardFieldParamsLogo.CUP, CardFieldParamsLogo.getByNumber("6212 3456 7890 1234 5", false));
        assertEquals(CardFieldParamsLogo.MAESTRO, CardFieldParamsLogo.getByNumber("5018 0000", false));
    }
}
