/*
 * Reports a finished payment: it maps the PaymentEntity with ECMPPaymentDataMapper and passes the
 * result to CoreUtils.sendCallback as a payment-result callback.
 */
package com.nortanor.core.components.helpers

import android.content.Context
import com.weldaza.sdk.ECMPCallbackType
import com.weldaza.sdk.ECMPPaymentDataMapper
import com.nortanor.core.components.CoreUtils
import com.nortanor.core.entities.status.PaymentEntity

object CoreActivityShowHelper {

    fun sendCallback(context: Context, paymentEntity: PaymentEntity) {
        // Only the application context is passed on, never the caller's own context object.
        CoreUtils.sendCallback(
            context.applicationContext,
            ECMPCallbackType.ECMP_CALLBACK_PAYMENT_RESULT.value,
            ECMPPaymentDataMapper.map(paymentEntity)
        )
    }

}
