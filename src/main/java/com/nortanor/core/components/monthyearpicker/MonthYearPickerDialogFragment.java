/*
 * Wraps MonthYearPickerDialog in a DialogFragment so the picker is shown through a
 * FragmentManager. getInstance stores month, year and title as string arguments, and
 * onCreateDialog reads them back each time the dialog is built. The date listener lives only in a
 * field, so setOnDateSetListener has to run before the dialog is created.
 */
package com.nortanor.core.components.monthyearpicker;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Shows MonthYearPickerDialog preset to the given month and year. The listener gets the chosen
 * year and month when OK is pressed.
 */
public class MonthYearPickerDialogFragment extends DialogFragment {

    /**
     * Bundle keys shared by getInstance and onCreateDialog.
     */
    private static final String MONTH = "month";
    private static final String YEAR = "year";
    private static final String TITLE = "title";

    /**
     * Not stored in the arguments, so a fragment rebuilt from its arguments alone starts with no
     * listener.
     */
    private MonthYearPickerDialog.OnDateSetListener onDateSetListener;

    /**
     * A null title keeps the dialog's own.
     */
    public static MonthYearPickerDialogFragment getInstance(String month, String year, String title) {
        MonthYearPickerDialogFragment fragment = new MonthYearPickerDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(MONTH, month);
        arguments.putString(YEAR, year);
        arguments.putString(TITLE, title);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setOnDateSetListener(MonthYearPickerDialog.OnDateSetListener onDateSetListener) {
        this.onDateSetListener = onDateSetListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Throws if the fragment was created without arguments, that is, not through getInstance.
        Bundle arguments = requireArguments();
        // The listener reference is handed over now, so one set after this call does not reach the
        // dialog.
        MonthYearPickerDialog dialog = new MonthYearPickerDialog(requireContext(), arguments.getString(YEAR), arguments.getString(MONTH), onDateSetListener);
        if (arguments.getString(TITLE) != null) {
            dialog.createTitle(arguments.getString(TITLE));
        }
        return dialog;
    }
}
