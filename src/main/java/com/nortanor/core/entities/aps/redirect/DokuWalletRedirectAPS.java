/*
 * Builds the request body for the DOKU wallet method, routed to aps/doku/sale through the base
 * class; sid, payment_id and customer are final and fixed at construction.
 */
package com.nortanor.core.entities.aps.redirect;

import com.google.gson.annotations.SerializedName;
import com.nortanor.core.entities.customer.CustomerEntity;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;

public class DokuWalletRedirectAPS extends RedirectAPSBase {
    /**
     * Static, so Gson leaves it out of the body; only the base class's transient url carries it.
     */
    private static final String URL = "aps/doku/sale";
    @SerializedName("sid")
    private final String sid;
    @SerializedName("payment_id")
    private final String paymentId;
    @SerializedName("customer")
    private final CustomerEntity customerEntity;

    public DokuWalletRedirectAPS(String sid, String paymentId, CustomerEntity customerEntity) {
        super(SDKSupportedPaymentMethod.TypeMethod.DOKU, URL);
        this.sid = sid;
        this.paymentId = paymentId;
        this.customerEntity = customerEntity;
        // Runs after the three final fields are assigned.
        this.log();
    }

    public String getSid() {
        return this.sid;
    }

    public CustomerEntity getCustomerEntity() {
        return this.customerEntity;
    }

    public String getPaymentId() {
        return this.paymentId;
    }
}
