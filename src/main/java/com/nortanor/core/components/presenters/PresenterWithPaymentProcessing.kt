/*
 * Runs card and APS payments for a payment screen and turns their outcomes into calls on
 * PaymentTypePresenterCallbacks. A card payment goes pay → PayTask, and a SaleResponse from it is
 * stored and starts startCheckSocket. That starts a CheckStatusForPaymentProceedTask poll and,
 * when a socket URL is set, a websocket for the same sale. Poll results are mapped by group status
 * to success, failure, clarification, 3-D Secure or cascade handling, and submitForClarification
 * restarts the same checking. The tasks share the waitingForStatus, forceStopped and flow-flag
 * fields, so sid, paymentInfo, callback and apiURL must be set before a payment starts; sid and
 * paymentInfo are force-unwrapped.
 */
package com.nortanor.core.components.presenters

import android.view.View
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.nortanor.core.CoreActivity
import com.nortanor.core.CoreAdditionalField
import com.nortanor.core.CorePaymentInfo
import com.nortanor.core.api.ApiModule
import com.nortanor.core.api.resolverkt.CoreNetworkException
import com.nortanor.core.components.CoreAlertDialog
import com.nortanor.core.components.CoreUtils
import com.nortanor.core.components.customelements.CorePayButton
import com.nortanor.core.components.d3s.AcsEntity
import com.nortanor.core.components.d3s.Core3dsActivity
import com.nortanor.core.components.interfaces.PaymentTypePresenterCallbacks
import com.nortanor.core.components.presenters.paymenttype.card.interfaces.CheckStatusTaskCallbacks
import com.nortanor.core.components.presenters.paymenttype.card.interfaces.ClarificationTaskCallbacks
import com.nortanor.core.components.presenters.paymenttype.card.interfaces.EchoWebSocketListenerCallbacks
import com.nortanor.core.components.presenters.paymenttype.card.interfaces.PayTaskCallbacks
import com.nortanor.core.components.tasks.APSPayTask
import com.nortanor.core.components.tasks.CheckStatusForPaymentProceedTask
import com.nortanor.core.components.tasks.ClarificationTask
import com.nortanor.core.components.tasks.EchoWebSocketListener
import com.nortanor.core.components.tasks.PayTask
import com.nortanor.core.components.tranlsation.TranslationsManager
import com.nortanor.core.entities.BaseResponse
import com.nortanor.core.entities.aps.APSBase
import com.nortanor.core.entities.aps.noredirect.NoRedirectAPSBase
import com.nortanor.core.entities.card.CardEntityBase
import com.nortanor.core.entities.card.SaleResponse
import com.nortanor.core.entities.customer.CustomerEntity
import com.nortanor.core.entities.init.SavedAccountEntity
import com.nortanor.core.entities.status.Method
import com.nortanor.core.entities.status.PaymentEntity
import com.nortanor.core.entities.status.StatusResponse
import kotlin.jvm.JvmField
import okhttp3.OkHttpClient
import okhttp3.Request

open class PresenterWithPaymentProcessing : CoreBasePresenter() {
    @JvmField
    protected var paymentInfo: CorePaymentInfo? = null
    @JvmField
    protected var savedAccountEntity: SavedAccountEntity? = null
    @JvmField
    protected var sid: String? = null
    @JvmField
    protected var inProgress: Boolean = false
    private var currentStatusForPaymentProceedTask: CheckStatusForPaymentProceedTask? = null
    @JvmField
    protected var isBigcFlow: Boolean = false
    private var lastSaleResponse: SaleResponse? = null

    /**
     * Stores the flow flags read by later poll results and re-arms both guards, so a fresh check
     * is accepted even after cancelStatus. The websocket opens only when a SaleResponse has been
     * stored and socketURL is non-empty; after clarification the stored sale from the earlier pay
     * call is reused.
     */
    fun startCheckSocket(is3dsShow: Boolean, isBigcFlow: Boolean, isWasCascading: Boolean) {
        this.is3dsShow = is3dsShow
        this.isWasCascading = isWasCascading
        this.isBigcFlow = isBigcFlow
        waitingForStatus = true
        forceStopped = false
        startCheckUpdateTask()
        val saleResponse = lastSaleResponse
        val socketURL = socketURL
        if (saleResponse != null && socketURL != null && socketURL.isNotEmpty()) {
            startCheckSocket(saleResponse.projectid, saleResponse.paymentid, saleResponse.requestid)
        }
    }

