/*
 * Holds the request body for a WebMoney Light redirect sale; as a data class its equality and
 * toString use sid, paymentId and customer.
 */
package com.nortanor.core.entities.aps.redirect

import com.google.gson.annotations.SerializedName
import com.nortanor.core.entities.customer.CustomerEntity
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod

data class WebMoneyLightRedirectAPS(
    @SerializedName("sid")
    val sid: String,
    @SerializedName("payment_id")
    val paymentId: String?,
    @SerializedName("customer")
    val customer: CustomerEntity
) : RedirectAPSBase(
    SDKSupportedPaymentMethod.TypeMethod.WEBMONEY_LIGHT,
    "aps/webmoney-light/sale"
)
