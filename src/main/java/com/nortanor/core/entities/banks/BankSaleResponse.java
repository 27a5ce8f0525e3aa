/*
 * Maps a bank sale reply whose status, payment id and project id come from the JSON keys "status",
 * "payment_id" and "project_id"; only the status can be read through a getter.
 */
package com.nortanor.core.entities.banks;

import com.google.gson.annotations.SerializedName;
import com.nortanor.core.entities.BaseResponse;

public class BankSaleResponse extends BaseResponse {

    @SerializedName("status")
    private final String status;

    @SerializedName("payment_id")
    private final String paymentId;

    @SerializedName("project_id")
    private final String projectId;

    public BankSaleResponse(String status, String paymentId, String projectId) {
        this.status = status;
        this.paymentId = paymentId;
        this.projectId = projectId;
    }

    public String getStatus() {
        return status;
    }
}
