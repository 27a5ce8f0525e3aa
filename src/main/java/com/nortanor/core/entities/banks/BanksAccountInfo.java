/*
 * Wraps a single bank id, which Gson writes as "bank_id" inside the bank sale request's "account"
 * object.
 */
package com.nortanor.core.entities.banks;

import com.google.gson.annotations.SerializedName;

public final class BanksAccountInfo {

    @SerializedName("bank_id")
    private final String bankId;

    public String getBankId() {
        return bankId;
    }

    public BanksAccountInfo(String bankId) {
        this.bankId = bankId;
    }
}
