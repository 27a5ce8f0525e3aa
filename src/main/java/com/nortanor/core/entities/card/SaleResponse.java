/*
 * Maps a card sale reply made of a status plus a nested "request" object. That object holds
 * "request_id" and a "general" object with the project and payment ids. The getters reach into
 * this nesting and put fallback values in place of missing parts.
 */
package com.nortanor.core.entities.card;

import com.google.gson.annotations.SerializedName;
import com.nortanor.core.entities.BaseResponse;

public final class SaleResponse extends BaseResponse {
    @SerializedName("status")
    private final String status;

    @SerializedName("request")
    private final RequestResponseObject request;

    public String getStatus() {
        return status;
    }

    public final class RequestResponseObject {
        @SerializedName("general")
        private final GeneralResponseObject general;

        @SerializedName("request_id")
        private final String request_id;

        public RequestResponseObject(GeneralResponseObject general, String request_id) {
            this.general = general;
            this.request_id = request_id;
        }
    }

    public final class GeneralResponseObject {
        @SerializedName("project_id")
        private final int project_id;

        @SerializedName("payment_id")
        private final String payment_id;

        public GeneralResponseObject(int project_id, String payment_id) {
            this.project_id = project_id;
            this.payment_id = payment_id;
        }

    }

    public SaleResponse(String status, RequestResponseObject request) {
        this.status = status;
        this.request = request;
    }

    public int getProjectid() {
        // Returns -1 when the reply had no "general" object, and its project id otherwise.
        return this.request.general != null ? this.request.general.project_id : -1;
    }

    public String getRequestid() {
        // Falls back to a single space, not an empty string, when the request id is missing.
        return this.request.request_id != null ? this.request.request_id : " ";
    }

    public String getPaymentid() {
        // Uses the same single-space fallback when "general" is missing; a present "general" with
        // no payment id gives null.
        return this.request.general != null ? this.request.general.payment_id : " ";
    }
}
