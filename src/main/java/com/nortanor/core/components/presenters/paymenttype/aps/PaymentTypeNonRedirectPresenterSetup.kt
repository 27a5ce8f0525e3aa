/*
 * Holds the empty callback interface that PaymentTypeNonRedirectPresenter implements.
 */
package com.nortanor.core.components.presenters.paymenttype.aps

internal class PaymentTypeNonRedirectPresenterSetup {

    interface PaymentTypeNonRedirectPresenterSetupCallbacks {
    }

}
