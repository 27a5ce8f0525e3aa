package com.nortanor.core.components.presenters.paymenttype.card

import java.util.Calendar

/**
 * Validity of the card form. The number must be of an accepted card type (so with no types from
 * the server no number is valid), within its lengths and matching its pattern; the CVV must have
 * the type's length unless the action needs none; the holder must not be blank; the expiry must
 * be set and not in the past.
 */
internal class CardHelper(private val presenter: PaymentTypeCardPresenter) {

    val pan: String
        get() = "${presenter.cardPan?.text ?: ""}".replace(" ", "")

    val holder: String
        get() = "${presenter.cardHolder?.text ?: ""}".trim()

    val cvv: String
        get() = "${presenter.cardCvv?.text ?: ""}"

    fun isPanValid(): Boolean {
        val definition = presenter.cardTypeManager?.getCardTypeDefinition(pan) ?: return false
        return pan.length in definition.minLength..definition.maxLength && Regex(definition.regExp).containsMatchIn(pan)
    }

    fun isHolderValid(): Boolean = holder.isNotBlank()

    fun isCvvValid(): Boolean {
        if (!presenter.needToValidateCVV()) return true
        return cvv.length == (presenter.cardTypeManager?.getCVVLength(pan) ?: 3) && cvv.all { it.isDigit() }
    }

    private fun isDateValid(): Boolean {
        val month = presenter.monthSelected.toIntOrNull() ?: return false
        val year = presenter.yearSelected.toIntOrNull() ?: return false
        val now = Calendar.getInstance()
        val currentYear = now.get(Calendar.YEAR)
        return month in 1..12 && (year > currentYear || (year == currentYear && month >= now.get(Calendar.MONTH) + 1))
    }

    fun valid(): Boolean = isPanValid() && isHolderValid() && isCvvValid() && isDateValid()

    /**
     * Enables the pay button only for a valid form.
     */
    fun checkValidityForListener() {
        presenter.payButton?.setDisable(!valid())
    }
}
