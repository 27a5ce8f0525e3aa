/*
 * Shows one additional payment field, either as a text input or as a dropdown spinner depending on
 * the field's isDropDown. init inflates the layout, applies theme colours and wires the spinner
 * listeners. setupFieldData then configures the hint, visibility, input type, filters and text
 * listener from the CoreAdditionalField. That happens in init when a constructor received a field,
 * or later through setupField. Edits are written back with field.setValue and reported through the
 * callback's valueDidChange. Focus changes drive setSelected, which moves state between DEFAULT,
 * EDIT and ERROR and redraws the title and bottom line, so the field must be set before
 * setupTitle, setSelected, setError, selectValue or disableUI(false) run.
 */
package com.nortanor.core.components.customelements;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nortanor.core.CoreAdditionalField;
import com.nortanor.core.CoreAdditionalFieldEnums;
import com.nortanor.core.R;
import com.nortanor.core.components.ThemeManager;
import com.nortanor.core.components.inputmask.MaskedTextChangedListener;
import com.nortanor.core.components.inputmask.helper.AffinityCalculationStrategy;
import com.nortanor.core.components.presenters.paymenttype.card.PaymentTypeCardPresenter;
import com.nortanor.core.components.presenters.paymenttype.card.PaymentTypeCardPresenterSetup;
import com.nortanor.core.components.validators.CoreBirthdayValidator;
import com.nortanor.core.components.validators.CoreDateValidator;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethodHelper;

import java.util.ArrayList;
import java.util.List;

public class CoreAdditionalFieldElement extends RelativeLayout {
    private Context context;
    private CoreAdditionalField field;
    public TextView textViewTitle;
    public TextView textViewError;
    public EditText editText;
    public Spinner spinner;

    enum State {
        DEFAULT,
        EDIT,
        ERROR
    }

    private ImageView dropdownLogo;
    private TextView textViewHintDropDown;
    private RelativeLayout layoutDropDown;
    private LinearLayout layoutEditText;
    private View bottomLine;
    public TextView editTextPrefix;
    /**
     * Read by setupTitle to choose the title colour; setSelected, setError and the spinner
     * listener change it.
     */
    private State state = State.DEFAULT;
    /**
     * The input type the layout gives editText, which a field of type TYPE_NULL keeps.
     */
    private int layoutInputType;
    /**
     * Kept when the AttributeSet constructor is used; passed to the hint, error title and APS
     * title lookups.
     */
    private SDKSupportedPaymentMethod.TypeMethod typeMethod = SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD;

    /**
     * Every constructor runs init, so context and the views already exist when this configures
     * them from the new field.
     */
    public void setupField(CoreAdditionalField field, SDKSupportedPaymentMethod.TypeMethod typeMethod) {
        this.field = field;
        this.typeMethod = typeMethod;
        setupFieldData(context);
    }

    public void setCallback(CoreAdditionalFieldCallback callback) {
        this.callback = callback;
    }

    /**
     * Package-private so that the text watcher reads the callback as it is when the text changes.
     */
    CoreAdditionalFieldCallback callback;

    /**
     * Leaves field null, so init skips setupFieldData and setupField must follow before the
     * element is used.
     */
    public CoreAdditionalFieldElement(Context context, SDKSupportedPaymentMethod.TypeMethod typeMethod) {
        super(context);
        this.typeMethod = typeMethod;
        init(context);
    }

    /**
     * Field and callback are assigned before init so that init can configure the field at once and
     * notify this callback.
     */
    public CoreAdditionalFieldElement(Context context, CoreAdditionalField field, SDKSupportedPaymentMethod.TypeMethod typeMethod, CoreAdditionalFieldCallback callback) {
        super(context);
        this.field = field;
        this.callback = callback;
        this.typeMethod = typeMethod;
        init(context);
    }

