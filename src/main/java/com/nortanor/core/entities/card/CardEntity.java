/*
 * Carries full card details for a sale request. Gson writes them under keys such as "pan", "cvv",
 * "card_holder" and "save", with the expiry month and year as plain ints.
 */
package com.nortanor.core.entities.card;

import com.google.gson.annotations.SerializedName;

public final class CardEntity extends CardEntityBase {
    @SerializedName("pan")
    private final String pan;
    @SerializedName("cvv")
    private final String cvv;

    @SerializedName("card_holder")
    private final String cardHolder;

    @SerializedName("month")
    private final int month;
    @SerializedName("year")
    private final int year;

    @SerializedName("save")
    private final boolean save;

    /**
     * Takes the year before the month, the reverse of the field order, so callers must pass the
     * arguments in this order; for example (pan, 2030, 7, ...) sets year 2030 and month 7.
     */
    public CardEntity(String pan, int year, int month, String cardHolder, String cvv, boolean save)
    {
        this.pan = pan;
        this.month = month;
        this.year = year;
        this.cardHolder = cardHolder;
        this.cvv = cvv;
        this.save = save;
    }

    public String getPan() {
        return pan;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public String getCvv() {
        return cvv;
    }

    public boolean isSave() {
        return save;
    }
}
