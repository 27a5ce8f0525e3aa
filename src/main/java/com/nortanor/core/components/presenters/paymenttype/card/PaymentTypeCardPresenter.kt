/*
 * Runs the card-entry payment screen. presentPaymentUI copies endpoints, callbacks and payment
 * data from the setup object, builds card-type managers from the server's card types and inflates
 * the layout. It then hands view wiring, theming and validation to PaymentTypeCardPresenterSetup
 * and PaymentTypeCardPresenterActions, which read and write this presenter's internal fields. A
 * pay press goes to a cascade retry, to additional fields, or to proceedWithPayment, which builds
 * a CardEntity and calls pay. The fields pan, holder, cvv, isSaveCard, monthSelected and
 * yearSelected carry entries into the views through handleStateRestore, so presentPaymentUI must
 * run before the other methods.
 */
package com.nortanor.core.components.presenters.paymenttype.card

import android.app.Activity
import android.content.Intent
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import com.nortanor.core.BuildConfig
import com.nortanor.core.CoreActivity
import com.nortanor.core.CoreAdditionalField
import com.nortanor.core.CorePaymentInfo
import com.nortanor.core.R
import com.nortanor.core.components.CoreAlertDialog
import com.nortanor.core.components.CoreUtils
import com.nortanor.core.components.ServerCardTypeManager
import com.nortanor.core.components.ThemeManager
import com.nortanor.core.components.interfaces.PaymentTypePresenterCallbacks
import com.nortanor.core.components.interfaces.PaymentTypePresenterInterface
import com.nortanor.core.components.keyboard.keyboard.CustomKeyboardView
import com.nortanor.core.components.presenters.CoreBasePresenter
import com.nortanor.core.components.presenters.PaymentTypePresenterBase
import com.nortanor.core.components.presenters.PaymentTypePresenterSetupObject
import com.nortanor.core.components.tranlsation.TranslationsManager
import com.nortanor.core.entities.card.CardEntity
import com.nortanor.core.entities.paymentmethod.CardType
import com.nortanor.core.entities.paymentmethod.CardTypeDefinition

/**
 * Card form presenter; showBackButton is a var because onCascadeProceed switches it off, and
 * canProceedBackPress returns its current value.
 */
