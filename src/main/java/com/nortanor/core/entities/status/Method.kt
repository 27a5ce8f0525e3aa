/*
 * Lists the HTTP methods a redirect can use, plus UNKNOWN.
 */
package com.nortanor.core.entities.status

enum class Method {
    POST,
    GET,
    UNKNOWN
}
