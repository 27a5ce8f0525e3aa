/*
 * Checks a WebMoney account number: it is valid only at exactly 12 characters, edits up to that
 * length are accepted outright, and typed input starting with a non-digit is dropped.
 */
package com.nortanor.core.components.validators

import android.text.Editable
import android.text.InputFilter

class CoreWebMoneyAccountNumberValidator : CoreValidatorBase() {

    private val maxLength = 12

    override fun isValid(text: String?): Boolean {
        return if (text == null) {
            false
        } else {
            text.isNotEmpty() && text.length == maxLength
        }
    }

    override fun canChangeText(s: Editable?): Boolean {
        if (s.toString().length <= maxLength) {
            return true
        }

        return super.canChangeText(s)
    }

    override fun getInputFilter(): InputFilter? {
        // Returning an empty string discards the inserted text; returning null keeps it unchanged.
        return InputFilter { source, _, _, _, _, _ ->

            if (source.isNotEmpty()) {
                if (!Character.isDigit(source[0])) {
                    ""
                } else null
            } else null

        }
    }
}