class PaymentTypeCardPresenter(
    private var showBackButton: Boolean
) : PaymentTypePresenterBase(), PaymentTypePresenterInterface {

    /**
     * States passed to setBottomView for the line and error text under a field: EDIT while the
     * field has focus, then DEFAULT or ERROR when focus leaves, depending on cardHelper's check
     * for that field.
     */
    enum class BottomViewType {
        ERROR,
        EDIT,
        DEFAULT
    }

    /**
     * Built from every server card type; used only to name the detected type in the wrong-type
     * message.
     */
    internal var allCardTypesManager: ServerCardTypeManager? = null
    /**
     * Built from only those server types whose type code matches a name in logoCardTypes, so it
     * recognises just the types that are shown as logos.
     */
    internal var cardTypeManager: ServerCardTypeManager? = null

    internal var cardPan: EditText? = null
    internal var cardHolder: EditText? = null
    internal var cardCvv: EditText? = null
    internal var cardDate: TextView? = null

    internal var errorCardNumber: TextView? = null
    internal var errorHolder: TextView? = null
    internal var errorCVV: TextView? = null

    internal var textViewTitle: TextView? = null

    // buttons
    private var buttonInformation: ImageView? = null
    internal var switchSaveCard: Switch? = null

    // layouts
    internal var core_card: RelativeLayout? = null
    internal var relativeLayoutCVV: RelativeLayout? = null
    internal var relativeLayoutExpiry: RelativeLayout? = null
    internal var imgViewBack: ImageView? = null
    internal var imageViewInfo: ImageView? = null
    internal var imageViewCvv: ImageView? = null
    internal var cardPanIcon: ImageView? = null
    internal var imageViewCamera: ImageView? = null
    internal var viewBottomPan: View? = null
    internal var viewBottomHolder: View? = null
    internal var viewBottomCVV: View? = null
    internal var layoutCardViewTypes: LinearLayout? = null
    internal var layoutSaveCards: LinearLayout? = null
    internal var linearLayoutMaximumWidth: LinearLayout? = null
    internal var keyboard: CustomKeyboardView? = null
    private var scrollViewContainer: ScrollView? = null

    /**
     * Screen density from display metrics, handed to the setup helpers so they can size views in
     * pixels.
     */
    private var density: Float = 0.toFloat()
    private var actionType: CorePaymentInfo.ActionType? = null
    /**
     * Falls back to false when the setup object leaves the option null.
     */
    internal var showSaveCardOption = false
    internal var cardHelper: CardHelper? = null
    internal var cascadeInfoTV: TextView? = null

    // additional
    internal var yearSelected: String = ""
    internal var monthSelected: String = ""
    internal var pan: String = ""
    internal var holder: String = ""
    internal var cvv: String = ""
    /**
     * Written into switchSaveCard by handleStateRestore, then reset to false.
     */
    internal var isSaveCard: Boolean = false
    internal var textViewVatInfo: TextView? = null

    /**
     * Kept so showErrorMessage and disableUI can read the method's card types and the
     * secure-keyboard flag after setup.
     */
    internal var setupObject: PaymentTypePresenterSetupObject? = null
    internal var cardTypes: List<CardTypeDefinition>? = null

    /**
     * The order matters: card managers are built before the views, setContentView comes before
     * setupOutlets so lookups find the new layout, and restore runs before setupCard and the
     * listeners.
     */
    override fun presentPaymentUI(setupObject: PaymentTypePresenterSetupObject) {
        super.presentPaymentUI(setupObject)

        this.apiURL = setupObject.apiURL
        this.socketURL = setupObject.socketURL
        this.sid = setupObject.sid

        this.showSaveCardOption = setupObject.showSaveCardOption ?: false
        this.paymentInfo = setupObject.paymentData
        this.callback = setupObject.callbacks

        this.density = activity.resources.displayMetrics.density
        this.actionType = setupObject.paymentData?.actionType

        this.setupObject = setupObject

        // The cascading flag is set only when cascadingWithRedirect is exactly true; a null value
        // counts as false.
        setupObject.paymentEntity?.let {
            this.setIsWasCascading(it.cascadingWithRedirect == true)
        }

        // Both managers stay null when the server list is empty, and showErrorMessage then treats
        // every number as not accepted.
        if (setupObject.paymentMethod?.paymentMethod?.cardTypes?.isNotEmpty() == true) {
            allCardTypesManager =
                setupObject.paymentMethod?.paymentMethod?.cardTypes?.let {
                    ServerCardTypeManager(
                        it,
                        true
                    )
                }

            // Example: server types A, B and C with logos named after A and B leave two
            // definitions, so C is not recognised by cardTypeManager.
            cardTypes =
                setupObject.paymentMethod?.paymentMethod?.cardTypes?.filter { value ->
                    setupObject.logoCardTypes.any { it.name == value.type.code }
                }
            cardTypes?.let {
                cardTypeManager = ServerCardTypeManager(
                    it,
                    true
                )
            }
        }

        // views
        activity.setContentView(R.layout.core_activity)
        setupOutlets()
        setupTheme(activity)
        setupTranslations(activity)
        setupMaximumWidth(activity)
        callback?.let { setupActions(it) }
        paymentInfo?.let { PaymentTypeCardPresenterSetup.setupUI(this, showBackButton, it) }
        // The date field is filled first; handleStateRestore may then overwrite it with the
        // restored month and year.
        PaymentTypeCardPresenterActions.updateDateField(this)
        handleStateRestore()

        // setup card
        PaymentTypeCardPresenterSetup.setupCard(this)

        setupPayButton()
        // The secure keyboard and the focus-based validation are alternatives: the focus listeners
        // are installed only when the secure keyboard is off.
        if (setupObject.viewModel?.isSecureKeyboardEnabled == true) {
            PaymentTypeCardPresenterSetup.setupCustomKeyboards(
                presenter = this,
                density = density
            )
        } else {
            setupValidationForFields(
                cardPan,
                cardHolder,
                cardCvv
            )
        }

        paymentInfo?.let {
            PaymentTypeCardPresenterSetup.setupSaveCardButton(this, it)
        }

        PaymentTypeCardPresenterSetup.setupCVVButton(this)
        setupObject.secureLogo?.let {
            PaymentTypeCardPresenterSetup.setupSecureLogo(
                this,
                it
            )
        }
        PaymentTypeCardPresenterSetup.setupCardTypes(
            this,
            setupObject.logoCardTypes,
            density,
            CoreBasePresenter.MAXIMUM_SCREEN_WIDTH
        )

        // Runs one validity check once all fields and listeners exist; the !! throws if no earlier
        // setup call assigned cardHelper.
        cardHelper!!.checkValidityForListener()

        // fill card data if have recovery payment
        if (setupObject.isRecovery == true && setupObject.paymentEntity != null) {
            setupObject.paymentEntity?.apply {
                pan = this.account.number
                holder = this.account.cardHolder
                cvv = "000"
                cardPan?.setText(pan)
                cardHolder?.setText(holder)
                cardCvv?.setText(cvv)

                val month = this.account.month
                val year = this.account.year
                cardDate?.text = "$month/${year.subSequence(2, 4)}"
                disableUI(true)
            }
        }

        // This flavor check compares the build flavor string. VAT text is shown only when the
        // method asks for it and the action is neither Tokenize nor Verify.
        val isODT =
            BuildConfig.FLAVOR == "odt"
        if (isODT) {
            val showVatInfo = setupObject.paymentMethod?.paymentMethod?.isShowVatInfo ?: false
            if (showVatInfo) {
                if (paymentInfo?.actionType != CorePaymentInfo.ActionType.Tokenize &&
                    paymentInfo?.actionType != CorePaymentInfo.ActionType.Verify
                ) {
                    textViewVatInfo?.visibility = View.VISIBLE
                    textViewVatInfo?.text = TranslationsManager.getText(
                        "vat_included",
                        activity
                    )
                }
            }
        }

        // cascade view
        cascadeInfoTV?.visibility = if (isWasCascading()) View.VISIBLE else View.GONE

        // A screen that opens in cascade mode tints the camera with the disabled colour, enables
        // the pay button and switches to the cascade title through onCascadeProceed.
        if (isWasCascading()) {
            imageViewCamera?.setColorFilter(ThemeManager.getInstance().theme.actionButtonDisableBackgroundColor)
            payButton?.setDisable(false)
            onCascadeProceed()
        }
    }

    /**
     * Replaces the focus listener of each non-null field. Every focus change first refreshes the
     * card-number message, then updates only the bottom view of the field that changed, which is
     * matched by identity. A null cardHelper counts as invalid, so blur shows ERROR.
     */
    private fun setupValidationForFields(vararg editTextFields: EditText?) {
        for (editTextField in editTextFields) {
            editTextField?.let {
                it.onFocusChangeListener = View.OnFocusChangeListener { _, focused ->
                    showErrorMessage()
                    if (editTextField === cardPan) {
                        if (focused) {
                            PaymentTypeCardPresenterSetup.setBottomView(
                                density,
                                viewBottomPan,
                                errorCardNumber,
                                BottomViewType.EDIT
                            )
                        } else {
                            PaymentTypeCardPresenterSetup.setBottomView(
                                density,
                                viewBottomPan,
                                errorCardNumber,
                                if (cardHelper?.isPanValid() == true) BottomViewType.DEFAULT else BottomViewType.ERROR
                            )
                        }
                    }

                    if (editTextField === cardHolder) {
                        if (focused) {
                            PaymentTypeCardPresenterSetup.setBottomView(
                                density,
                                viewBottomHolder,
                                errorHolder,
                                BottomViewType.EDIT
                            )
                        } else {
                            PaymentTypeCardPresenterSetup.setBottomView(
                                density, viewBottomHolder, errorHolder,
                                if ((cardHelper?.isHolderValid() == true)) BottomViewType.DEFAULT else BottomViewType.ERROR
                            )
                        }
                    }

                    if (editTextField === cardCvv) {
                        if (focused) {
                            PaymentTypeCardPresenterSetup.setBottomView(density, viewBottomCVV, errorCVV, BottomViewType.EDIT)
                        } else {
                            PaymentTypeCardPresenterSetup.setBottomView(
                                density, viewBottomCVV, errorCVV,
                                if ((cardHelper?.isCvvValid() == true)) BottomViewType.DEFAULT else BottomViewType.ERROR
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The number is accepted when the definition that cardTypeManager finds for the current text
     * equals one of the filtered server types. An unaccepted, non-empty number with a known logo
     * is measured without spaces and asterisks. A length outside the logo's min and max gives the
     * generic message. A length inside that range gives the wrong-type message, naming the type
     * through allCardTypesManager or falling back to the default title. Every other case gives the
     * generic message.
     */
    private fun showErrorMessage() {
        val allAvailableCardTypes =
            setupObject?.let {
                if (it.paymentMethod?.paymentMethod?.cardTypes?.isNotEmpty() == true) {
                    setupObject?.paymentMethod?.paymentMethod?.cardTypes?.filter { value ->
                        it.logoCardTypes.any { it.name == value.type.code }
                    }
                } else null
            }
        val isAcceptedCardType =
            allAvailableCardTypes?.any { it == cardTypeManager?.getCardTypeDefinition("${cardPan?.text}") }
                ?: false
        val isEmptyInput = "${cardPan?.text}".isEmpty()
        // The view is looked up by id on each call; this local hides the field of the same name.
        val errorCardNumber = activity.findViewById<TextView>(R.id.errorCardNumber)
        val currentCardLogo = CardFieldParamsLogo.getByNumber("${cardPan?.text}", false)
        // Matches a double-bracketed placeholder; the greedy .+ spans from the first "[[" to the
        // last "]]".
        val regex = Regex("\\[\\[.+]]")
        errorCardNumber?.let {
            val text =
                if (!isAcceptedCardType && !isEmptyInput && currentCardLogo != CardFieldParamsLogo.DEFAULT) {
                    // Example: with a logo minLength of 13, "4111 1111" strips to 8 characters and
                    // gets the generic card-number message.
                    if ("${cardPan?.text}".replace(" ", "").replace("*", "").length
                        < currentCardLogo.minLength
                    ) {
                        TranslationsManager.getText(
                            "message_about_card_number",
                            activity.applicationContext
                        )
                    } else if ("${
                            cardPan?.text
                        }".replace(" ", "").replace("*", "").length > currentCardLogo.maxLength
                    ) {
                        TranslationsManager.getText(
                            "message_about_card_number",
                            activity.applicationContext
                        )
                    } else {
                        TranslationsManager.getText(
                            "message_wrong_card_type",
                            activity.applicationContext
                        )
                            .replace(
                                regex,
                                this.allCardTypesManager?.getCardTypeDefinition("${cardPan?.text}")?.type?.title
                                    ?: CardType.DEFAULT.title
                            )
                    }
                } else TranslationsManager.getText(
                    "message_about_card_number",
                    activity.applicationContext
                )

            it.text = text
        }
    }

    /**
     * Finds the pay button, scroll view and info button here; the remaining views are assigned by
     * the helper.
     */
    private fun setupOutlets() {
        payButton = findViewById(R.id.core_buttonPay)
        scrollViewContainer = findViewById(R.id.scrollViewMain)
        buttonInformation = findViewById(R.id.paymentInformationButton)
        PaymentTypeCardPresenterSetup.setupOutlets(this)
    }

    /**
     * Tints the info button and the title, and hides the info button for Verify and Tokenize
     * actions.
     */
    override fun setupTheme(activity: Activity) {
        super.setupTheme(activity)

        PaymentTypeCardPresenterSetup.setupTheme(this)

        buttonInformation?.let {
            it.setColorFilter(ThemeManager.getInstance().theme.navigationBarItemsColor)
            if (this.actionType == CorePaymentInfo.ActionType.Verify || this.actionType == CorePaymentInfo.ActionType.Tokenize) {
                it.visibility = View.GONE
            }
        }

        activity.findViewById<TextView>(R.id.textViewTitle)?.setTextColor(ThemeManager.getInstance().theme.navigationBarItemsColor)
    }

    override fun setupTranslations(activity: Activity) {
        PaymentTypeCardPresenterSetup.setupTranslations(activity)
    }

    /**
     * Scan results are forwarded with density so the helper can fill and style the pan and date
     * fields.
     */
    override fun setupRecognizedFields(pan: String, month: Int, year: Int) {
        PaymentTypeCardPresenterSetup.setupRecognizedFields(this, density, pan, month, year)
    }

    /**
     * The title is set only when both the button and the payment info exist.
     */
    private fun setupPayButton() {
        if (payButton != null && paymentInfo != null) {
            PaymentTypeCardPresenterSetup.setPayButtonTitle(this, payButton!!, paymentInfo!!)
        }

        // Without a network connection, the press clears inProgress, stops the spinner and shows
        // an alert whose buttons only dismiss it. Otherwise the press takes the cascade route, or
        // asks the callback whether additional fields come first. Card data is saved before that
        // screen opens so the entries survive. With no callback, nothing happens.
        payButton?.setPayButtonListener {
            if (!CoreUtils.isNetworkAvailable(activity)) {
                inProgress = false
                payButton?.showLoading(false)
                CoreAlertDialog.showAlertDialog(
                    activity,
                    message = TranslationsManager.getText(
                        "message_internet_connection_error",
                        activity
                    ),
                    positiveButtonText = TranslationsManager.getText(
                        "button_ok",
                        activity
                    ),
                    positiveButtonAction = { CoreAlertDialog.alertDialog.dismiss() },
                    cancelAction = { CoreAlertDialog.alertDialog.dismiss() }
                )
            } else {
                if (isWasCascading()) {
                    cascadeFlow()
                } else {
                    this.callback?.let { callback ->
                        if (callback.needToShowAdditionalFields()) {
                            PaymentTypeCardPresenterActions.saveCardData(this)
                            callback.showAdditionalFields()
                        } else {
                            proceedWithPayment()
                        }
                    }
                }
            }
        }
    }

    /**
     * imgViewBack and imageViewCamera are dereferenced with !!, so setupOutlets and the layout
     * must be in place before this runs.
     */
    private fun setupActions(callbacks: PaymentTypePresenterCallbacks) {
        super.setupAction(activity)

        //region Back Button
        imgViewBack!!.setOnClickListener { callbacks.onBackPressed() }

        // close button
        val buttonCloseNavigation = activity.findViewById<View>(R.id.buttonCloseNavigation)
        // inProgress is cleared before the callback so that a reopened or restored screen does not
        // come back disabled.
        buttonCloseNavigation.setOnClickListener {
            inProgress = false
            callback?.onClosePressed()
        }

        if (paymentInfo?.hideScanningCards == true) {
            imageViewCamera?.visibility = View.GONE
        }
        //region Scan Camera Button
        imageViewCamera!!.setOnClickListener {
            if (!isWasCascading()) {
                if (!inProgress) {
                    PaymentTypeCardPresenterActions.showCardScanning(activity)
                }
            }
        }
        //endregion


        when (actionType) {
            // The privacy text key depends on the action: Tokenize and Verify each have their own
            // key, and every other action uses the general one.
            CorePaymentInfo.ActionType.Tokenize ->
                PaymentTypeCardPresenterSetup.setupTextWithLink(
                    activity,
                    activity.findViewById(R.id.textViewPrivacyPolicy),
                    "privacy_policy_tokenize"
                )
            CorePaymentInfo.ActionType.Verify ->
                PaymentTypeCardPresenterSetup.setupTextWithLink(
                    activity,
                    activity.findViewById(R.id.textViewPrivacyPolicy),
                    "privacy_policy_verify"
                )
            else ->
                PaymentTypeCardPresenterSetup.setupTextWithLink(
                    activity,
                    activity.findViewById(R.id.textViewPrivacyPolicy),
                    "privacy_policy"
                )
        }


        PaymentTypeCardPresenterSetup.setupTextWithLink(
            activity,
            activity.findViewById(R.id.textViewSavedAccountData),
            "cof_agreements"
        )

        val isODT =
            BuildConfig.FLAVOR == "odt"
        // Footer links are set up only in this flavor: one text with a link and a second text
        // built from three link keys.
        if (isODT) {
            PaymentTypeCardPresenterSetup.setupTextWithLink(
                activity,
                activity.findViewById(R.id.textViewFooter),
                "footer_additional_info"
            )

            val textViewFooter = activity.findViewById<TextView>(R.id.textViewFooterLinks)
            PaymentTypeCardPresenterSetup.setupTextWithLinkForFooter(
                activity, textViewFooter,
                listOf(
                    "footer_privacy_policy",
                    "footer_eula",
                    "footer_cookie_policy"
                )
            )
        }

        //cardDate field onClick setup
        cardDate?.setOnClickListener {
            // After the picker opens, focus moves to the main layout so no text field keeps it;
            // with focus listeners installed, that runs the blur validation.
            PaymentTypeCardPresenterActions.displayMonthYearPickerDialogFragment(this)
            activity.findViewById<View>(R.id.cardRelativeLayoutMain).requestFocus()
        }
        //cvv info button onClick
        imageViewInfo?.setOnClickListener {
            PaymentTypeCardPresenterActions.showCVVInfo(activity)
        }

        // Toggles the CVV between hidden and plain text and swaps the icon to match. The cursor
        // position is read before the swap and restored after it.
        imageViewCvv?.setOnClickListener {
            val start = cardCvv?.selectionStart ?: 0
            if (cardCvv?.transformationMethod === PasswordTransformationMethod.getInstance()) {
                cardCvv?.transformationMethod = HideReturnsTransformationMethod.getInstance()
                imageViewCvv!!.setImageResource(R.drawable.core_cvv_open)
            } else {
                cardCvv?.transformationMethod = PasswordTransformationMethod.getInstance()
                imageViewCvv!!.setImageResource(R.drawable.core_cvv)
            }
            cardCvv?.setSelection(start)
        }

        //keyboard
        val layoutBackground: RelativeLayout? = findViewById(R.id.layoutBackground)
        // Focus is cleared, then requested on the background after the next layout pass, so no
        // input field starts with focus or opens a keyboard.
        layoutBackground?.let {
            it.clearFocus()
            it.post {
                it.isFocusable = true
                it.isFocusableInTouchMode = true
                it.requestFocus()
            }
        }
    }

    /**
     * Entries are saved before the clarification is submitted, so they can be restored when the
     * form is shown again.
     */
    override fun submitClarification(additionalFields: Array<CoreAdditionalField>) {
        super.submitClarification(additionalFields)

        // save input entries
        PaymentTypeCardPresenterActions.saveCardData(this)

        this.submitForClarification(additionalFields)
    }

    /**
     * An invalid form does nothing. A valid one builds the entity, with -1 for a month or year
     * that does not parse. It then hides the system keyboard, collapses an expanded custom
     * keyboard, disables the form and calls pay.
     */
    public override fun proceedWithPayment() {
        val isFormValid = cardHelper!!.valid()
        if (isFormValid) {
            val entity = CardEntity(
                cardHelper!!.pan,
                getYearSelected(),
                getMonthSelected(),
                cardHelper!!.holder,
                cardHelper!!.cvv,
                switchSaveCard!!.isChecked
            )

            CoreUtils.hideKeyboard(activity)

            keyboard?.let {
                if (it.isExpanded()) {
                    it.translateLayout()
                }
            }
            disableUI(true)
            pay(entity)
        }
    }

    /**
     * When the form is re-enabled with the secure keyboard on, the custom keyboards are set up
     * again.
     */
    override fun disableUI(disable: Boolean) {
        super.disableUI(disable)
        PaymentTypeCardPresenterActions.disableUI(this, disable)
        if (!disable) {
            if (setupObject?.viewModel?.isSecureKeyboardEnabled == true) {
                PaymentTypeCardPresenterSetup.setupCustomKeyboards(
                    presenter = this,
                    density = density
                )
            }
        }
    }

    /**
     * Switches the screen to cascade retry mode: the back button is hidden for good, so
     * canProceedBackPress returns false afterwards. The spinner stops, the button gets the cascade
     * title and the date is shown again from the saved month and year.
     */
    override fun onCascadeProceed() {
        showBackButton = false
        imgViewBack?.visibility = if (showBackButton) View.VISIBLE else View.GONE
        this.setIsWasCascading(true)
        cascadeInfoTV?.visibility = View.VISIBLE
        inProgress = false
        payButton?.showLoading(false)
        payButton?.setTitle(
            TranslationsManager.getText(
                "cascade_payment_button",
                activity
            )
        )
        if (monthSelected.isNotBlank() && yearSelected.isNotBlank()) {
            cardDate?.text = "$monthSelected/${yearSelected.substring(2)}"
        }
    }

    /**
     * A back press while the custom keyboard is expanded only collapses it and is consumed;
     * otherwise the result follows showBackButton.
     */
    override fun canProceedBackPress(): Boolean {
        keyboard?.let {
            if (it.isExpanded()) {
                it.translateLayout()
                return false
            }
        }
        return this.showBackButton
    }

    /**
     * Text entries and the switch are copied into the views and then cleared, but month and year
     * stay because onCascadeProceed and proceedWithPayment read them later. A screen rebuilt while
     * a payment is in progress comes back disabled with the spinner on.
     */
    private fun handleStateRestore() {
        this.cardPan?.setText(pan)
        this.cardHolder?.setText(holder)
        this.cardCvv?.setText(cvv)
        if (monthSelected.isNotBlank() && yearSelected.isNotBlank()) {
            this.cardDate?.text = "$monthSelected/${yearSelected.substring(2)}"
        }
        this.switchSaveCard?.isChecked = isSaveCard

        this.pan = ""
        this.holder = ""
        this.cvv = ""
        this.isSaveCard = false

        if (this.inProgress) {
            this.disableUI(true)
            this.payButton?.showLoading(true)
        }
    }

    /**
     * CVV is checked for every action except Tokenize.
     */
    internal fun needToValidateCVV(): Boolean {
        return this.paymentInfo?.actionType != CorePaymentInfo.ActionType.Tokenize
    }

    /**
     * A cascade retry starts result polling with the 3DS flag off and clears the cascading flag,
     * so the next press takes the normal route.
     */
    private fun cascadeFlow() {
        cascadeInfoTV?.visibility = View.GONE
        payButton?.showLoading(true)
        setIs3dsShow(false)
        startCheckingResult()
        setIsWasCascading(false)
    }

    /**
     * Returns -1 when the stored text is blank or not a number.
     */
    private fun getYearSelected(): Int {
        return yearSelected.toIntOrNull() ?: -1
    }

    private fun getMonthSelected(): Int {
        return monthSelected.toIntOrNull() ?: -1
    }

    /**
     * Ends the activity with RESULT_FAILED and passes the message, which may be null, as an extra
     * of the result intent.
     */
    override fun errorPayTask(errorMessage: String?) {
        val dataIntent = Intent()
        dataIntent.putExtra(CoreActivity.DATA_INTENT_EXTRA_ERROR, errorMessage)
        activity.setResult(CoreActivity.RESULT_FAILED, dataIntent)
        activity.finish()
    }
}
