/*
 * Holds a status and error list, keyed by property name.
 */
package com.nortanor.core.entities.crash

data class ErrorEventResponse(
    val status: String? = null,
    val errors: List<String>? = null
)
