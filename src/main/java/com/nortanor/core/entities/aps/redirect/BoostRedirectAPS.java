/*
 * Builds the request body for the BOOST method, bound to the aps/boost/sale path passed up to
 * APSBase; payment_id, customer and sid are the fields Gson writes.
 */
package com.nortanor.core.entities.aps.redirect;

import com.google.gson.annotations.SerializedName;
import com.nortanor.core.entities.customer.CustomerEntity;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;

public class BoostRedirectAPS extends RedirectAPSBase {

    private final static String URL = "aps/boost/sale";


    @SerializedName("payment_id")
    private String paymentId;

    @SerializedName("customer")
    private CustomerEntity customerEntity;

    private String sid;


    public BoostRedirectAPS(String sid, String paymentId, CustomerEntity customerEntity) {
        super(SDKSupportedPaymentMethod.TypeMethod.BOOST, URL);

        this.sid = sid;
        this.paymentId = paymentId;
        this.customerEntity = customerEntity;

        // Called only after all three fields are set.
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
