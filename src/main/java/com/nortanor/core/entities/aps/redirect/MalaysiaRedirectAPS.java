/*
 * Builds the request body for the MALAYSIA bank method, sent to banks/malaysian/sale; beyond
 * payment_id, customer and sid it also carries an account object under the key account.
 */
package com.nortanor.core.entities.aps.redirect;

import com.google.gson.annotations.SerializedName;
import com.nortanor.core.entities.aps.AccountAPS;
import com.nortanor.core.entities.customer.CustomerEntity;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;

public class MalaysiaRedirectAPS extends RedirectAPSBase {

    private final static String URL = "banks/malaysian/sale";



    @SerializedName("payment_id")
    private String paymentId;
    /**
     * Serialized as the nested account object; the constructor stores whatever is passed,
     * including null, which Gson by default leaves out of the JSON.
     */
    @SerializedName("account")
    private AccountAPS accountAPS;
    @SerializedName("customer")
    private CustomerEntity customerEntity;
    private String sid;



    public MalaysiaRedirectAPS(String sid, String paymentId, AccountAPS accountAPS, CustomerEntity customerEntity) {
        super(SDKSupportedPaymentMethod.TypeMethod.MALAYSIA, URL);
        this.sid = sid;
        this.paymentId = paymentId;
        this.accountAPS = accountAPS;
        this.customerEntity = customerEntity;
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
