/*
 * Holds the request body for a WebMoney Classic sale without redirect; Gson maps each property to
 * its snake_case key, and the constructor hands the method type and URL to NoRedirectAPSBase.
 */
package com.nortanor.core.entities.aps.noredirect

import com.google.gson.annotations.SerializedName
import com.nortanor.core.entities.aps.AccountAPS
import com.nortanor.core.entities.customer.CustomerEntity
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod

class WebMoneyClassicAPS(
    @SerializedName("sid")
    val sid: String,
    @SerializedName("payment_id")
    val paymentId: String?,
    @SerializedName("customer")
    val customer: CustomerEntity?,
    @SerializedName("account")
    val accountAPS: AccountAPS?
) : NoRedirectAPSBase(SDKSupportedPaymentMethod.TypeMethod.WEBMONEY_CLASSIC, URL) {

    /**
     * Runs after the base constructor and property assignment, so log() sees the set values.
     */
    init {
        log()
    }

    companion object {
        const val URL = "aps/webmoney/sale"
    }
}
