package com.nortanor.core.components.validators;

import android.text.Editable;

import java.util.regex.Pattern;

/**
 * A Neteller account: the wallet's e-mail address or its 12-digit account id.
 */
public class CoreNetellerAccountNumberValidator extends CoreValidatorBase {
    private final String ACCOUNT_ID_REGEX = "^[0-9]{12}$";
    private final CoreEmailValidator emailValidator = new CoreEmailValidator();

    @Override
    public boolean isValid(String s) {
        return Pattern.matches(ACCOUNT_ID_REGEX, s) || emailValidator.isValid(s);
    }

    /**
     * Neither form is valid until typed out, so nothing is trimmed while typing.
     */
    @Override
    public boolean canChangeText(Editable s) {
        return true;
    }
}
