/*
 * Describes a saved payment account: its number, type, card holder, expiry month and year, and a
 * numeric id, mapped from the JSON keys in the annotations.
 */
package com.nortanor.core.entities.customer;

import com.google.gson.annotations.SerializedName;

public final class AccountEntity {

    @SerializedName("number")
    private final String number;

    @SerializedName("type")
    private final String type;

    @SerializedName("card_holder")
    private final String cardHolder;

    @SerializedName("id")
    private final long id;

    /**
     * Expiry is kept as strings here, unlike CardEntity, which uses ints, so the values pass
     * through without parsing.
     */
    @SerializedName("expiry_month")
    private final String month;

    @SerializedName("expiry_year")
    private final String year;

    /**
     * The last argument fills the "id" key, even though the parameter is named savedCardId.
     */
    public AccountEntity(String number, String type, String cardHolder, String month, String year, long savedCardId) {
        this.number = number;
        this.type = type;
        this.cardHolder = cardHolder;
        this.month = month;
        this.year = year;
        this.id = savedCardId;
    }

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public long getId() {
        return id;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }
}
