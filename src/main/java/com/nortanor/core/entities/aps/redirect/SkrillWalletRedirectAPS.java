/*
 * Builds the request body for the SKRILL_WALLET method on aps/skrill-wallet/sale, with sid,
 * payment_id and customer fixed at construction.
 */
package com.nortanor.core.entities.aps.redirect;

import com.google.gson.annotations.SerializedName;
import com.nortanor.core.entities.customer.CustomerEntity;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;

public class SkrillWalletRedirectAPS extends RedirectAPSBase {
    private final String sid;
    @SerializedName("payment_id")
    private String paymentId;

    @SerializedName("customer")

    private final CustomerEntity customerEntity;
    /**
     * A static field Gson never writes; it travels only as APSBase's transient url.
     */
    private static final String URL = "aps/skrill-wallet/sale";

    public SkrillWalletRedirectAPS(String sid, String paymentId, CustomerEntity customerEntity) {
        super(SDKSupportedPaymentMethod.TypeMethod.SKRILL_WALLET, URL);
        this.sid = sid;
        this.paymentId = paymentId;
        this.customerEntity = customerEntity;
        // Runs after all fields are set.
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
