/*
 * Builds the Google Pay sale request from the merchant id, sid, payment token and environment,
 * plus optional recurring, recipient and customer data under their JSON names. It passes the
 * GOOGLE_PAY type and the string google-pay/ followed by the mode to APSBase, so a mode of sale
 * gives google-pay/sale. It then calls the inherited log() once it is constructed.
 */
package com.nortanor.core.service

import com.google.gson.annotations.SerializedName
import com.nortanor.core.CoreRecipientInfo
import com.nortanor.core.CoreRecurrentInfo
import com.nortanor.core.entities.aps.APSBase
import com.nortanor.core.entities.customer.CustomerEntity
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod

internal class GPRequest(
    mode: String,

    @SerializedName("google_merchant_id")
    val merchantId: String,

    @SerializedName("sid")
    val sid: String,

    @SerializedName("token")
    val token: String,

    @SerializedName("environment")
    val environment: String,

    @SerializedName("recurring")
    val recurring: CoreRecurrentInfo?,

    @SerializedName("recipient")
    val recipient: CoreRecipientInfo?,

    @SerializedName("customer")
    val customer: CustomerEntity?,
) : APSBase(
    SDKSupportedPaymentMethod.TypeMethod.GOOGLE_PAY,
    "google-pay/$mode"
) {

    init {
        log()
    }

}
