/*
 * Builds the request body for the BIGC method, posted to the cash/bigccash/sale path that the
 * constructor hands to the base class; sid, payment_id and customer become JSON fields.
 */
package com.nortanor.core.entities.aps.noredirect;

import com.google.gson.annotations.SerializedName;
import com.nortanor.core.entities.customer.CustomerEntity;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;

public class BigcAPS extends NoRedirectAPSBase{

    private final static String URL = "cash/bigccash/sale";

    @SerializedName("payment_id")
    private String paymentId;

    @SerializedName("customer")
    private CustomerEntity customerEntity;

    private String sid;


    public BigcAPS(String sid, String paymentId, CustomerEntity customerEntity) {
        super(SDKSupportedPaymentMethod.TypeMethod.BIGC, URL);
        this.sid = sid;
        this.paymentId = paymentId;
        this.customerEntity = customerEntity;

        // Runs last, once every field holds its value.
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
