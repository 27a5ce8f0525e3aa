/*
 * Builds a status query for a session id, serialized as sid, and calls the inherited log() as soon
 * as it is constructed.
 */
package com.nortanor.core.entities.status

import com.google.gson.annotations.SerializedName
import com.nortanor.core.entities.BaseRequest

class StatusRequest(sid: String?) : BaseRequest() {
    @SerializedName("sid")
    val sid: String? = sid

    init {
        log()
    }
}
