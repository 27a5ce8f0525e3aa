/*
 * Package-private base whose validateLength checks only an upper bound, so empty text always
 * passes.
 */
package com.nortanor.core.components.validators;

class CoreStringLengthValidatorBase extends CoreValidatorBase {

    CoreStringLengthValidatorBase() {
    }

    boolean validateLength(int maxLength, String s) {
        return  s.length() <= maxLength;
    }
}
