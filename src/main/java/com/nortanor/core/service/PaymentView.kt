package com.nortanor.core.service

import com.nortanor.core.entities.status.StatusResponse

/**
 * The screen a Google Pay payment reports to: loading while the sale and its status check run,
 * then the final status or the error.
 */
interface PaymentView {
    fun onStartLoading()
    fun onStopLoading()
    fun onSuccess(response: StatusResponse?)
    fun onError(e: Exception?)
}
