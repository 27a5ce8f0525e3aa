/*
 * Converts a core payment entity into the SDK's parcelable payment data, copying fields one to
 * one.
 */
package com.weldaza.sdk

import com.nortanor.core.entities.status.PaymentEntity
import kotlin.jvm.JvmStatic

class ECMPPaymentDataMapper {

    companion object {

        @JvmStatic
        fun map(paymentEntity: PaymentEntity): ECMPPaymentData {
            // The status becomes its enum name, or null when absent, and the sum is stored as its
            // toString text.
            val responsePaymentData = ECMPPayment(paymentEntity.status?.name,
                    paymentEntity.type,
                    paymentEntity.id,
                    paymentEntity.date,
                    paymentEntity.method,
                    paymentEntity.sum.toString(),
                    paymentEntity.currency)

            return ECMPPaymentData(responsePaymentData)
        }

    }
}