    /**
     * Each call creates its own OkHttpClient and opens one socket, tagged with the sale's request,
     * project and payment ids.
     */
    private fun startCheckSocket(projectId: Int, paymentId: String, requestId: String) {
        val url = socketURL
        if (url != null) {
            val request = Request.Builder()
                .url(url)
                .build()

            val listener = EchoWebSocketListener(
                requestId,
                projectId,
                paymentId,
                object : EchoWebSocketListenerCallbacks {
                    override fun onSuccess() {
                    }

                    override fun onError() {
                    }
                })
            val client = OkHttpClient()
            client.newWebSocket(request, listener)
        }
    }

    /**
     * Lets only the first successful status result be acted on; onSuccess clears it and
     * startCheckSocket sets it again.
     */
    private var waitingForStatus = true
    /**
     * Setting forceStopped makes later startCheckUpdateTask calls return at once, and a pending
     * PayTask success skips checking unless its onPreExecute has already run.
     */
    fun cancelStatus() {
        forceStopped = true
        currentStatusForPaymentProceedTask?.cancel(true)
    }

    @Throws(Throwable::class)
    protected fun finalize() {

    }

    private var forceStopped = false
    /**
     * At most one poll runs at a time because any earlier task is cancelled first; sid!! throws if
     * no session id was set.
     */
    protected fun startCheckUpdateTask() {
        if (forceStopped) return
        if (currentStatusForPaymentProceedTask != null) currentStatusForPaymentProceedTask!!.cancel(
            true
        )
        currentStatusForPaymentProceedTask =
            CheckStatusForPaymentProceedTask(this.sid!!, ApiModule(apiURL), is3dsShow, isBigcFlow, isWasCascading, object :
                CheckStatusTaskCallbacks {
                override fun onPreExecute() {
                }

                override fun onSuccess(result: StatusResponse) {
                    // waitingForStatus is cleared before the status is examined, so a status
                    // matched by no branch still ends handling. A PROSESSING result outside the
                    // BigC flow, for example, reports nothing, and later results are ignored until
                    // the next startCheckSocket.
                    if (!waitingForStatus) return
                    inProgress = false
                    waitingForStatus = false
                    // FAIL reports "Unknown error", while DECLINE and TRY_AGAIN both report
                    // "decline". A CLARIFICATION result with null clarification entities reports
                    // nothing.
                    when (result.payment.groupStatus) {
                        PaymentEntity.GroupStatus.SUCCESS -> this@PresenterWithPaymentProcessing.callback!!.paymentResultWithSuccess(
                            result.payment
                        )
                        PaymentEntity.GroupStatus.FAIL -> this@PresenterWithPaymentProcessing.callback!!.paymentFailedWithError(
                            "Unknown error",
                            result.payment
                        )
                        PaymentEntity.GroupStatus.DECLINE,
                        PaymentEntity.GroupStatus.TRY_AGAIN -> this@PresenterWithPaymentProcessing.callback!!.paymentFailedWithError(
                            "decline",
                            result.payment
                        )
                        PaymentEntity.GroupStatus.CLARIFICATION -> result.payment.clarificationEntities?.let {
                            this@PresenterWithPaymentProcessing.callback!!.paymentNeedsClarification(it)
                        }
                        // PROSESSING counts as success only in the BigC flow.
                        PaymentEntity.GroupStatus.PROSESSING -> if (isBigcFlow) {
                            this@PresenterWithPaymentProcessing.callback!!.paymentResultWithSuccess(
                                result.payment
                            )
                        }
                        PaymentEntity.GroupStatus.D3S -> {
                            // Cascade with redirect runs onCascadeProceed on the UI thread only
                            // when this check was not already started after a cascade; otherwise
                            // the ACS data, if present, opens 3-D Secure.
                            if (result.payment.cascadingWithRedirect && !isWasCascading) {
                                activity.runOnUiThread { this@PresenterWithPaymentProcessing.onCascadeProceed() }

                            } else {
                                result.payment.acs?.let { handle3ds(it) }
                            }
                        }
                        else -> {
                        }
                    }
                }

                // Only non-network errors are shown, and only while the network is available or
                // there is no activity; network errors are dropped here, and a null message shows
                // nothing.
                override fun onError(e: Exception) {
                    if (e !is CoreNetworkException &&
                        (activity == null || CoreUtils.isNetworkAvailable(activity.applicationContext))
                    ) {
                        showAlert(e.localizedMessage ?: return)
                    }
                }

                // runOnUiThread forwards to the open hook of the same name.
                override fun showLoadingScreen(msg: String) {
                    this@PresenterWithPaymentProcessing.activity.runOnUiThread {
                        this@PresenterWithPaymentProcessing.showLoadingScreen(msg)
                    }
                }

                override fun showPage(url: String, payload: JsonObject, method: Method) {
                    activity.runOnUiThread {
                        this@PresenterWithPaymentProcessing.showUrl(
                            url,
                            payload,
                            method
                        )
                    }
                }

                // The array payload is not passed on; showUrl receives null for it.
                override fun showPage(url: String, payload: JsonArray, method: Method) {
                    activity.runOnUiThread {
                        this@PresenterWithPaymentProcessing.showUrl(
                            url,
                            null,
                            method
                        )
                    }
                }
            })

        currentStatusForPaymentProceedTask!!.execute()
    }
    private var is3dsShow = false
    private var isWasCascading = false

