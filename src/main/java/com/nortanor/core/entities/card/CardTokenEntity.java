package com.nortanor.core.entities.card;

import com.google.gson.annotations.SerializedName;

/** Special class to use tokenized card. Can be used in sale request */
public class CardTokenEntity extends CardEntityBase {
    @SerializedName("account_token")
    private final String token;

    @SerializedName("cvv")
    private final String cvv;

    /**
     * Takes cvv first; the token is sent under "account_token".
     */
    public CardTokenEntity(String cvv, String token)
    {
        this.cvv = cvv;
        this.token = token;
    }
}
