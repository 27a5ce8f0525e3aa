/*
 * Holds only the "status" string of the reply to an account removal, read through getStatus.
 */
package com.nortanor.core.entities.customer;

import com.google.gson.annotations.SerializedName;
import com.nortanor.core.entities.BaseResponse;

public class AccountRemoveResponse extends BaseResponse {

    @SerializedName("status")
    private final String status;

    public AccountRemoveResponse(String status) {
        this.status = status;

    }

    public String getStatus() {
        return status;
    }
}
