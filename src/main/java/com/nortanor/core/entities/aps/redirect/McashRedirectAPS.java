/*
 * Builds the request body for the MCASH method on the aps/mcash/sale path; the constructor fixes
 * type and path for APSBase, then stores sid, payment_id and customer.
 */
package com.nortanor.core.entities.aps.redirect;

import com.google.gson.annotations.SerializedName;
import com.nortanor.core.entities.customer.CustomerEntity;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;

public class McashRedirectAPS extends RedirectAPSBase {

    private final static String URL = "aps/mcash/sale";


    @SerializedName("payment_id")
    private String paymentId;

    @SerializedName("customer")
    private CustomerEntity customerEntity;

    private String sid;


    public McashRedirectAPS(String sid, String paymentId, CustomerEntity customerEntity) {
        super(SDKSupportedPaymentMethod.TypeMethod.MCASH, URL);

        this.sid = sid;
        this.paymentId = paymentId;
        this.customerEntity = customerEntity;

        // Comes last so every field is already assigned.
        log();
    }

    public String getSid() {
        return sid;
    }

    public CustomerEntity getCustomerEntity() {
        return customerEntity;
    }

    public String getPaymentId() {
        return paymentId;
    }
}
