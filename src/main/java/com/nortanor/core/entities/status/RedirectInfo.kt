/*
 * Holds a redirect target URL and HTTP method read by Gson, plus a body that can be set afterwards
 * as either a JSON object or a JSON array.
 */
package com.nortanor.core.entities.status

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class RedirectInfo(
    @SerializedName("url")
    val url: String?,

    @SerializedName("method")
    val method: Method?
) {
    var bodyObj : JsonObject? = null

    var bodyArray : JsonArray? = null
}
