/*
 * Mutable holder for one payment result: a Long amount that starts at 0, and nullable strings for
 * currency, ids, error, QR and barcode data, and customer and card details.
 */
package com.nortanor.core.components.presenters.result

@Suppress("UNUSED")
class APSResultInfo {
    var amount: Long = 0
    var currency : String? = null
    var paymentId : String? = null
    var error: String? = null
    var namePaymentMethod : String? = null
    var qrCode : String? = null
    var barCodeLink : String? = null
    var barCodeNumber : String? = null
    var customerName : String? = null
    var validDate: String? = null
    var cardNumber: String? = null
}
