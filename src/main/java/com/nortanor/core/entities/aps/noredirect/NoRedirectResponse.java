/*
 * Maps a JSON reply shaped as a top-level status plus a request object holding its own status and
 * a general block with project_id and payment_id. The getters reach through the nested objects, so
 * getProjectid and getPaymentid throw NullPointerException when request or general is absent.
 */
package com.nortanor.core.entities.aps.noredirect;

import com.google.gson.annotations.SerializedName;
import com.nortanor.core.entities.BaseResponse;

public class NoRedirectResponse extends BaseResponse {

    @SerializedName("status")
    private final String status;
    @SerializedName("request")
    private final RequestResponseObject request;

    public NoRedirectResponse(String status, RequestResponseObject request) {
        this.status = status;
        this.request = request;
    }

    public String getStatus() {
        return status;
    }

    public int getProjectid() {
        return this.request.general.project_id;
    }

    /**
     * Returns the status nested inside request, which is separate from the top-level status that
     * getStatus returns.
     */
    public String getGeneralStatus() {
        return this.request.status;
    }

    public String getPaymentid() {
        return this.request.general.payment_id;
    }

    public final class RequestResponseObject {
        @SerializedName("general")
        private final GeneralResponseObject general;
        @SerializedName("status")
        private final String status;

        public RequestResponseObject(GeneralResponseObject general, String status) {
            this.general = general;
            this.status = status;
        }
    }

    public final class GeneralResponseObject {
        /**
         * A primitive int, so it can never be null; getProjectid returns it as is.
         */
        @SerializedName("project_id")
        private final int project_id;
        @SerializedName("payment_id")
        private final String payment_id;

        public GeneralResponseObject(int project_id, String payment_id) {
            this.project_id = project_id;
            this.payment_id = payment_id;
        }
    }
}
