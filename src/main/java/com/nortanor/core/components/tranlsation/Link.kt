package com.nortanor.core.components.tranlsation

import com.google.gson.annotations.SerializedName

/**
 * A phrase of a translation's message that opens url. The link text is read under
 * "message_link", as in consent data, or under "message".
 */
data class Link(
    val url: String?,
    @SerializedName(value = "message_link", alternate = ["message"])
    val message: String?
)
