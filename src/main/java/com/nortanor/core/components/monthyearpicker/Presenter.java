/*
 * Holds the year and month choices for the picker dialog. It builds both value arrays, maps the
 * initial strings to positions, and pushes them to the view. After that it tracks spinner changes
 * and reports each one to the dialog as strings. Index 0 in both arrays holds a translated title
 * rather than a real value.
 */
package com.nortanor.core.components.monthyearpicker;

import android.content.Context;
import android.widget.NumberPicker;

import com.nortanor.core.components.tranlsation.TranslationsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class Presenter implements NumberPicker.OnValueChangeListener {
    private IPickerView pickerView;
    private String[] yearsArray, monthArray;
    /**
     * getYear and getMonth use these as indices into the arrays, so the newVal from onValueChange
     * must be a position within them.
     */
    private int selectedYear;
    private int selectedMonth;
    private OnDateChangedListener onDateChangedListener;
    private final String TITLE_YEAR_FULL = "title_year_full";
    private final String TITLE_MONTH_FULL = "title_month_full";

    Presenter(IPickerView pickerView) {
        this.pickerView = pickerView;
        pickerView.setOnValueChanged(this);
    }


    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Matches the spinner by identity; a picker that matches neither field still triggers a
        // notification with the unchanged values.
        if (picker == pickerView.getMonthSpinner()) {
            selectedMonth = newVal;
        } else if (picker == pickerView.getYearSpinner()) {
            selectedYear = newVal;
        }
        notifyDateChanged();
    }


    /**
     * The listener is set only after the spinners are filled, so any change fired while filling
     * them is not reported.
     */
    void init(String year, String month,
              OnDateChangedListener onDateChangedListener, Context context) {
        initSpinners(year, month, context);
        this.onDateChangedListener = onDateChangedListener;
    }

    private void initSpinners(String selectedYear, String selectedMonth, Context context) {
        ArrayList<String> yearsArrayList = new ArrayList<>();
        yearsArrayList.add(TranslationsManager.getText(TITLE_YEAR_FULL, context));
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Offers the title followed by 30 years, from the current year up to the current year plus
        // 29.
        for (int i = 0; i < 30; i++) {
            yearsArrayList.add(String.valueOf(currentYear + i));
        }
        yearsArray = yearsArrayList.toArray(new String[0]);
        monthArray = new String[]{TranslationsManager.getText(TITLE_MONTH_FULL, context), "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
        // indexOf gives -1 for an unknown string and 0 for the title, and both fall back to index
        // 0; for example, month "03" maps to index 3.
        this.selectedYear = (yearsArrayList.indexOf(selectedYear) > 0) ? yearsArrayList.indexOf(selectedYear) : 0;
        this.selectedMonth = (Arrays.asList(monthArray).indexOf(selectedMonth) > 0) ? Arrays.asList(monthArray).indexOf(selectedMonth) : 0;
        pickerView.dateUpdate(PickerField.YEAR, yearsArray, this.selectedYear);
        pickerView.dateUpdate(PickerField.MONTH, monthArray, this.selectedMonth);
    }

    String getYear() {
        // Returns the title string while index 0 is selected.
        return yearsArray[selectedYear];
    }

    String getMonth() {
        return monthArray[selectedMonth];
    }


    private void notifyDateChanged() {
        if (onDateChangedListener != null) {
            onDateChangedListener.onDateChanged(getYear(), getMonth());
        }
    }

    public interface OnDateChangedListener {
        void onDateChanged(String year, String month);
    }
}
