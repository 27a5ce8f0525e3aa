/*
 * Looks up, from a card number passed as pan, its type definition, name, logo resource id and CVV
 * length.
 */
package com.nortanor.core.components

import com.nortanor.core.entities.paymentmethod.CardTypeDefinition

interface CardTypeManager {
  fun getCardTypeDefinition(pan: String): CardTypeDefinition?
  fun getNameCardType(pan: String): String?
  fun getResourceIdLogoCardType(pan: String): Int?
  fun getCVVLength(pan: String): Int
}
