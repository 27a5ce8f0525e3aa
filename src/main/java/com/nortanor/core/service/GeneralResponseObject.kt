/*
 * Gson model for the general block: a numeric project_id and a string payment_id.
 */
package com.nortanor.core.service

import com.google.gson.annotations.SerializedName

class GeneralResponseObject(
        @SerializedName("project_id")
        val project_id: Int,
        @SerializedName("payment_id")
        val payment_id: String
)
