/*
 * Carries the return URL of a request, read from the JSON field return_url.
 */
package com.nortanor.core.entities.status

import com.google.gson.annotations.SerializedName

class Request(
    @SerializedName("return_url")
    val returnUrl: String?
)
