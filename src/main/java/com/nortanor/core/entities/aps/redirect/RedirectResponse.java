/*
 * Maps a JSON reply with a top-level status and a request object holding return_url plus a general
 * block of project_id and payment_id. getProjectid, getReturnUrl and getPaymentid read through
 * request, so each throws NullPointerException if request is absent, and the two id getters also
 * if general is.
 */
package com.nortanor.core.entities.aps.redirect;

import com.google.gson.annotations.SerializedName;
import com.nortanor.core.entities.BaseResponse;

public class RedirectResponse extends BaseResponse {

    @SerializedName("status")
    private final String status;
    @SerializedName("request")
    private final RequestResponseObject request;

    public RedirectResponse(String status, RequestResponseObject request) {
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
     * Returns the return_url value from request, or null when the reply had none.
     */
    public String getReturnUrl() {
        return this.request.returnUrl;
    }

    public String getPaymentid() {
        return this.request.general.payment_id;
    }

    public final class RequestResponseObject {
        @SerializedName("general")
        private final GeneralResponseObject general;
        @SerializedName("return_url")
        private final String returnUrl;

        public RequestResponseObject(GeneralResponseObject general, String returnUrl) {
            this.general = general;
            this.returnUrl = returnUrl;
        }


    }

    public final class GeneralResponseObject {
        /**
         * Primitive int, so unlike payment_id it cannot come back null.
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
