/*
 * Gathers everything a payment-type presenter is set up with into one mutable holder: the
 * activity, saved account, payment data, endpoints, session id, flags, payment method details,
 * logos and callbacks. Nearly every property defaults to null, so callers can fill in only what
 * they have.
 */
package com.nortanor.core.components.presenters

import android.app.Activity

import com.nortanor.core.CoreActivity
import com.nortanor.core.CorePaymentInfo
import com.nortanor.core.CoreViewModel
import com.nortanor.core.components.interfaces.PaymentTypePresenterCallbacks
import com.nortanor.core.entities.init.LogoCardType
import com.nortanor.core.entities.init.SavedAccountEntity
import com.nortanor.core.entities.init.SecureLogo
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod
import com.nortanor.core.entities.status.PaymentEntity

/**
 * logoCardTypes is the one property that cannot be null, and it defaults to an empty array.
 */
class PaymentTypePresenterSetupObject(
        var activity: Activity? = null,
        var account: SavedAccountEntity? = null,
        var paymentData: CorePaymentInfo? = null,
        var apiURL: String? = null,
        var socketURL: String? = null,
        var sid: String? = null,
        var showSaveCardOption: Boolean? = null,
        var isRecovery: Boolean? = null,
        var paymentEntity: PaymentEntity? = null,
        var typeMethod: SDKSupportedPaymentMethod.TypeMethod? = null,
        var paymentMethod: SDKSupportedPaymentMethod? = null,
        var logoCardTypes: Array<LogoCardType> = arrayOf(),
        var secureLogo: List<SecureLogo>? = null,
        var callbacks: PaymentTypePresenterCallbacks? = null
) {
    /**
     * Recomputed from activity on every read, so reassigning activity changes the result; it
     * yields null when activity is null or is not a CoreActivity.
     */
    val viewModel: CoreViewModel? get() {
        return (activity as? CoreActivity)?.viewModel
    }
}
