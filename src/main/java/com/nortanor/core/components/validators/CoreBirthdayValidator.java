package com.nortanor.core.components.validators;

import java.util.Date;

/**
 * A date of birth: a real date written dd-MM-yyyy, not after today.
 */
public class CoreBirthdayValidator extends CoreDateValidator {

    @Override
    public boolean isValid(String s) {
        return super.isValid(s) && !parse(s).after(new Date());
    }
}
