/*
 * Adds no rules: every value is valid and no input filter applies.
 */
package com.nortanor.core.components.validators;

public class CoreCountryValidator extends CoreValidatorBase {
}
