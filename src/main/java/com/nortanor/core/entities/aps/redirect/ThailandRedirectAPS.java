/*
 * Builds the request body for the THAILAND bank method on banks/thailand/sale; it carries
 * payment_id, an account object, customer and sid, in the same shape as the Malaysian request.
 */
package com.nortanor.core.entities.aps.redirect;

import com.google.gson.annotations.SerializedName;
import com.nortanor.core.entities.aps.AccountAPS;
import com.nortanor.core.entities.customer.CustomerEntity;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;

public class ThailandRedirectAPS extends RedirectAPSBase {

    private final static String URL = "banks/thailand/sale";



    @SerializedName("payment_id")
    private String paymentId;
    /**
     * Nested account object; when null, Gson's default settings leave the key out.
     */
    @SerializedName("account")
    private AccountAPS accountAPS;
    @SerializedName("customer")
    private CustomerEntity customerEntity;
    private String sid;

    public ThailandRedirectAPS(String sid, String paymentId, AccountAPS accountAPS, CustomerEntity customerEntity) {
        super(SDKSupportedPaymentMethod.TypeMethod.THAILAND, URL);

        this.sid = sid;
        this.paymentId = paymentId;
        this.accountAPS = accountAPS;
        this.customerEntity = customerEntity;
        // Called once all four fields are assigned.
        log();
    }

    public String getSid() {
        return sid;
    }

    public AccountAPS getAccountAPS() {
        return accountAPS;
    }

    public CustomerEntity getCustomerEntity() {
        return customerEntity;
    }

    public String getPaymentId() {
        return paymentId;
    }
}
