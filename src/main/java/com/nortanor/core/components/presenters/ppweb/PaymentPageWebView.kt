/*
 * Sets what a payment-page screen must do for its PaymentPageWebPresenter: show and hide progress,
 * load pages, show alerts, close, control going back and track whether it is shown. Default
 * arguments let callers write showProgress(), closeScreen() and showButtonBack() with no
 * arguments.
 */
package com.nortanor.core.components.presenters.ppweb

import com.nortanor.core.CoreActivity
import com.nortanor.core.components.presenters.PaymentTypePresenterSetupObject

interface PaymentPageWebView {

    fun setPresenter(presenter: PaymentPageWebPresenter)
    fun getPresenter(): PaymentPageWebPresenter?

    fun present(setupObject: PaymentTypePresenterSetupObject)
    fun showProgress(show: Boolean = true)
    fun loadPage(url: String)
    /**
     * By default the screen closes as cancelled, through the back-press path and not through
     * onFinish.
     */
    fun closeScreen(inProgress: Boolean = false, code: Int = CoreActivity.RESULT_CANCELLED)
    fun showError()
    fun showAlertChoice()
    fun showButtonBack(show: Boolean = true)

    fun isPresent(): Boolean
    fun setIsPresent(isPresent: Boolean)

    fun progressWithDisable(isShow: Boolean)

    fun setCanBack(isCanBack: Boolean)
    fun onBack(completion: ((Boolean) -> Unit))

    fun onSuccess()
    fun onDecline()
    fun onError()
}
