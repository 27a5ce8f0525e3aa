/*
 * Builds the request body for the NETELLER_WALLET method on aps/neteller/sale, carrying sid,
 * payment_id, an account object and the customer.
 */
package com.nortanor.core.entities.aps.redirect;

import com.google.gson.annotations.SerializedName;
import com.nortanor.core.entities.aps.AccountAPS;
import com.nortanor.core.entities.customer.CustomerEntity;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;

public class NetellerWalletAPS extends RedirectAPSBase {
    private final String sid;
    @SerializedName("payment_id")
    private String paymentId;
    @SerializedName("account")
    private final AccountAPS accountAPS;
    @SerializedName("customer")
    private final CustomerEntity customerEntity;
    /**
     * Static, so Gson leaves it out; it reaches the request only as the transient url in APSBase.
     */
    private static final String URL = "aps/neteller/sale";

    public NetellerWalletAPS(String sid, String paymentId, AccountAPS accountAPS, CustomerEntity customerEntity) {
        super(SDKSupportedPaymentMethod.TypeMethod.NETELLER_WALLET, URL);
        this.sid = sid;
        this.paymentId = paymentId;
        this.accountAPS = accountAPS;
        this.customerEntity = customerEntity;
        // Runs after every field, account included, is set.
        this.log();
    }

    public String getSid() {
        return this.sid;
    }

    public AccountAPS getAccountAPS() {
        return this.accountAPS;
    }

    public CustomerEntity getCustomerEntity() {
        return this.customerEntity;
    }

    public String getPaymentId() {
        return this.paymentId;
    }
}