    public CoreAdditionalFieldElement(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Ignores positions outside the field's values, e.g. with three values, -1 and 3 do nothing
     * while 2 selects the last entry.
     */
    public void selectValue(int pos) {
        if (field.getValues().length > 0 && pos >= 0 && pos < field.getValues().length) {
            spinner.setSelection(pos);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context) {
        // Only the four-argument constructor has a callback here, and it is told that no element
        // is being edited before any view is inflated.
        if (callback != null) {
            callback.beingEditing(null);
        }
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.core_additional_field_layout, this, true);
        editText = findViewById(R.id.editText);
        // Captured before setupFieldData can replace it, so disableUI can restore it for fields
        // whose own input type is TYPE_NULL.
        layoutInputType = editText.getInputType();
        spinner = findViewById(R.id.spinner);
        textViewTitle = findViewById(R.id.textViewTitle);
        textViewError = findViewById(R.id.textViewError);
        bottomLine = findViewById(R.id.bottomLine);
        layoutDropDown = findViewById(R.id.layoutDropDown);
        editTextPrefix = findViewById(R.id.editTextPrefix);
        layoutEditText = findViewById(R.id.layoutEditText);
        textViewHintDropDown = findViewById(R.id.textViewHintDropDown);
        dropdownLogo = findViewById(R.id.core_iv_dropdown_logo);
        textViewTitle.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE keeps the error line's space, so the layout does not jump
        // when an error appears.
        textViewError.setVisibility(INVISIBLE);

        editText.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);
        editText.setHintTextColor(ThemeManager.getInstance().getTheme().fieldPlaceholderTextColor);

        textViewTitle.setTextColor(ThemeManager.getInstance().getTheme().fieldTitleColor);
        textViewHintDropDown.setTextColor(ThemeManager.getInstance().getTheme().fieldPlaceholderTextColor);

        editTextPrefix.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);

        if (dropdownLogo != null) {
            dropdownLogo.setColorFilter(ThemeManager.getInstance().getTheme().menuTextColor);
        }

        if (field != null) {
            setupFieldData(context);
        }

