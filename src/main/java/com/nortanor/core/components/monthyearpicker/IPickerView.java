/*
 * View side of the month-year picker. It fills the year and month spinners with displayed values
 * and a selection, sets the month labels and count, exposes both spinners, and forwards their
 * value changes to one listener.
 */
package com.nortanor.core.components.monthyearpicker;

import android.widget.NumberPicker;

public interface IPickerView {
    void setShortMonth(String[] monthNames);
    void setNumberOfMonth(int monthSpinnerSize);
    void dateUpdate(PickerField pickerField, String[] displayedValues, int selectedItem);
    void setOnValueChanged(NumberPicker.OnValueChangeListener onValueChangeListener);
    NumberPicker getMonthSpinner();
    NumberPicker getYearSpinner();
    void monthSetValue(int selectedMonth);
    void yearSetValue(int selectedYear);
}
