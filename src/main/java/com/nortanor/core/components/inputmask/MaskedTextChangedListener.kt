package com.nortanor.core.components.inputmask

import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.widget.EditText

import com.nortanor.core.components.inputmask.helper.AffinityCalculationStrategy

/**
 * Keeps an EditText's text in the form of a mask while it is typed. In a mask, each character in
 * square brackets is a digit the user types, each character outside them is written by the mask:
 * with "[00]-[00]-[0000]" typing 01021990 shows 01-02-1990. Of the primary and the affine masks,
 * the one that fits the typed text best is applied. After each change the listener gets whether
 * every digit of the mask is filled, the typed digits alone and the text as shown.
 */
class MaskedTextChangedListener(
    primaryFormat: String,
    affineFormats: List<String>,
    private val affinityCalculationStrategy: AffinityCalculationStrategy,
    private val valueListener: ValueListener
) : TextWatcher {

    fun interface ValueListener {
        fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String)
    }

    private val masks = (listOf(primaryFormat) + affineFormats).map { parse(it) }
    private var deleting = false
    private var formatting = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        deleting = count == 0 && before > 0
    }

    override fun afterTextChanged(s: Editable) {
        if (formatting) return
        val text = s.toString()
        val caret = Selection.getSelectionEnd(s).let { if (it < 0) text.length else it }
        // While deleting, the fixed characters after the last digit are not written again, so a
        // dash can be erased
        val results = masks.map { apply(it, text, !deleting) }
        val result = results.maxByOrNull { affinity(text, it.formatted) } ?: return

        formatting = true
        s.replace(0, s.length, result.formatted)
        formatting = false
        val digitsBeforeCaret = text.substring(0, caret).count { it.isDigit() }
        Selection.setSelection(
            s,
            if (caret == text.length) s.length else positionAfterDigits(result.formatted, digitsBeforeCaret)
        )
        valueListener.onTextChanged(result.filled, result.extracted, result.formatted)
    }

    private fun affinity(text: String, formatted: String): Int {
        return when (affinityCalculationStrategy) {
            AffinityCalculationStrategy.PREFIX -> text.commonPrefixWith(formatted).length
        }
    }

    private class Result(val formatted: String, val extracted: String, val filled: Boolean)

    companion object {

        /**
         * Adds the listener to the field's text watchers; the field's text is formatted from the
         * next change on.
         */
        fun installOn(
            editText: EditText,
            primaryFormat: String,
            affineFormats: List<String>,
            affinityCalculationStrategy: AffinityCalculationStrategy,
            valueListener: ValueListener
        ): MaskedTextChangedListener {
            val listener = MaskedTextChangedListener(
                primaryFormat,
                affineFormats,
                affinityCalculationStrategy,
                valueListener
            )
            editText.addTextChangedListener(listener)
            return listener
        }

        /**
         * A null slot is a digit the user types, any other the fixed character itself.
         */
        private fun parse(format: String): List<Char?> {
            val slots = ArrayList<Char?>()
            var inBrackets = false
            for (c in format) {
                when {
                    c == '[' -> inBrackets = true
                    c == ']' -> inBrackets = false
                    inBrackets -> slots.add(null)
                    else -> slots.add(c)
                }
            }
            return slots
        }

        private fun apply(mask: List<Char?>, text: String, autocomplete: Boolean): Result {
            val digits = text.filter { it.isDigit() }
            val formatted = StringBuilder()
            val extracted = StringBuilder()
            var next = 0
            for (slot in mask) {
                if (slot == null) {
                    if (next >= digits.length) break
                    formatted.append(digits[next])
                    extracted.append(digits[next])
                    next++
                } else {
                    if (next >= digits.length && !autocomplete) break
                    formatted.append(slot)
                }
            }
            return Result(
                formatted.toString(),
                extracted.toString(),
                extracted.length == mask.count { it == null }
            )
        }

        private fun positionAfterDigits(formatted: String, digits: Int): Int {
            var seen = 0
            for (i in formatted.indices) {
                if (seen == digits) return i
                if (formatted[i].isDigit()) seen++
            }
            return formatted.length
        }
    }
}
