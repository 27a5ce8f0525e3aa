package com.nortanor.core.components.monthyearpicker;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * The month and year wheels, side by side, added to the picker's layout. Their values are indices
 * into the displayed strings.
 */
public class PickerView implements IPickerView {
    private final NumberPicker monthSpinner;
    private final NumberPicker yearSpinner;

    PickerView(View view) {
        monthSpinner = new NumberPicker(view.getContext());
        yearSpinner = new NumberPicker(view.getContext());
        LinearLayout row = new LinearLayout(view.getContext());
        row.setGravity(Gravity.CENTER);
        row.addView(monthSpinner);
        row.addView(yearSpinner);
        ((ViewGroup) view).addView(row);
    }

    @Override
    public void setShortMonth(String[] monthNames) {
        monthSpinner.setDisplayedValues(monthNames);
    }

    @Override
    public void setNumberOfMonth(int monthSpinnerSize) {
        monthSpinner.setMaxValue(monthSpinnerSize - 1);
    }

    @Override
    public void dateUpdate(PickerField pickerField, String[] displayedValues, int selectedItem) {
        NumberPicker picker = pickerField == PickerField.YEAR ? yearSpinner : monthSpinner;
        picker.setMinValue(0);
        picker.setMaxValue(displayedValues.length - 1);
        picker.setDisplayedValues(displayedValues);
        picker.setValue(selectedItem);
    }

    @Override
    public void setOnValueChanged(NumberPicker.OnValueChangeListener onValueChangeListener) {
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
