/*
 * Wraps two AsyncTask-based network calls, a SaleTask that posts a GPRequest and a
 * FinalStatusPaymentTask run with a sid, and turns their results into optional Kotlin lambdas. The
 * provider registers itself as the callback of each task it creates. It forwards every success or
 * error to the matching lambda and drops it when that lambda is null. Set the lambdas before
 * calling sale or startCheckStatus.
 */
package com.nortanor.core.service

import android.app.Activity
import android.os.AsyncTask
import com.nortanor.core.api.ApiModule
import com.nortanor.core.api.resolverkt.CoreApiException
import com.nortanor.core.api.tasks.PaymentCallback
import com.nortanor.core.api.tasks.SaleTask
import com.nortanor.core.components.presenters.paymenttype.card.interfaces.CheckStatusSimpleCallback
import com.nortanor.core.components.tasks.FinalStatusPaymentTask
import com.nortanor.core.entities.status.StatusResponse

class GooglePayProvider(private val apiModule: ApiModule, private val activity: Activity) : PaymentCallback<GPResponse>, CheckStatusSimpleCallback {

    /**
     * Tasks are created up front so that stopNetwork has a valid status to check even before any
     * call is made.
     */
    private var gpPaymentTask = SaleTask<GPResponse>(apiModule)
    private var gpStatusTask = FinalStatusPaymentTask(apiModule, activity)

    var onSuccessPayment: ((GPResponse) -> Unit)? = null
    var onErrorPayment: ((java.lang.Exception) -> Unit)? = null
    var onSuccessStatusResponse: ((StatusResponse?) -> Unit)? = null
    var onErrorStatusResponse: ((CoreApiException?) -> Unit)? = null

    init {
        gpPaymentTask.callbacks = this
        gpStatusTask.setCallback(this)
    }

    fun stopNetwork() {
        // Only pending or running tasks are cancelled. cancel(false) does not interrupt work
        // already in progress.
        if (gpPaymentTask.status == AsyncTask.Status.RUNNING || gpPaymentTask.status == AsyncTask.Status.PENDING) {
            gpPaymentTask.cancel(false)
        }
        if (gpStatusTask.status == AsyncTask.Status.RUNNING || gpStatusTask.status == AsyncTask.Status.PENDING) {
            gpStatusTask.cancel(false)
        }
    }

    internal fun sale(request: GPRequest) {
        // An AsyncTask can execute only once, so each sale builds a fresh task and registers the
        // callback again before calling execute.
        gpPaymentTask = SaleTask(apiModule)
        gpPaymentTask.callbacks = this
        gpPaymentTask.setupPaymentObject(request)
        gpPaymentTask.execute()
    }

    fun startCheckStatus(sid: String) {
        // A new task is needed for the same single-execution reason as in sale.
        gpStatusTask = FinalStatusPaymentTask(apiModule, activity)
        gpStatusTask.setCallback(this)
        gpStatusTask.execute(sid)
    }

    override fun onSuccess(response: GPResponse) {
        onSuccessPayment?.invoke(response)
    }

    override fun onPaymentError(error: java.lang.Exception) {
        onErrorPayment?.invoke(error)
    }

    override fun onSuccess(response: StatusResponse?) {
        onSuccessStatusResponse?.invoke(response)
    }

    // Errors that are not CoreApiException are reported as null
    override fun onError(e: java.lang.Exception?) {
        onErrorStatusResponse?.invoke(e as? CoreApiException)
    }
}
