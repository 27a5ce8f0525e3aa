/*
 * Holds the request body for an Alipay sale that goes through a redirect, passing type and URL to
 * RedirectAPSBase.
 */
package com.nortanor.core.entities.aps.redirect

import com.google.gson.annotations.SerializedName
import com.nortanor.core.entities.customer.CustomerEntity
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod

/**
 * Unlike the WebMoney Classic body, customer is required here.
 */
class AlipayRedirectAPS(
    @SerializedName("sid")
    val sid: String,
    @SerializedName("payment_id")
    val paymentId: String?,
    @SerializedName("customer")
    val customer: CustomerEntity
) : RedirectAPSBase(SDKSupportedPaymentMethod.TypeMethod.ALIPAY, URL) {

    init {
        log()
    }

    companion object {
        const val URL = "aps/alipay/sale"
    }
}
