package com.nortanor.core.entities.init;

import com.google.gson.annotations.SerializedName;

/**
 * The "icons" object of a payment method; only the default logo URL is used.
 */
public class PaymentMethodIconEntity {

    @SerializedName("default")
    private final String defaultIcon;

    public PaymentMethodIconEntity(String defaultIcon) {
        this.defaultIcon = defaultIcon;
    }

    public String getDefault() {
        return defaultIcon;
    }
}
