/*
 * Delivers the result of a payment status check, or the exception it raised.
 */
package com.nortanor.core.components.presenters.paymenttype.card.interfaces

import com.nortanor.core.entities.status.StatusResponse

interface CheckStatusSimpleCallback {
    fun onSuccess(response: StatusResponse?)
    fun onError(e: Exception?)
}
