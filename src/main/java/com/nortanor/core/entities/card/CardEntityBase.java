package com.nortanor.core.entities.card;

/** Base class for cards that do not need all card data
 * <br> For example a saved card needs only its id and cvv
 */
public class CardEntityBase {
}
