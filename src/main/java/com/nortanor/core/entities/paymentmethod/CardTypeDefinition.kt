package com.nortanor.core.entities.paymentmethod

/**
 * One server card type: its brand, the pattern a number must contain and the allowed lengths. A
 * data class, so two reads of the same server entry compare equal.
 */
data class CardTypeDefinition(
    val type: CardType,
    val regExp: String,
    val minLength: Int,
    val maxLength: Int
)
