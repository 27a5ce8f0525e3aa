package com.nortanor.core.components.customelements;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import com.nortanor.core.CoreAdditionalField;
import com.nortanor.core.components.presenters.paymenttype.card.AbsTextWatcher;

/**
 * Adapter and text watcher of a CoreAdditionalFieldElement.
 */
class CoreAdditionalFieldElementHelper {

    /**
     * One plain text row per name, in order.
     */
    static SpinnerAdapter getAdapterForDropDown(Context context, String[] names) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * The field's validator may trim the typed text; the trim changes the text again, and that
     * second change is the one stored. The formatted text goes into the field's value, and the
     * element's callback is the one set when the text changes.
     */
    static TextWatcher getTextWatcher(CoreAdditionalField field, CoreAdditionalFieldElement element) {
        return new AbsTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!field.canChangeText(s)) {
                    return;
                }
                field.setValue(field.getFormattedText(s));
                if (element.callback != null) {
                    element.callback.valueDidChange();
                }
            }
        };
    }
}
