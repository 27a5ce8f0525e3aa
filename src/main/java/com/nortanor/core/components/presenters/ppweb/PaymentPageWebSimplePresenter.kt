/*
 * Drives a web payment page screen through PaymentPageWebView. onCreated sets up the back button
 * from isForceOpen, shows progress and loads the payment method's URL. Page events arrive as
 * strings in onEventPP, are mapped to TypeEvent and stored in currentTypeEvent; success, decline
 * and error are reported both through the helper callback and to the view. Every close passes a
 * result code derived from the last stored event. isCanBack asks the server for the payment status
 * with a CheckStatusTask before allowing back navigation: an API error with code 501 permits going
 * back, while a success or any other error shows a choice alert.
 */
package com.nortanor.core.components.presenters.ppweb

import android.content.Context
import android.os.AsyncTask
import com.nortanor.core.CoreActivity
import com.nortanor.core.CorePaymentInfo
import com.nortanor.core.api.ApiModule
import com.nortanor.core.api.resolverkt.CoreApiException
import com.nortanor.core.components.helpers.PaymentPageWebSimplePresenterHelper
import com.nortanor.core.components.presenters.paymenttype.card.interfaces.CheckStatusSimpleCallback
import com.nortanor.core.components.presenters.ppweb.PaymentPageWebSimpleView.TypeEvent
import com.nortanor.core.components.tasks.CheckStatusTask
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod
import com.nortanor.core.entities.status.PaymentEntity
import com.nortanor.core.entities.status.StatusResponse

class PaymentPageWebSimplePresenter(
    var view: PaymentPageWebView?,
    val apiUrl: String,
    var sid: String,
    var paymentMethod: SDKSupportedPaymentMethod,
    val isForceOpen: Boolean,
    val paymentData: CorePaymentInfo,
    val context: Context?
) : PaymentPageWebPresenter, CheckStatusSimpleCallback {
    /**
     * Holds the latest status check; starting a new one cancels the previous reference first.
     */
    private var statusTask: CheckStatusTask? = null
    private var currentTypeEvent: TypeEvent? = null

    override fun onCreated() {
        if (!isForceOpen) {
            view?.showButtonBack()
        } else {
            view?.setCanBack(false)
        }
        view?.showProgress()
        // Without a payment URL the progress stays visible and no page is loaded.
        val paymentUrl = paymentMethod.paymentMethod.paymentUrl ?: return
        view?.loadPage(paymentUrl)
    }

    override fun onBackPressed() {
        closeEvent(false)
    }

    override fun onClosePressed() {
        // Cancels any running status check before closing, and reports the close as in progress.
        statusTask?.cancel(true)
        closeEvent(true)
    }

    override fun onPressedOkayAlertChoice() {
        closeEvent(true)
    }

    override fun onPressedOkayAlertError() {
        closeEvent(true)
    }

    override fun onFinishedLoadPage() {
        view?.showProgress(false)
    }

    override fun isCanBack(completion: (Boolean) -> Unit) {
        // While a check is already running this returns without ever calling completion, so that
        // request gets no answer.
        if (statusTask != null && statusTask?.status == AsyncTask.Status.RUNNING) {
            return
        }
        view?.progressWithDisable(true)
        statusTask?.cancel(true)
        // A successful status response refuses back navigation and shows the choice alert; an
        // error is passed through isCanBack(e) to decide.
        val task = CheckStatusTask(
            sid,
            ApiModule.getApi(apiUrl),
            object : CheckStatusSimpleCallback {
                override fun onSuccess(response: StatusResponse?) {
                    completion(false)
                    view?.progressWithDisable(false)
                    view?.showAlertChoice()
                }

                override fun onError(e: Exception?) {
                    // Errors that are not a CoreApiException become null here and so count as not
                    // allowed to go back.
                    val isCanBack = isCanBack(e as? CoreApiException)
                    completion(isCanBack)
                    view?.progressWithDisable(false)
                    if (!isCanBack) {
                        view?.showAlertChoice()
                    }
                }
            }
        )
        statusTask = task
        task.execute()
    }

    override fun onEventPP(typeEvent: String) {
        val type = getEvent(typeEvent)
        this.currentTypeEvent = type
        when (type) {
            TypeEvent.START_PAY -> view?.showButtonBack(false)
            TypeEvent.SUCCESS -> {
                sendCallback(PaymentEntity.Status.SUCCESS.name)
                view?.onSuccess()
            }
            TypeEvent.DECLINE -> {
                sendCallback(PaymentEntity.Status.DECLINE.name)
                view?.onDecline()
            }
            TypeEvent.ERROR -> {
                // An error event sends an empty status string to the helper.
                sendCallback("")
                view?.onError()
            }
            else -> return
        }
    }

    /**
     * When this class is itself the status callback, a successful check disables back and shows
     * the choice alert.
     */
    override fun onSuccess(response: StatusResponse?) {
        view?.progressWithDisable(false)
        view?.showAlertChoice()
        view?.setCanBack(false)
    }

    override fun onError(e: Exception?) {
        view?.progressWithDisable(false)
        // A 501 error re-enables back and closes without in-progress; any other error shows the
        // error view.
        if (isCanBack(e as? CoreApiException)) {
            view?.setCanBack(true)
            closeEvent(false)
        } else {
            view?.showError()
        }
    }

    private fun sendCallback(status: String) {
        // With no context no callback is sent, but the view is still updated by the caller.
        context?.let {
            PaymentPageWebSimplePresenterHelper.sendCallback(
                it,
                status,
                paymentData,
                paymentMethod
            )
        }
    }

    private fun isCanBack(e: CoreApiException?): Boolean {
        // Example: code "501" gives true; "500", a non-numeric code or a missing error gives
        // false.
        return e?.error?.code?.toIntOrNull() == 501
    }

    private fun getEvent(name: String): TypeEvent {
        // first throws NoSuchElementException when no TypeEvent has a matching event string, so an
        // unrecognised page event raises instead of reaching the else branch in onEventPP.
        return TypeEvent.values().first { it.event == name }
    }

    /**
     * Example: after a DECLINE event closing yields RESULT_DECLINE; with no event yet (null,
     * mapped to UNKNOWN) or after START_PAY it yields RESULT_CANCELLED.
     */
    private fun getCodeClose(event: TypeEvent): Int {
        return when (event) {
            TypeEvent.DECLINE -> CoreActivity.RESULT_DECLINE
            TypeEvent.SUCCESS -> CoreActivity.RESULT_SUCCESS
            TypeEvent.ERROR -> CoreActivity.RESULT_FAILED
            else -> CoreActivity.RESULT_CANCELLED
        }
    }

    /**
     * inProgress is passed straight to the view, while the result code comes from the last page
     * event.
     */
    private fun closeEvent(inProgress: Boolean) {
        val code = getCodeClose(currentTypeEvent ?: TypeEvent.UNKNOWN)
        view?.closeScreen(inProgress, code)
    }
}