    /**
     * No-op hook for subclasses, called for cascade with redirect.
     */
    open fun onCascadeProceed(){
        
    }

    /**
     * View hooks that do nothing by default; the status callbacks forward to them on the UI
     * thread.
     */
    protected open fun showLoadingScreen(msg: String?) {}
    protected open fun showUrl(url: String?, payload: JsonObject?, method: Method?) {}

    /**
     * Opens the 3-D Secure screen with the ACS URL, MD, PaReq and term URL; its result comes back
     * to the activity under CoreActivity.ACS_REQUEST_CODE.
     */
    internal fun handle3ds(params: AcsEntity) {
        val intent = Core3dsActivity.startIntent(
            activity,
            params.acsUrl,
            params.md,
            params.paReq,
            params.termUrl
        )
        activity.startActivityForResult(intent, CoreActivity.ACS_REQUEST_CODE)
    }

    /**
     * The cancel button reports the error through errorPayTask and then dismisses the shared
     * dialog. Given a retry, a try-again button dismisses it and runs the retry.
     */
    private fun showAlert(errorMessage: String, retry: (() -> Unit)? = null) {
        val cancel = TranslationsManager.getText("button_cancel", activity)
        val onCancel = View.OnClickListener {
            errorPayTask(errorMessage)
            CoreAlertDialog.alertDialog.dismiss()
        }
        CoreAlertDialog.showAlertDialog(
            activity,
            null,
            errorMessage,
            retry?.let { TranslationsManager.getText("button_try_again", activity) },
            cancel,
            false,
            View.OnClickListener {
                CoreAlertDialog.alertDialog.dismiss()
                retry?.invoke()
            },
            onCancel,
            null
        )
    }

    /**
     * errorPayTask runs from the cancel button of every alert; successTask runs on each APS
     * success.
     */
    protected open fun errorPayTask(errorMessage: String?) {}
    protected open fun successTask(result: BaseResponse?) {}

    /**
     * Last APS request sent, kept so the connection alert's try-again can resend it.
     */
    var apsDataForAlertDialogActions: APSBase? = null


    @JvmField
    protected var callback: PaymentTypePresenterCallbacks? = null
    /**
     * A null or empty socketURL means status is tracked by polling only; apiURL builds a new
     * ApiModule for every task.
     */
    @JvmField
    protected var socketURL: String? = null
    @JvmField
    protected var apiURL: String? = null
    /**
     * Its loading state is turned off here only after a NoRedirectAPSBase success.
     */
    @JvmField
    var payButton: CorePayButton? = null

    /**
     * Whether the clarification request succeeds or fails, status checking restarts with the given
     * flags, each defaulting to false.
     */
    protected fun submitForClarification(
        clarificationFields: Array<CoreAdditionalField>?,
        isBigcFlow: Boolean = false,
        is3dsShow: Boolean = false,
        isWasCascading: Boolean = false
    ) {
        val task =
            ClarificationTask(
                clarificationFields,
                sid,
                ApiModule(apiURL),
                object : ClarificationTaskCallbacks {
                    override fun onSuccess() {
                        this@PresenterWithPaymentProcessing.startCheckSocket(
                            is3dsShow,
                            isBigcFlow,
                            isWasCascading
                        )
                    }


                    override fun onError(exception: Exception) {
                        this@PresenterWithPaymentProcessing.startCheckSocket(
                            is3dsShow,
                            isBigcFlow,
                            isWasCascading
                        )
                    }
                })
        task.execute()
    }

