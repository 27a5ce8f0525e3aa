/*
 * Refers to a card by its stored id plus cvv, which Gson writes as "id" and "cvv". This lets a
 * SaleRequest card field carry a saved card in place of a CardEntity.
 */
package com.nortanor.core.entities.card;

import com.google.gson.annotations.SerializedName;

public class CardSavedEntity extends CardEntityBase {

    @SerializedName("id")
    private final Long id;
    @SerializedName("cvv")
    private final String cvv;

    public CardSavedEntity(String cvv, Long id)
    {
        this.cvv = cvv;
        this.id = id;
    }
}
