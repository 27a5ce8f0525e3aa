/*
 * Gson-mapped error response holding an errors payload, status and code.
 */
package com.nortanor.core.entities

import com.google.gson.annotations.SerializedName

class ErrorEntity(
    @SerializedName("errors") val errors: Any?,
    @SerializedName("status") val status: String?,
    @SerializedName("code") val code: String?
)
