/*
 * Events a payment page web screen sends to its presenter, including an asynchronous check of
 * whether back navigation is allowed.
 */
package com.nortanor.core.components.presenters.ppweb

interface PaymentPageWebPresenter {
    fun onCreated()
    fun onBackPressed()
    fun onClosePressed()
    fun onPressedOkayAlertChoice()
    fun onPressedOkayAlertError()
    fun onFinishedLoadPage()
    fun isCanBack(completion: (Boolean) -> Unit)
    fun onEventPP(typeEvent: String)
}
