/*
 * Adapts the two NumberPicker wheels of an inflated picker layout to IPickerView, so callers set
 * names, ranges and selections without touching the widgets. dateUpdate rebuilds one wheel's range
 * from a list of strings and selects an index in it, while the other setters change a single
 * property. Both wheels report changes to one shared listener.
 */
package com.nortanor.core.components.monthyearpicker;

import android.view.View;
import android.widget.NumberPicker;

import com.nortanor.core.R;

/**
 * The month and year wheels of the picker's layout. Their values are indices into the displayed
 * strings.
 */
public class PickerView implements IPickerView {
    private final NumberPicker monthSpinner;
    private final NumberPicker yearSpinner;

    PickerView(View view) {
        // The view passed in must contain both the monthSpinner and yearSpinner ids.
        monthSpinner = view.findViewById(R.id.monthSpinner);
        yearSpinner = view.findViewById(R.id.yearSpinner);
    }

    @Override
    public void setShortMonth(String[] monthNames) {
        monthSpinner.setDisplayedValues(monthNames);
    }

    @Override
    public void setNumberOfMonth(int monthSpinnerSize) {
        // Only the upper bound moves: with the default minimum of 0, 12 months give values 0 to
        // 11.
        monthSpinner.setMaxValue(monthSpinnerSize - 1);
    }

    @Override
    public void dateUpdate(PickerField pickerField, String[] displayedValues, int selectedItem) {
        // Any field other than YEAR selects the month wheel.
        NumberPicker picker = pickerField == PickerField.YEAR ? yearSpinner : monthSpinner;
        picker.setMinValue(0);
        // The range is set before the labels, so three strings give values 0 to 2 and selectedItem
        // is an index into them.
        picker.setMaxValue(displayedValues.length - 1);
        picker.setDisplayedValues(displayedValues);
        picker.setValue(selectedItem);
    }

    @Override
    public void setOnValueChanged(NumberPicker.OnValueChangeListener onValueChangeListener) {
        // One listener serves both wheels, so it has to tell them apart by the picker it receives.
        monthSpinner.setOnValueChangedListener(onValueChangeListener);
        yearSpinner.setOnValueChangedListener(onValueChangeListener);
    }

    @Override
    public NumberPicker getMonthSpinner() {
        return monthSpinner;
    }

    @Override
    public NumberPicker getYearSpinner() {
        return yearSpinner;
    }

    @Override
    public void monthSetValue(int selectedMonth) {
        monthSpinner.setValue(selectedMonth);
    }

    @Override
    public void yearSetValue(int selectedYear) {
        yearSpinner.setValue(selectedYear);
    }
}
