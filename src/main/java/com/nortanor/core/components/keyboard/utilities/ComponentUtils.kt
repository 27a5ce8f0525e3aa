package com.nortanor.core.components.keyboard.utilities

import android.content.Context
import android.text.InputFilter
import android.util.TypedValue
import android.widget.EditText

/**
 * Sizes and text field settings shared by the secure keyboard's views.
 */
object ComponentUtils {

    fun dpToPx(context: Context, dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            context.resources.displayMetrics
        ).toInt()
    }

    /**
     * Replaces the field's input filters with a single length limit of maxChars.
     */
    fun configureTextField(textField: EditText, singleLine: Boolean, maxChars: Int) {
        textField.isSingleLine = singleLine
        textField.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxChars))
    }
}
