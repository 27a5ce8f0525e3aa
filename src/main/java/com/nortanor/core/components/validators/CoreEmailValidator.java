package com.nortanor.core.components.validators;

import android.text.Editable;

import java.util.regex.Pattern;

/**
 * An e-mail address: name, "@", and a domain with a dot and a top-level part of 2+ letters.
 */
public class CoreEmailValidator extends CoreValidatorBase {
    private final String EMAIL_REGEX = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";

    @Override
    public boolean isValid(String s) {
        return Pattern.matches(EMAIL_REGEX, s);
    }

    /**
     * An address is invalid until it is typed out, so nothing is trimmed while typing.
     */
    @Override
    public boolean canChangeText(Editable s) {
        return true;
    }
}
