package com.nortanor.core.components

/**
 * One "name: value" row of the payment information dialog.
 */
class PaymentInformationItem(val name: String, val value: String)
