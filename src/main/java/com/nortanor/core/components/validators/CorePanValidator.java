package com.nortanor.core.components.validators;

import android.text.Editable;

import java.util.regex.Pattern;

/**
 * A card number: 13 to 19 digits, spaces ignored, whose Luhn check digit is right.
 */
public class CorePanValidator extends CoreValidatorBase {
    private final String PAN_REGEX = "^[0-9]{13,19}$";
    private final int maxLength = 19;

    @Override
    public boolean isValid(String s) {
        String digits = s.replace(" ", "");
        return Pattern.matches(PAN_REGEX, digits) && luhnSum(digits) % 10 == 0;
    }

    /**
     * Up to 19 digits nothing is trimmed. Beyond that, an invalid text loses its last character.
     */
    @Override
    public boolean canChangeText(Editable s) {
        boolean correctLength = s.toString().replace(" ", "").length() <= maxLength;
        return correctLength || super.canChangeText(s);
    }

    /**
     * From the right, every second digit is doubled, less 9 when above 9.
     */
    private int luhnSum(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum;
    }
}
