package com.nortanor.core.components.tasks.convert;

import com.google.gson.annotations.SerializedName;
import com.nortanor.core.entities.BaseResponse;

/**
 * The converted amount, in major units of the target currency (e.g. 12.34).
 */
public class ConvertAmountResponse extends BaseResponse {

    @SerializedName("amount")
    private final Double amount;

    public ConvertAmountResponse(Double amount) {
        this.amount = amount;
    }

    public Double getAmount() {
        return amount;
    }
}
