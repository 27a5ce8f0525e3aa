/*
 * Gson-mapped payment reply that carries a PaymentEntity status and the nested request block, on
 * top of BaseResponse.
 */
package com.nortanor.core.service

import com.google.gson.annotations.SerializedName
import com.nortanor.core.entities.BaseResponse
import com.nortanor.core.entities.status.PaymentEntity

class GPResponse(
        @SerializedName("status")
        val status: PaymentEntity.Status,
        @SerializedName("request")
        val request: RequestResponseObject
) : BaseResponse()
