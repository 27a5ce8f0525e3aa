/*
 * Detects a card type from a typed number by testing server-supplied definitions in list order.
 * The match's name, logo and CVV length are exposed through CardTypeManager, and the CVV length
 * falls back to 3 when nothing matches.
 */
package com.nortanor.core.components

import com.nortanor.core.entities.paymentmethod.CardTypeDefinition

class ServerCardTypeManager(private val cardTypes: List<CardTypeDefinition>,
                            private val delayDetect: Boolean) : CardTypeManager {
    override fun getCardTypeDefinition(pan: String): CardTypeDefinition? = getCardType(pan)
    override fun getNameCardType(pan: String):String? = getCardType(pan)?.type?.name
    override fun getResourceIdLogoCardType(pan: String):Int? = getCardType(pan)?.type?.logo
    override fun getCVVLength(pan: String):Int = getCardType(pan)?.type?.cvvLength ?: 3

    private fun getCardType(pan: String):CardTypeDefinition? {
        if (pan.isEmpty()) return null

        // Spaces and asterisks are stripped first; with delayDetect set, fewer than 6 remaining
        // characters gives no match.
        val cleanNumber = pan.replace(" ","").replace("*","")
        if (delayDetect && cleanNumber.length < 6) return null

        for (cardType in cardTypes) {
            val regex = Regex(cardType.regExp)
            // The first definition whose regex matches anywhere in the padded number wins. For
            // example, "4111" with minLength 6 is tested as "411100".
            if (regex.containsMatchIn(getPanMaxLength(cleanNumber,cardType.minLength))) return cardType
        }
        return null
    }

    // Pads the number with zeros up to the minimum length of the card type
    private fun getPanMaxLength(pan: String, minLength: Int):String {
        var newPan = pan
        while (newPan.length<minLength){
            newPan += "0"
        }
        return newPan
    }

}