        // Stores the value for the chosen position, resets state to DEFAULT, redraws the title and
        // reports the change.
        this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (field != null) {
                    field.setValue(field.getValueForPosition(position));
                }
                if (field != null) {
                    // The placeholder shows only on the first entry while the stored value is
                    // empty; any other position, or a first entry with a value, hides it.
                    textViewHintDropDown.setVisibility(position == 0 && field.getValue().isEmpty() ? VISIBLE : GONE);
                }
                state = State.DEFAULT;
                setupTitle();
                if(callback != null) {
                    callback.valueDidChange();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        // On finger lift the keyboard closes and the callback hears that no text element is
        // active; returning false lets the spinner still open its list.
        this.spinner.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                closeKeyboard();
                if (callback != null) {
                    callback.beingEditing(null);
                }
            }
            return false;
        });
    }

    private void setupFieldData(Context context) {
        editText.setHint(field.getHint(context, typeMethod));
        textViewHintDropDown.setText(field.getHint(context, typeMethod));

        // Dropdown mode hides the text input and its row; text mode hides the spinner row, its
        // hint and logo.
        if (field.isDropDown()) {
            layoutDropDown.setVisibility(VISIBLE);
            textViewHintDropDown.setVisibility(VISIBLE);
            editText.setVisibility(GONE);
            layoutEditText.setVisibility(GONE);
            dropdownLogo.setVisibility(VISIBLE);

            spinner.setAdapter(CoreAdditionalFieldElementHelper.getAdapterForDropDown(context, field.getDropDownNames()));
        } else {
            layoutEditText.setVisibility(VISIBLE);
            layoutDropDown.setVisibility(GONE);
            textViewHintDropDown.setVisibility(GONE);
            dropdownLogo.setVisibility(GONE);
            editText.setVisibility(VISIBLE);
            editTextPrefix.setVisibility(field.getType() == CoreAdditionalFieldEnums.AdditionalFieldType.qiwi_account_number ? VISIBLE : GONE);
        }
        // A qiwi field always enters here, so its hint is cleared even when empty and the prefix
        // stands in for it.
        if (!field.getValue().isEmpty()
                || field.getType() == CoreAdditionalFieldEnums.AdditionalFieldType.qiwi_account_number
        ) {
            if (field.isDropDown()) {
                // Selects the spinner position whose value matches the stored one.
                setupSpinnerField();
            } else {
                editText.setText(field.getValue());
                if (field.getType() == CoreAdditionalFieldEnums.AdditionalFieldType.qiwi_account_number) {
                    editText.setHint("");
                }
            }
        }
        // TYPE_NULL from the field means keep the input type the layout gave.
        if (!field.getInputType().equals(InputType.TYPE_NULL)) {
            editText.setInputType(field.getInputType());
        }
        InputFilter inputFilter = field.getInputFiler();
        if ((inputFilter != null)) {
            // Replaces any filters already on the text input with this single one.
            editText.setFilters(new InputFilter[]{inputFilter});
        }

        // Date and birthday fields get a masked input, and the stored value is the formatted text
        // as shown, separators included, not the extracted value.
        if (field.getValidator() instanceof CoreBirthdayValidator || field.getValidator() instanceof CoreDateValidator) {
            String formatting = "[00]-[00]-[0000]";
            List<String> affineFormats = new ArrayList<String>();
            affineFormats.add(formatting);
            MaskedTextChangedListener.Companion.installOn(
                    editText,
                    formatting,
                    affineFormats,
                    AffinityCalculationStrategy.PREFIX,
                    (maskFilled, extractedValue, formattedText) -> {
                        if (field != null) {
                            field.setValue(formattedText);
                        }
                        if (callback != null) {
                            callback.valueDidChange();
                        }
                    });
        } else if (!field.isDropDown()) {
            // Other text fields get the helper's watcher, bound to this element; dropdowns get no
            // text listener.
            editText.addTextChangedListener(CoreAdditionalFieldElementHelper.getTextWatcher(field, this));
        }

        editText.setOnFocusChangeListener((v, hasFocus) -> {
            setSelected(hasFocus);
            if (hasFocus && callback != null) {
                callback.beingEditing(this);
            }
        });
        // Clearing focus on Done fires the focus listener, so setSelected(false) validates the
        // field; returning false keeps the default editor handling.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                editText.clearFocus();
                closeKeyboard();
            }
            return false;
        });
        setupTitle();
    }

    /**
     * Picks the APS-specific title when the payment method is APS, colours it by state and marks
     * required fields.
     */
    private void setupTitle() {
        String titleField = "";
        if (SDKSupportedPaymentMethodHelper.isAPS(typeMethod)) {
            titleField = field.getTitle(context, typeMethod);
        } else {
            titleField = field.getTitle(context);
        }
        textViewTitle.setText(titleField);

        switch (state) {
            case ERROR:
            // ERROR shares the DEFAULT colouring: an empty field gets fieldTextColor and a filled
            // one fieldPlaceholderTextColor.
            case DEFAULT: {
                // Because && binds tighter than ||, this reads as (text field with empty text) or
                // (dropdown with an empty selected item).
                boolean isEmptyField = (!field.isDropDown()) && editText.getText().toString().isEmpty() || (field.isDropDown()) && isEmptyFieldDropdown();
                if (isEmptyField) {
                    textViewTitle.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);
                } else {
                    textViewTitle.setTextColor(ThemeManager.getInstance().getTheme().fieldPlaceholderTextColor);
                }
                break;
            }
            case EDIT:
                textViewTitle.setTextColor(ThemeManager.getInstance().getTheme().fieldPlaceholderTextColor);
                break;
        }
        if (field.isRequired()) {
            // Reads back the title just set, so the asterisk is appended to the current text.
            textViewTitle.setText(setColorToString(textViewTitle.getText().toString()), TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * True only when the selected item is an empty String; a null selection gives false, and a
     * non-String item gives false through the caught cast.
     */
    private boolean isEmptyFieldDropdown() {
        try {
            return spinner.getSelectedItem() != null && ((String) spinner.getSelectedItem()).isEmpty();
        } catch (ClassCastException e) {
            return false;
        }
    }

    /**
     * Appends a red asterisk, e.g. "Name" becomes "Name*" with the colour span over index 4 to 5.
     */
    private Spannable setColorToString(String text) {
        String COLOR_SPEC_SYMBOL = "#d0021a";
        String SPEC_SYMBOL = "*";
        String newString = text + SPEC_SYMBOL;
        Spannable s = new SpannableString(newString);
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the asterisk uncoloured.
        s.setSpan(new ForegroundColorSpan(Color.parseColor(COLOR_SPEC_SYMBOL)), newString.length() - SPEC_SYMBOL.length(), newString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /**
     * Устанавливает фокус на поле для ввода
     */
    public void requestFocusField() {
        // Dropdown fields keep their text input GONE, so this does nothing for them.
        if (editText.getVisibility() == VISIBLE) {
            editText.requestFocus();
            InputMethodManager manager = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
            // SHOW_IMPLICIT asks for the keyboard without forcing it.
            manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Убирает фокус с поля для ввода
     */
    public void clearFocusField() {
        if (editText.getVisibility() == VISIBLE) {
            // Clearing focus fires the focus listener, which runs setSelected(false) and its
            // validation.
            editText.clearFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public CoreAdditionalField getField() {
        return field;
    }

    private void setupSpinnerField() {
        // The first position whose value equals the stored one wins; with no match the selection
        // stays as it is.
        for (int i = 0; i < field.getDropDownNames().length; i++) {
            if (field.getValueForPosition(i).equals(field.getValue())) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    private void closeKeyboard() {
        InputMethodManager manager = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
        // Uses the root view's window token so the keyboard hides whichever view in the window has
        // focus.
        manager.hideSoftInputFromWindow(getRootView().getWindowToken(), 0);
    }


    /**
     * Overrides View.setSelected. Deselecting validates via setError and drops focus, while
     * selecting shows the edit bottom line.
     */
    public void setSelected(boolean selected) {
        if (!selected) {
            state = State.DEFAULT;
            setupTitle();
            setError(!field.isValid());
            if (editText.hasFocus()) {
                editText.clearFocus();
            }
        } else {
            state = State.EDIT;
            setupTitle();
            PaymentTypeCardPresenterSetup.INSTANCE.setBottomView(getContext().getResources().getDisplayMetrics().density, bottomLine, textViewError, PaymentTypeCardPresenter.BottomViewType.EDIT);

        }
    }

    /**
     * The error text is always set; the bottom view type decides how the error line is shown. A
     * null Boolean throws on unboxing.
     */
    public void setError(Boolean error) {
        textViewError.setText(field.getErrorTitle(context, typeMethod));
        PaymentTypeCardPresenter.BottomViewType bottomViewType = error ? PaymentTypeCardPresenter.BottomViewType.ERROR : PaymentTypeCardPresenter.BottomViewType.DEFAULT;
        state = error ? State.ERROR : State.DEFAULT;
        setupTitle();
        PaymentTypeCardPresenterSetup.INSTANCE.setBottomView(getContext().getResources().getDisplayMetrics().density, bottomLine, textViewError, bottomViewType);
    }

    public void disableUI(boolean isDisable) {
        if (isDisable) {
            editText.setEnabled(false);
            // TYPE_NULL keeps the soft keyboard from editing the text. Re-enabling restores the
            // input type setupFieldData gave, and focus by touch, which setFocusable(false) clears.
            editText.setInputType(InputType.TYPE_NULL);
            editText.setFocusable(false);
            spinner.setEnabled(false);
            layoutDropDown.setEnabled(false);
        } else {
            editText.setEnabled(true);
            editText.setInputType(field.getInputType().equals(InputType.TYPE_NULL) ? layoutInputType : field.getInputType());
            editText.setFocusable(true);
            // Restores focus by touch, which setFocusable(false) cleared.
            editText.setFocusableInTouchMode(true);
            spinner.setEnabled(true);
            layoutDropDown.setEnabled(true);
        }
    }


    /**
     * valueDidChange follows each value stored from the spinner or date mask. beingEditing
     * receives the element gaining focus, or null at init and on spinner touches.
     */
    public interface CoreAdditionalFieldCallback {
        void valueDidChange();

        void beingEditing(CoreAdditionalFieldElement element);
    }
}
