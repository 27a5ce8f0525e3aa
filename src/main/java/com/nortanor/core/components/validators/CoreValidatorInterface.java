/*
 * Contract for field validators: a validity test, an optional input filter, an edit check that may
 * alter the Editable, and display formatting.
 */
package com.nortanor.core.components.validators;

import android.text.Editable;
import android.text.InputFilter;

public interface CoreValidatorInterface {

    boolean isValid(String s);

    InputFilter getInputFilter();

    boolean canChangeText(Editable s);

    String getFormattedText(Editable s);
}
