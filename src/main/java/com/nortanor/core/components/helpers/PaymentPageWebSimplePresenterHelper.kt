/*
 * Reports a payment result from the presenter's payment info and the chosen method. It builds an
 * ECMPPayment, wraps it in ECMPPaymentData, and sends it as a payment-result callback through
 * FlavourCoreUtils, passing the caller's context unchanged.
 */
package com.nortanor.core.components.helpers

import android.content.Context
import com.weldaza.sdk.ECMPCallbackType
import com.weldaza.sdk.ECMPPayment
import com.weldaza.sdk.ECMPPaymentData
import com.nortanor.core.CorePaymentInfo
import com.nortanor.core.components.FlavourCoreUtils
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod

object PaymentPageWebSimplePresenterHelper {

    fun sendCallback(
        context: Context,
        status: String,
        paymentData: CorePaymentInfo,
        paymentMethod: SDKSupportedPaymentMethod
    ) {
        // The amount goes in as its toString text, and the method as
        // paymentMethod.paymentMethod.name.
        val payment = ECMPPayment(
            status,
            "",
            paymentData.paymentId,
            "",
            paymentMethod.paymentMethod.name,
            paymentData.paymentAmount.toString(),
            paymentData.paymentCurrency
        )
        val data = ECMPPaymentData(payment)
        FlavourCoreUtils.sendCallback(
            context,
            ECMPCallbackType.ECMP_CALLBACK_PAYMENT_RESULT.value,
            data
        )
    }

}
