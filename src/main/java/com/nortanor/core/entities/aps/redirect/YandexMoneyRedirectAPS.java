/*
 * Builds the request body for the YANDEX_MONEY method on aps/yandex-money/sale with payment_id,
 * sid and customer.
 */
package com.nortanor.core.entities.aps.redirect;

import com.google.gson.annotations.SerializedName;
import com.nortanor.core.entities.customer.CustomerEntity;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;

public class YandexMoneyRedirectAPS extends RedirectAPSBase {
    private static final String URL = "aps/yandex-money/sale";
    @SerializedName("payment_id")
    private String paymentId;
    @SerializedName("sid")
    private final String sid;
    @SerializedName("customer")
    private final CustomerEntity customerEntity;

    /**
     * Takes paymentId before sid, unlike the other APS request constructors, which take sid first,
     * so callers must pass arguments in this order or the two values swap in the JSON.
     */
    public YandexMoneyRedirectAPS(String paymentId, String sid, CustomerEntity customerEntity) {
        super(SDKSupportedPaymentMethod.TypeMethod.YANDEX_MONEY, URL);
        this.paymentId = paymentId;
        this.sid = sid;
        this.customerEntity = customerEntity;
        // Runs after all three fields are set.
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
