/*
 * Presenter for payment types that complete without a redirect. It copies the setup object into
 * base-class state. It then either starts a new payment or, for a recovery, polls for updates with
 * the UI disabled. A new payment first shows additional fields when the callbacks ask for them.
 * Otherwise proceedWithPayment runs: Google Pay is handed to CoreActivity, and any other method is
 * built into an APS entity and sent with payWithAPS. A successful pay task starts polling, and a
 * failed one closes the activity with RESULT_FAILED.
 */
package com.nortanor.core.components.presenters.paymenttype.aps

import android.app.Activity
import android.content.Intent
import com.nortanor.core.CoreActivity
import com.nortanor.core.CoreAdditionalField
import com.nortanor.core.components.presenters.PaymentTypePresenterBase
import com.nortanor.core.components.presenters.PaymentTypePresenterSetupObject
import com.nortanor.core.entities.BaseResponse
import com.nortanor.core.entities.aps.APSEntityHelper
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod.TypeMethod

internal class PaymentTypeNonRedirectPresenter : PaymentTypePresenterBase(),
    PaymentTypeNonRedirectPresenterSetup.PaymentTypeNonRedirectPresenterSetupCallbacks {

    private var type: TypeMethod? = null
    private var paymentMethod: SDKSupportedPaymentMethod? = null
    private var paymentId: String? = null


    /**
     * setupObject.paymentData and isRecovery must be non-null, and callbacks must be non-null for
     * a new payment, because they are dereferenced with !!.
     */
    override fun presentPaymentUI(setupObject: PaymentTypePresenterSetupObject) {
        super.presentPaymentUI(setupObject)
        setIsPresenting(false)
        type = setupObject.typeMethod
        callback = setupObject.callbacks
        apiURL = setupObject.apiURL
        socketURL = setupObject.socketURL
        sid = setupObject.sid
        paymentInfo = setupObject.paymentData
        activity = setupObject.activity
        paymentMethod = setupObject.paymentMethod
        paymentId = paymentInfo!!.paymentId
        inProgress = setupObject.isRecovery!!
        paymentInfo = setupObject.paymentData
        setupAction(activity)
        // isBigcFlow is later passed along with the clarification fields in submitClarification.
        if (type == TypeMethod.BIGC) isBigcFlow = true
        // A recovered session skips input and only polls for updates, with the UI and the pay
        // button disabled.
        when (inProgress) {
            false -> {
                if (callback!!.needToShowAdditionalFields()) {
                    callback!!.showAdditionalFields()
                } else {
                    proceedWithPayment()
                }
            }

            else -> {
                startCheckUpdateTask()
                disableUI(true)
                if (payButton != null) {
                    payButton!!.setDisable(true)
                }
            }
        }
    }

    override fun setupTranslations(activity: Activity) {
        super.setupTranslations(activity)
    }

    override fun setupTheme(activity: Activity) {
        super.setupTheme(activity)
    }

    override fun submitClarification(additionalFields: Array<CoreAdditionalField>) {
        super.submitClarification(additionalFields)
        submitForClarification(additionalFields, isBigcFlow)
    }

    override fun proceedWithPayment() {
        // These fields feed the APS entity below. callback must be set, so this only works after
        // presentPaymentUI.
        val additionalFields = callback!!.additionalFieldsToSend
        if (paymentMethod != null) {
            // Google Pay sets inProgress and returns, and the flow continues in
            // CoreActivity.showGooglePay. The cast requires the activity to be a CoreActivity.
            if (paymentMethod?.method == SDKSupportedPaymentMethod.TypeMethod.GOOGLE_PAY) {
                inProgress = true
                (activity as CoreActivity).showGooglePay()
                return
            }
        }
        if (paymentMethod != null) {
            inProgress = true
            // A missing sid or paymentId becomes an empty string. If no entity comes back, no
            // request is sent and inProgress stays true.
            val entityAPS = APSEntityHelper.getAPSEntity(
                sid ?: "",
                paymentId ?: "",
                additionalFields,
                paymentMethod!!
            )
            if (entityAPS != null) {
                payWithAPS(entityAPS)
            }
        }
    }

    override fun successTask(response: BaseResponse?) {
        super.successTask(response)
        // Polling starts only after the base success handling.
        startCheckUpdateTask()
    }

    /**
     * Does not call the base handling. The activity closes with RESULT_FAILED and the message
     * under DATA_INTENT_EXTRA_ERROR, even when the message is null.
     */
    override fun errorPayTask(errorMessage: String?) {
        val dataIntent = Intent()
        dataIntent.putExtra(
            CoreActivity.DATA_INTENT_EXTRA_ERROR, errorMessage
        )
        activity.setResult(CoreActivity.RESULT_FAILED, dataIntent)
        activity.finish()
    }

    companion object {
        private const val NETWORK_EXCEPTION_MESSAGE = "message_internet_connection_error"
    }
}
