/*
 * Shows an alert dialog for picking a year and a month, and hands the spinner contents and the
 * current selection to a Presenter bound to the inflated layout. The dialog listens to the
 * presenter's changes and enables OK only when a complete date is chosen that is not before the
 * current month. On OK it passes the presenter's strings to the OnDateSetListener. Cancel closes
 * the dialog, and a dialog that is restored from saved state dismisses itself.
 */
package com.nortanor.core.components.monthyearpicker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.nortanor.core.BuildConfig;
import com.nortanor.core.R;
import com.nortanor.core.components.ThemeManager;
import com.nortanor.core.components.tranlsation.TranslationsManager;

import java.util.Calendar;

public class MonthYearPickerDialog extends AlertDialog implements DialogInterface.OnClickListener, Presenter.OnDateChangedListener {

    private static final String MONTH = "month";
    private static final String YEAR = "year";
    private OnDateSetListener onDateSetListener;
    private Presenter presenter;
    private String selectedYear, selectedMonth;
    private String title;


    /**
     * Theme 0 lets AlertDialog resolve the context's default alert theme.
     */
    MonthYearPickerDialog(Context context, String year, String monthOfYear, OnDateSetListener listener) {
        this(context, 0, year, monthOfYear, listener);
    }

    private MonthYearPickerDialog(Context context, int theme, String year, String monthOfYear, OnDateSetListener listener) {
        this(context, theme, year, monthOfYear, true, listener);
    }

    @SuppressLint("InflateParams")
    private MonthYearPickerDialog(Context context, int theme, String year, String monthOfYear, boolean isAutoApplyNewYear, OnDateSetListener listener) {
        super(context, theme);
        onDateSetListener = listener;
        selectedMonth = monthOfYear;
        selectedYear = year;
        Context themeContext = getContext();
        LayoutInflater inflater = LayoutInflater.from(themeContext);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.core_month_year_picker, null);
        createTitle(" ");

        // Only the odt build flavor replaces the title with a custom view and sets a fixed window
        // background colour; other flavors keep the alert's own title.
        switch (BuildConfig.FLAVOR) {
            case "odt":
                View customTitleView = inflater.inflate(R.layout.core_month_year_picker_custom_title_view, null);
                setCustomTitle(customTitleView);
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#262339")));
                break;
        }
        setView(view);
        // Both buttons route to this dialog's onClick; their labels come from the translation
        // lookup.
        setButton(BUTTON_POSITIVE, TranslationsManager.getText("button_ok", context), this);
        setButton(BUTTON_NEGATIVE, TranslationsManager.getText("button_cancel", context), this);
        // The presenter is built and filled here, before the dialog is shown, so getYear and
        // getMonth already work; init registers this dialog as its change listener.
        presenter = new Presenter(new PickerView(view));
        presenter.init(year, monthOfYear, this, context);
    }

    public void createTitle(String title) {
        this.title = title;
        setTitle(title);
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case BUTTON_POSITIVE:
                if (onDateSetListener != null) {
                    // The listener gets the displayed strings, such as "07", not parsed numbers.
                    onDateSetListener.onDateSet(presenter.getYear(), presenter.getMonth());
                }
                break;
            case BUTTON_NEGATIVE:
                cancel();
                break;
            default:
                break;
        }
    }

    @Override
    @NonNull
    public Bundle onSaveInstanceState() {
        // Saves the current selection under the year and month keys; because
        // onRestoreInstanceState dismisses the dialog, these values are not read back here.
        Bundle state = super.onSaveInstanceState();
        state.putString(YEAR, presenter.getYear());
        state.putString(MONTH, presenter.getMonth());
        return state;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AlertDialog buttons exist only after super.onCreate, so the initial enable state and
        // tint are applied here; the state uses the constructor's strings, not the presenter's.
        setButtonsStates(selectedYear, selectedMonth);
        int color = ThemeManager.getInstance().getTheme().primaryTintColor;

        getButton(BUTTON_POSITIVE).setTextColor(color);
        getButton(BUTTON_NEGATIVE).setTextColor(color);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A restored dialog is closed rather than rebuilt with the saved selection.
        dismiss();
    }

    @Override
    public void onDateChanged(String year, String month) {
        setButtonsStates(year, month);
    }

    private void setButtonsStates (String year, String month) {
        Button button = getButton(BUTTON_POSITIVE);
        // Calendar.MONTH is zero-based, hence the +1. Suppose the current month is May, which
        // gives 5: picking the current year with "04" gives 5 > 4, so OK is disabled, while "05"
        // enables it. Literal "Year"/"Month" and empty strings also disable it.
        if (year.equals("Year") || month.equals("Month") || year.equals("") || month.equals("") || (Calendar.getInstance().get(Calendar.YEAR) == getIntFromString(year) && Calendar.getInstance().get(Calendar.MONTH) + 1 > getIntFromString(month))) {
            button.setAlpha(0.5f);
            button.setEnabled(false);
        } else {
            button.setAlpha(1.0f);
            button.setEnabled(true);
        }
    }

    /**
     * Returns 0 for anything Integer.parseInt rejects, including null and empty strings.
     */
    private int getIntFromString (String string) {
        int number = 0;
        try {
            number = Integer.parseInt(string);
        } catch (Exception ignored) {
        }
        return number;
    }

    /**
     * Receives the chosen year and month as displayed strings.
     */
    public interface OnDateSetListener {
        void onDateSet(String year, String month);
    }
}
