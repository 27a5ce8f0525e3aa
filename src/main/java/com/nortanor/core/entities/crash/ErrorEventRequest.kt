/*
 * Holds the body of an error report: device details, exception name and description, the related
 * project, payment and customer, and a signature. Every field defaults to null, so callers fill
 * only what they have.
 */
package com.nortanor.core.entities.crash

import com.google.gson.annotations.SerializedName

data class ErrorEventRequest(
    @SerializedName("version")
    val version: String? = null,
    @SerializedName("device")
    val device: String? = null,
    @SerializedName("model")
    val model: String? = null,
    @SerializedName("manufacturer")
    val manufacturer: String? = null,
    @SerializedName("exception_name")
    val exceptionName: String? = null,
    @SerializedName("exception_description")
    val exceptionDescription: String? = null,
    @SerializedName("project_id")
    val projectId: Int? = null,
    @SerializedName("payment_id")
    val paymentId: String? = null,
    @SerializedName("customer_id")
    val customerId: String? = null,
    @SerializedName("signature")
    val signature: String? = null
)
