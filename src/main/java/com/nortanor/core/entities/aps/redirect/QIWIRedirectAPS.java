/*
 * Builds the request body for the QIWI method on aps/qiwi/sale, holding payment_id, account,
 * customer and sid, with customer and sid final.
 */
package com.nortanor.core.entities.aps.redirect;

import com.google.gson.annotations.SerializedName;
import com.nortanor.core.entities.aps.AccountAPS;
import com.nortanor.core.entities.customer.CustomerEntity;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;

public class QIWIRedirectAPS extends RedirectAPSBase {

    private final static String URL = "aps/qiwi/sale";



    @SerializedName("payment_id")
    private String paymentId;
    /**
     * The nested account object; null is stored as given and by default Gson omits it from the
     * JSON.
     */
    @SerializedName("account")
    private AccountAPS accountAPS;
    @SerializedName("customer")
    private final CustomerEntity customerEntity;
    private final String sid;

    public QIWIRedirectAPS(String sid, String paymentId, AccountAPS accountAPS, CustomerEntity customerEntity) {
        super(SDKSupportedPaymentMethod.TypeMethod.QIWI, URL);
        this.sid = sid;
        this.paymentId = paymentId;
        this.accountAPS = accountAPS;
        this.customerEntity = customerEntity;

        // Called once all four fields hold their values.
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
