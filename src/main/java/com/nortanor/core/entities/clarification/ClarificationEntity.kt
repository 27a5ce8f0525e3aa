/*
 * Describes one extra field to ask for: its name, validator and default texts; all are nullable,
 * so absent JSON keys stay null.
 */
package com.nortanor.core.entities.clarification

import com.google.gson.annotations.SerializedName

class ClarificationEntity(
    @SerializedName("name")
    val name: String?,
    @SerializedName("validator")
    val validator: String?,
    @SerializedName("default_label")
    val defaultLabel: String?,
    @SerializedName("default_hint")
    val defaultHint: String?,
    @SerializedName("default_placeholder")
    val defaultPlaceholder: String?,
    @SerializedName("default_error_message")
    val defaultErrorMessage: String?
)
