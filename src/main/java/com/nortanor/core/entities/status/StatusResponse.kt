/*
 * Holds the status string and payment entity read from the status and payment JSON fields, on top
 * of BaseResponse.
 */
package com.nortanor.core.entities.status

import com.google.gson.annotations.SerializedName
import com.nortanor.core.entities.BaseResponse

class StatusResponse(
    @SerializedName("status")
    val status: String,

    @SerializedName("payment")
    val payment: PaymentEntity
) : BaseResponse()