    protected open fun disableUI(disabled: Boolean) {}

    protected fun payWithAPS(paymentAPS: APSBase) {
        // Receipt data is copied only when non-empty, so an empty value leaves the APS object's
        // own field in place; paymentInfo must be set.
        if (paymentInfo!!.receiptData != null && paymentInfo!!.receiptData!!.isNotEmpty()) paymentAPS.receiptData =
            paymentInfo!!.receiptData
        apsDataForAlertDialogActions = paymentAPS

        val task =
            APSPayTask(paymentAPS, ApiModule(apiURL), object : PayTaskCallbacks {
                override fun onPreExecute() {
                }

                override fun onSuccess(result: BaseResponse) {
                    // Only no-redirect APS payments re-enable the UI and stop the button spinner
                    // here; other types leave that to successTask.
                    if (paymentAPS is NoRedirectAPSBase) {
                        this@PresenterWithPaymentProcessing.disableUI(false)
                        payButton?.showLoading(false)
                    }
                    successTask(result)
                }

                override fun onError(exception: Exception) {
                    // Network errors, or errors raised while offline, show the connection alert,
                    // whose try-again button resends the stored APS request. Other errors show an
                    // alert.
                    if (exception !is CoreNetworkException &&
                        (activity == null || CoreUtils.isNetworkAvailable(activity.applicationContext))
                    ) {
                        showAlert(exception.localizedMessage ?: return)
                    } else showAlert(TranslationsManager.getText(NETWORK_EXCEPTION_MESSAGE, activity)) {
                        // Resends the stored request, which is paymentAPS unless a later
                        // payWithAPS call replaced it.
                        this@PresenterWithPaymentProcessing.payWithAPS(apsDataForAlertDialogActions!!)
                    }
                }
            })
        task.execute()
    }

    /**
     * Last card passed to pay, kept so the connection alert's try-again can resend it; it may be
     * null.
     */
    var cardDataForAlertDialogActions: CardEntityBase? = null

    /**
     * inProgress stays true until a status result arrives. CustomerEntity reads the callback's
     * additional fields, so callback and paymentInfo must both be set.
     */
    protected fun pay(card: CardEntityBase?) {
        cardDataForAlertDialogActions = card
        inProgress = true
        val task = PayTask(card,
            paymentInfo!!.coreRecurrentInfo,
            paymentInfo!!.coreRecipientInfo,
            CustomerEntity(callback!!.additionalFieldsToSend),
            sid,
            paymentInfo!!.paymentId,
            paymentInfo!!.receiptData,
            paymentInfo!!.actionType,
            ApiModule(apiURL),
            object : PayTaskCallbacks {
                override fun onPreExecute() {
                    // Clears a stop left by cancelStatus from an earlier attempt, so this
                    // payment's result can start checking.
                    forceStopped = false
                }

                override fun onSuccess(result: BaseResponse) {
                    // Responses other than SaleResponse are ignored. Checking starts with the 3DS,
                    // BigC and cascading flags all false, so a PROSESSING status here reports
                    // nothing.
                    if (result is SaleResponse) {
                        lastSaleResponse = result
                        if (!forceStopped) startCheckSocket(
                            false,
                            false,
                            false
                        )
                    }
                }

                override fun onError(exception: Exception) {
                    // Network errors, or errors raised while offline, show the connection alert,
                    // whose try-again button resends the stored card. Other errors show an alert.
                    if (exception !is CoreNetworkException &&
                        (activity == null || CoreUtils.isNetworkAvailable(activity.applicationContext))
                    ) {
                        showAlert(exception.localizedMessage ?: return)
                    } else showAlert(TranslationsManager.getText(NETWORK_EXCEPTION_MESSAGE, activity)) {
                        // Resends the stored card rather than the argument captured by this
                        // closure.
                        this@PresenterWithPaymentProcessing.pay(cardDataForAlertDialogActions)
                    }
                }
            })
        task.execute()
    }

    companion object {
        /**
         * Translation key for the alert text shown on network errors.
         */
        private const val NETWORK_EXCEPTION_MESSAGE = "message_internet_connection_error"
    }
}
