/*
 * Gson model for the request block: the general ids plus a request_id string.
 */
package com.nortanor.core.service

import com.google.gson.annotations.SerializedName

class RequestResponseObject(
        @SerializedName("general")
        val general: GeneralResponseObject,
        @SerializedName("request_id")
        val requestId: String
)
