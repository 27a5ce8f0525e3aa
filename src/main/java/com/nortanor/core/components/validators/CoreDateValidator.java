package com.nortanor.core.components.validators;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * A real date written dd-MM-yyyy, the form the field's mask gives. No input filter, so the mask's
 * dashes stay.
 */
public class CoreDateValidator extends CoreValidatorBase {
    private final String DATE_REGEX = "^\\d{2}-\\d{2}-\\d{4}$";

    @Override
    public boolean isValid(String s) {
        return Pattern.matches(DATE_REGEX, s) && parse(s) != null;
    }

    /**
     * Null for a date that does not exist, such as 31-02-2000.
     */
    Date parse(String s) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        format.setLenient(false);
        return format.parse(s, new ParsePosition(0));
    }
}
