/*
 * Receives a payment task's outcome: either its typed response or the exception that stopped it.
 */
package com.nortanor.core.api.tasks

interface PaymentCallback<T> {
  fun onSuccess(response: T)
  fun onPaymentError(error: Exception)
}
