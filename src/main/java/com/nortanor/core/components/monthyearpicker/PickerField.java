/*
 * Tells dateUpdate whether the values are meant for the year spinner or the month spinner.
 */
package com.nortanor.core.components.monthyearpicker;

public enum PickerField {
    YEAR,
    MONTH
}
