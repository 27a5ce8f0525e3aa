/*
 * Holds one conversion request that Gson sends under the annotated names, and logs itself when it
 * is built.
 */
package com.nortanor.core.components.tasks.convert;

import com.google.gson.annotations.SerializedName;
import com.nortanor.core.entities.BaseRequest;

/**
 * Asks the server to convert an amount, in minor units of fromCurrency, into toCurrency.
 */
public class ConvertAmountRequest extends BaseRequest {

    @SerializedName("sid")
    private final String sid;

    @SerializedName("from_currency")
    private final String fromCurrency;

    @SerializedName("to_currency")
    private final String toCurrency;

    @SerializedName("amount")
    private final long amount;

    public ConvertAmountRequest(String sid, String fromCurrency, String toCurrency, long amount) {
        this.sid = sid;
        this.fromCurrency = fromCurrency;
        this.toCurrency = toCurrency;
        this.amount = amount;

        // Runs last, so the logged JSON already holds every field rather than nulls and zero.
        log();
    }
}
