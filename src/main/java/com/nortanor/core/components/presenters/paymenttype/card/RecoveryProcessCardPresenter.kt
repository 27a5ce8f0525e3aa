/*
 * Resumes a card payment that was already started, choosing how to continue from the status of the
 * payment entity given to the constructor. presentPaymentUI copies the URLs, sid, payment data and
 * callbacks from the setup object into base-class fields, shows the recovery layout with a
 * spinner, and applies theme and translations. It then routes by status: the 3DS-awaiting and
 * processing statuses both end in the base class's startCheckingResult polling, while a
 * clarification status hands the entity's clarification entities to the callback. The inherited
 * inProgress flag stops the flow from starting twice and is cleared when the close button is
 * pressed. Most other overrides only delegate to the base class.
 */
package com.nortanor.core.components.presenters.paymenttype.card

import android.app.Activity
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.nortanor.core.CoreAdditionalField
import com.nortanor.core.R
import com.nortanor.core.components.ThemeManager
import com.nortanor.core.components.interfaces.PaymentTypePresenterInterface
import com.nortanor.core.components.presenters.PaymentTypePresenterBase
import com.nortanor.core.components.presenters.PaymentTypePresenterSetupObject
import com.nortanor.core.components.tranlsation.TranslationsManager
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethodHelper
import com.nortanor.core.entities.status.PaymentEntity

class RecoveryProcessCardPresenter(private val paymentEntity: PaymentEntity?) :
    PaymentTypePresenterBase(),
    PaymentTypePresenterInterface {
    private var progressBar: ProgressBar? = null
    var showSaveCardOption = false

    companion object {
        private const val TITLE_TEXT_PAYMENT_IN_PROGRESS = "title_text_payment_in_progress"
    }

    override fun presentPaymentUI(setupObject: PaymentTypePresenterSetupObject) {
        super.presentPaymentUI(setupObject)
        this.apiURL = setupObject.apiURL
        this.socketURL = setupObject.socketURL
        this.sid = setupObject.sid
        // showSaveCardOption and, below, isRecovery are force-unwrapped, so the setup object must
        // carry non-null values for both or this throws.
        showSaveCardOption = setupObject.showSaveCardOption!!
        this.paymentInfo = setupObject.paymentData

        this.callback = setupObject.callbacks
        // The layout must be set before findViewById and setupTheme run, because they look up
        // progressBar, header and buttonCloseNavigation inside it.
        activity.setContentView(R.layout.core_recovery_3ds_layout)
        this.progressBar = findViewById(R.id.progressBar)
        this.progressBar?.visibility = View.VISIBLE

        setupTheme(activity)
        setupTranslations(activity)
        setupComponentUI()

        // Routing runs only when an entity was supplied and the setup marks this as a recovery;
        // inProgress keeps a second presentation from starting another status check.
        if (paymentEntity != null && setupObject.isRecovery!!) {
            if (!inProgress) {
                inProgress = true
                showPaymentProcess(paymentEntity.status)
            }
        }

        // Closing clears inProgress before cancel so a later presentation can start the flow
        // again; callback is force-unwrapped, so setupObject.callbacks must not have been null.
        activity.findViewById<View>(R.id.buttonCloseNavigation).setOnClickListener {
            inProgress = false
            cancel()
            callback!!.onClosePressed()
        }
    }

    private fun setupComponentUI() {
        findViewById<TextView>(R.id.awaitingMessage)?.let {
            it.text = TranslationsManager.getText(TITLE_TEXT_PAYMENT_IN_PROGRESS, activity.applicationContext)
        }
    }

    /**
     * Statuses other than these three leave the screen showing the spinner with no status check
     * started.
     */
    private fun showPaymentProcess(status: PaymentEntity.Status) {
        when (status) {
            PaymentEntity.Status.AWAITING_3DS_RESULT -> {
                web3dsFlow()
            }
            PaymentEntity.Status.PROCESSING -> {
                handleAPSFlow()
            }
            PaymentEntity.Status.AWAITING_CLARIFICATION -> {
                // paymentEntity is non-null here because showPaymentProcess is only reached from
                // the null-checked branch in presentPaymentUI.
                callback!!.paymentNeedsClarification(paymentEntity!!.clarificationEntities)
            }
            else -> {
            }
        }
    }

    /**
     * Both branches call startCheckingResult, so APS and non-APS payments end up polled the same
     * way.
     */
    private fun handleAPSFlow() {
        val typeMethod = SDKSupportedPaymentMethodHelper.getSDKSupportedPaymentMethod(paymentEntity!!.method)
        val isAPS = SDKSupportedPaymentMethodHelper.isAPS(typeMethod)

        if (isAPS) {
            noRedirectAPSFlow()
        } else {
            cardFLow()
        }
    }

    private fun web3dsFlow() {
        // Clears the inherited 3DS-shown flag before polling for the result, the same steps
        // onCascadeProceed takes.
        setIs3dsShow(false)
        startCheckingResult()
    }

    private fun cardFLow() {
        startCheckingResult()
    }

    private fun noRedirectAPSFlow() {
        startCheckingResult()
    }

    override fun isPresenting(): Boolean {
        return super.isPresenting()
    }

    override fun setupTheme(activity: Activity) {
        super.setupTheme(activity)

        val progressBar: ProgressBar? = activity.findViewById(R.id.progressBar)

        if (progressBar != null) {
            val color: Int = ThemeManager.getInstance().theme.primaryTintColor
            // MULTIPLY blends the theme's primary tint into the spinner's indeterminate drawable
            // instead of replacing its colour outright.
            progressBar.indeterminateDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        }

        val activityImageView: ImageView? = activity.findViewById(R.id.buttonCloseNavigation)
        if (activityImageView != null) {
            activityImageView.setColorFilter(
                ThemeManager.getInstance().theme.navigationBarItemsColor
            )
        }

        // The lookup is null-safe, so a layout without a header view is left unchanged.
        findViewById<View>(R.id.header)?.let { headerView ->
            headerView.setBackgroundColor(
                ThemeManager.getInstance().theme.navigationBarColor
            )
        }
    }

    override fun canProceedBackPress(): Boolean {
        return super.canProceedBackPress()
    }

    override fun startCheckingResult() {
        super.startCheckingResult()
    }

    override fun submitClarification(additionalFields: Array<CoreAdditionalField>) {
        super.submitClarification(additionalFields)

        // The base handling runs first, then the fields are sent for clarification.
        this.submitForClarification(additionalFields)
    }

    override fun onCascadeProceed() {
        this.setIs3dsShow(false)
        startCheckingResult()
    }

    override fun setupRecognizedFields(pan: String, month: Int, year: Int) {
        super.setupRecognizedFields(pan, month, year)
    }

    override fun proceedWithPayment() {
        super.proceedWithPayment()
    }

    override fun cancel() {
        super.cancel()
    }

    override fun is3dsShow(): Boolean {
        return super.is3dsShow()
    }

    override fun setIs3dsShow(isShow: Boolean) {
        super.setIs3dsShow(isShow)
    }
}
