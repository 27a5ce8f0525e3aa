/*
 * Asks Google Pay whether the device can pay with cards or tokenized cards and reports the answer
 * through a callback. The callback runs once, from the task's completion listener, and gets false
 * both when the API answers not ready and when it fails.
 */
package com.nortanor.core.googlepay

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.WalletConstants

object GooglePayUtils {
    fun checkIsReadyGooglePay(paymentsClient: PaymentsClient, callback: (Boolean) -> Unit) {
        val request =
            IsReadyToPayRequest.newBuilder().addAllowedPaymentMethod(WalletConstants.PAYMENT_METHOD_CARD)
                .addAllowedPaymentMethod(WalletConstants.PAYMENT_METHOD_TOKENIZED_CARD)
                .build()

        val readyToPay = paymentsClient.isReadyToPay(request)

        readyToPay.addOnCompleteListener { task ->
            try {
                // An ApiException held by the task is rethrown here and becomes false in the catch
                // below.
                if (task.getResult(ApiException::class.java)) {
                    callback(true)
                } else {
                    callback(false)
                }
            } catch (e: ApiException) {
                e.printStackTrace()
                callback(false)
            }
        }
    }
}
