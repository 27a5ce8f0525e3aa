/*
 * Shows the screen for paying with one saved card, where the user only types the card's CVV before
 * the pay button sends the charge. presentPaymentUI builds the screen in a fixed order: it copies
 * the setup object's fields into the base class, inflates the layout, binds the views, then
 * applies theme, translations, actions, card data and the pay button. A pay button click checks
 * the network, then resumes a cascade, shows additional fields, or calls proceedWithPayment. That
 * last call builds a token-based or saved-card entity from the CVV and hands it to pay. The fields
 * cvvText, keyboardCreated and the inherited inProgress flag carry state between calls.
 */
package com.nortanor.core.components.presenters.paymenttype.savedcard

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.nortanor.core.CoreActivity
import com.nortanor.core.CoreAdditionalField
import com.nortanor.core.CorePaymentInfo
import com.nortanor.core.R
import com.nortanor.core.components.CoreAlertDialog
import com.nortanor.core.components.CoreUtils
import com.nortanor.core.components.ThemeManager
import com.nortanor.core.components.customelements.CorePayButton
import com.nortanor.core.components.interfaces.PaymentTypePresenterInterface
import com.nortanor.core.components.keyboard.keyboard.CustomKeyboardView
import com.nortanor.core.components.presenters.PaymentTypePresenterBase
import com.nortanor.core.components.presenters.PaymentTypePresenterSetupObject
import com.nortanor.core.components.presenters.paymenttype.card.AbsTextWatcher
import com.nortanor.core.components.presenters.paymenttype.card.PaymentTypeCardPresenterSetup
import com.nortanor.core.components.tranlsation.TranslationsManager
import com.nortanor.core.entities.card.CardEntityBase
import com.nortanor.core.entities.card.CardSavedEntity
import com.nortanor.core.entities.card.CardTokenEntity
import com.nortanor.core.entities.init.SavedAccountEntity

/**
 * Most view fields below are nullable and are filled by setupOutlets; methods that dereference
 * them with !! depend on presentPaymentUI having called setupOutlets first.
 */
class SavedCardPayPresenter(showBackButton: Boolean) : PaymentTypePresenterBase(), PaymentTypePresenterInterface {

    /**
     * Starts as true but is always overwritten in init with the constructor argument; it drives
     * both the back button's visibility and canProceedBackPress.
     */
    private var showBackButton = true
    private var buttonBack: ImageButton? = null
    private var layoutCard: RelativeLayout? = null
    private var editTextCVV: EditText? = null
    private var editTextBlank: EditText? = null
    private var keyboard: CustomKeyboardView? = null
    private var imageViewMask: ImageView? = null

    private var textViewItemTitle: TextView? = null
    private var imageViewItemImg: ImageView? = null
    private var textViewHeading: TextView? = null
    private var cascadeInfoTV: TextView? = null
    private var layoutBackground: LinearLayout? = null

    private var textViewVatInfo: TextView? = null
    private var textViewPrivacyPolicy: TextView? = null
    private var textViewFooterLinks: TextView? = null
    private var textViewFooter: TextView? = null

    /**
     * Holds the last typed CVV so that a later presentPaymentUI call, which inflates a new layout,
     * can put it back into the new field.
     */
    private var cvvText = ""

    private val TITLE_ENTER_CVV = "title_enter_cvv"
    private val TITLE_CVV = "title_cvv"

    /**
     * Stays false until setupCustomKeyboards has run once; below API 28 this is what lets the
     * second and later calls open the keyboard automatically.
     */
    private var keyboardCreated = false


    /**
     * set parameters
     */
    init {
        this.showBackButton = showBackButton
    }

    /**
     * presenting UI
     */

    override fun presentPaymentUI(setupObject: PaymentTypePresenterSetupObject) {
        // The setup object's account, payment data, callbacks, URLs and sid are copied into
        // base-class state here, before any view work, because setupUI, setupPayButton and pay all
        // read them.
        super.presentPaymentUI(setupObject)

        savedAccountEntity = setupObject.account
        paymentInfo = setupObject.paymentData

        this.callback = setupObject.callbacks

        apiURL = setupObject.apiURL
        socketURL = setupObject.socketURL
        sid = setupObject.sid

        // Setting the content view must come before setupOutlets, since every findViewById there
        // reads from this layout.
        activity.setContentView(R.layout.core_saved_card_pay_layout)

        setupOutlets()

        setupTheme(activity)

        setupTranslations(activity)

        setupMaximumWidth(activity)

        setupActions(activity)

        savedAccountEntity?.let { setupUI(it) }

        setupPayButton()

        setupActions(activity)

        // If there is no saved account, cvvLength stays 0, so the filter accepts no characters.
        // Otherwise the length comes from the card number; for example, if it returns 4, a fifth
        // digit is rejected.
        var cvvLength = 0
        savedAccountEntity?.let { cvvLength = CoreUtils.getCVVLengthFor(it.getNumber()) }
        editTextCVV!!.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(cvvLength))

        // The pay button is enabled only when the typed length equals cvvLength exactly; with a
        // length of 3, "12" leaves it disabled and "123" enables it.
        editTextCVV!!.addTextChangedListener(object : AbsTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                super.afterTextChanged(editable)
                cvvText = editable.toString()
                payButton!!.setDisable(editable.length != cvvLength)
            }
        })
        // Runs after the watcher is attached, so restoring the saved text also sets the button's
        // enabled state right away.
        editTextCVV!!.setText(cvvText)

        editTextCVV!!.transformationMethod = PasswordTransformationMethod.getInstance()

        // Switches the CVV between masked and plain display and swaps the icon to match. The caret
        // position is read before the swap and set again afterwards, so it stays where the user
        // left it.
        imageViewMask!!.setOnClickListener {
            val cursorPosition = editTextCVV!!.selectionStart
            if (editTextCVV!!.transformationMethod == PasswordTransformationMethod.getInstance()) {
                editTextCVV!!.transformationMethod = HideReturnsTransformationMethod.getInstance()
                imageViewMask!!.setImageResource(R.drawable.core_cvv_open)

            } else {
                editTextCVV!!.transformationMethod = PasswordTransformationMethod.getInstance()
                imageViewMask!!.setImageResource(R.drawable.core_cvv)

            }
            editTextCVV!!.setSelection(cursorPosition)
        }

        // While a payment is still running, focus moves to the blank field, so the CVV field does
        // not keep focus while it is disabled and the button shows its loading state.
        if (inProgress) {
            editTextBlank!!.requestFocus()
            disableUI(true)
            payButton!!.showLoading(true)
        }

        // The custom keyboard is wired only when the view model asks for the secure keyboard;
        // otherwise keyboard stays null and its null-safe calls elsewhere do nothing.
        if (setupObject.viewModel?.isSecureKeyboardEnabled == true) {
            setupCustomKeyboards(activity)
        }

        // The cascade notice and the cascade button title depend on the same flag, and
        // onCascadeProceed sets that flag.
        cascadeInfoTV?.visibility = if (isWasCascading()) View.VISIBLE else View.GONE

        if (isWasCascading()) {
            payButton?.setTitle(TranslationsManager.getText("cascade_payment_button", activity))
        }

        // build flavour checks: this build is "weldaza"
        if ("weldaza" == "odt" && setupObject.paymentMethod?.paymentMethod?.isShowVatInfo == true && paymentInfo?.actionType != CorePaymentInfo.ActionType.Tokenize && paymentInfo?.actionType != CorePaymentInfo.ActionType.Verify) {

            // The two literals compared above differ, so this block and the footer block below do
            // not run in this build. If it did run, the VAT note would show only when the payment
            // method flags it and the action is neither Tokenize nor Verify.
            textViewVatInfo?.visibility = View.VISIBLE
            textViewVatInfo?.text = TranslationsManager.getText("vat_included", activity)
        }

        if ("weldaza" == "odt") {

            textViewPrivacyPolicy?.visibility = View.VISIBLE



            PaymentTypeCardPresenterSetup.setupTextWithLink(

                activity,

                textViewPrivacyPolicy,

                "privacy_policy"

            )



            textViewFooterLinks?.visibility = View.VISIBLE

            PaymentTypeCardPresenterSetup.setupTextWithLinkForFooter(

                activity,

                textViewFooterLinks,

                listOf(

                    "footer_privacy_policy",

                    "footer_eula",

                    "footer_cookie_policy"

                )

            )



            textViewFooter?.visibility = View.VISIBLE



            PaymentTypeCardPresenterSetup.setupTextWithLink(

                activity,

                textViewFooter,

                "footer_additional_info"

            )

        }
    }

    /**
     * presenting theme colors
     */
    override fun setupTheme(activity: Activity) {
        // Each field is null-checked before it is themed, so the method also works when some views
        // are absent from the layout.
        super.setupTheme(activity)
        if (textViewItemTitle != null) {
            textViewItemTitle!!.setTextColor(ThemeManager.getInstance().theme.fieldTextColor)
        }

        // Only the else branch can run, because "weldaza" equals itself; the mask uses the modal
        // background colour.
        val layoutMask = activity.findViewById<View>(R.id.layoutMask)
        if ("weldaza" == "odt") {
            if (layoutMask != null) {
                layoutMask.setBackgroundColor(ThemeManager.getInstance().theme.fieldBackgroundColor)
            }
        } else {
            if ("weldaza" == "weldaza" || "weldaza" == "jetpay" || "weldaza" == "trx") {
                if (layoutMask != null) {
                    layoutMask.setBackgroundColor(ThemeManager.getInstance().theme.modalBackgroundColor)
                }
            }
        }

        if (layoutCard != null) {
            val background = layoutCard!!.background
            // The cast requires the card layout's background to be a GradientDrawable; any other
            // drawable type makes this line throw.
            val shapeDrawable = background as GradientDrawable
            val primaryTintColor: Int
            if ("weldaza" == "odt") {
                primaryTintColor = Color.parseColor("#FFFFFF")
                // The stroke width is 1 dp converted to pixels and rounded; at a density of 2.625
                // this gives Math.round(2.625) = 3 px.
                shapeDrawable.setStroke(
                    Math.round(1 * this.activity.resources.displayMetrics.density),
                    primaryTintColor)
            } else {
                if ("weldaza" == "weldaza" || "weldaza" == "jetpay" || "weldaza" == "trx") {
                    primaryTintColor = ThemeManager.getInstance().theme.primaryTintColor
                    shapeDrawable.setStroke(
                        Math.round(1 * this.activity.resources.displayMetrics.density),
                        primaryTintColor)
                }
            }
            // The fill colour is set in every flavour branch; only the stroke depends on the
            // literal checks above.
            shapeDrawable.setColor(ThemeManager.getInstance().theme.fieldBackgroundColor)
            layoutCard!!.background = shapeDrawable
        }

        if (editTextCVV != null) {
            editTextCVV!!.setTextColor(ThemeManager.getInstance().theme.fieldTextColor)
            editTextCVV!!.setHintTextColor(ThemeManager.getInstance().theme.fieldPlaceholderTextColor)
        }

        if (imageViewMask != null) {
            imageViewMask!!.setColorFilter(ThemeManager.getInstance().theme.fieldImageTintColor)
        }

        val informationButton =
            activity.findViewById<ImageView>(R.id.paymentInformationButton)
        informationButton?.setColorFilter(ThemeManager.getInstance().theme.menuTextColor)

        val cascadeInfoTV =
            activity.findViewById<TextView>(R.id.core_tv_cascade_info)
        // Unlike the other lookups here, this one is not null-checked, so the layout must contain
        // the cascade info view.
        cascadeInfoTV.setTextColor(ThemeManager.getInstance().theme.fieldUnderlineErrorColor)
    }

    /**
     * presenting translations
     */
    override fun setupTranslations(activity: Activity) {
        // Looks up its views by id directly instead of using the fields, and resolves the texts
        // through the application context.
        val context = activity.applicationContext

        val textViewHeading = activity.findViewById<TextView>(R.id.textViewHeading)
        textViewHeading?.text = TranslationsManager.getText(
            TITLE_ENTER_CVV,
            context
        )

        val editTextCVV = activity.findViewById<EditText>(R.id.editTextCVV)
        editTextCVV?.hint = TranslationsManager.getText(
            TITLE_CVV,
            context
        )

        val cascadeInfoTV =
            activity.findViewById<TextView>(R.id.core_tv_cascade_info)
        cascadeInfoTV?.text = TranslationsManager.getText(
            "cascade_error",
            context
        )
    }

    /**
     * disabling UI items while auth-processing
     */
    override fun disableUI(disable: Boolean) {
        // Greys out the card area, back button and heading at half opacity and blocks input, then
        // restores everything on false. layoutCard, buttonBack and textViewHeading must already be
        // bound.
        super.disableUI(disable)

        if (disable) {
            layoutCard!!.alpha = 0.5f
            buttonBack!!.alpha = 0.5f
            textViewHeading!!.alpha = 0.5f

            layoutCard!!.isEnabled = false
            buttonBack!!.isEnabled = false

            // The keyboard and the mask icon use safe calls, because the keyboard exists only when
            // the secure keyboard is enabled.
            keyboard?.setActive(false)

            editTextCVV!!.isEnabled = false

            imageViewMask?.isEnabled = false

        } else {
            layoutCard!!.alpha = 1.0f
            buttonBack!!.alpha = 1.0f
            textViewHeading!!.alpha = 1.0f

            layoutCard!!.isEnabled = true
            buttonBack!!.isEnabled = true

            keyboard?.setActive(true)

            editTextCVV!!.isEnabled = true
            imageViewMask?.isEnabled = true
        }

    }

    /**
     * overrding back button click
     */
    override fun canProceedBackPress(): Boolean {
        // Back presses are allowed only when this presenter was created with a visible back
        // button.
        return showBackButton
    }

    override fun submitClarification(additionalFields: Array<CoreAdditionalField>) {
        super.submitClarification(additionalFields)
        // The base class handles the clarification first, then the fields are sent through
        // submitForClarification.
        submitForClarification(additionalFields)
    }

    override fun proceedWithPayment() {
        // Input is locked before the request starts. A token in the payment info takes priority:
        // the CVV is sent with that token, and only without one is the saved account's id used,
        // which then must not be null.
        disableUI(true)

        val cardData: CardEntityBase = if (paymentInfo!!.token != null) CardTokenEntity(editTextCVV!!.text.toString(), paymentInfo!!.token)
        else CardSavedEntity(editTextCVV!!.text.toString(), savedAccountEntity!!.id)

        pay(cardData)
    }

    override fun onCascadeProceed() {
        // Marks the cascade state so the next pay click goes to cascadeFlow. It also stops the
        // loading state and relabels the button, so the user can confirm again.
        setIsWasCascading(true)

        cascadeInfoTV?.visibility = View.VISIBLE

        inProgress = false
        payButton?.showLoading(false)

        payButton?.setTitle(TranslationsManager.getText("cascade_payment_button", activity))
    }

    /**
     * private methods
     */

    /**
     * find all outlets and save in class variables
     */
    private fun setupOutlets() {
        // payButton is a base-class field but is bound here, so setupPayButton and the CVV watcher
        // rely on this running first.
        buttonBack = findViewById(R.id.buttonBack)
        layoutCard = findViewById(R.id.layoutCard)
        editTextCVV = findViewById(R.id.editTextCVV)
        editTextBlank = findViewById(R.id.editTextBlank)
        payButton = findViewById(R.id.core_buttonPay)
        imageViewMask = findViewById(R.id.imageViewMask)

        textViewItemTitle = findViewById(R.id.textViewItemTitle)
        imageViewItemImg = findViewById(R.id.imageViewItemImg)
        textViewHeading = findViewById(R.id.textViewHeading)
        cascadeInfoTV = findViewById(R.id.core_tv_cascade_info)
        layoutBackground = findViewById(R.id.layoutBackground)

        textViewVatInfo = findViewById(R.id.textViewVatInfo)
        textViewPrivacyPolicy = findViewById(R.id.textViewPrivacyPolicy)
        textViewFooter = findViewById(R.id.textViewFooter)
        textViewFooterLinks = findViewById(R.id.textViewFooterLinks)
    }

    private fun setupCustomKeyboards(activity: Activity) {
        // The keyboard is set to number input for the CVV field, with no done button, and it may
        // be hidden.
        keyboard = activity.findViewById(R.id.customKeyboardView)
        keyboard?.setShowDoneButton(false)
        keyboard?.registerEditText(CustomKeyboardView.KeyboardType.NUMBER, editTextCVV!!)
        keyboard?.setCanBeHidden(true)

        if ("weldaza" == "odt") {
            keyboard?.setColor(ThemeManager.getInstance().theme.fullScreenBackgroundColor, ThemeManager.getInstance().theme.fieldBackgroundColor)
        } else {
            if ("weldaza" == "weldaza" || "weldaza" == "jetpay" || "weldaza" == "trx") {
                keyboard?.setColor(ThemeManager.getInstance().theme.modalBackgroundColor)
            }
        }

        keyboard?.setAlwaysShow(false)

        // The system soft keyboard is kept hidden so that it does not appear on top of the custom
        // keyboard.
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        editTextCVV!!.clearFocus()

        if (inProgress) {
            editTextBlank!!.requestFocus()
        }

        // On API 19 only, the field's key listener is removed, so key events no longer edit it
        // directly.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            editTextCVV!!.keyListener = null
        }

        // On API 28 and above, or on any call after the first, a collapsed custom keyboard is
        // opened 30 ms later on this thread's looper, unless a payment is running. Below API 28,
        // the first call leaves it closed.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P || keyboardCreated) && !inProgress) {
            if (keyboard != null && !keyboard!!.isExpanded) {
                val handler = Handler()
                handler.postDelayed(
                    {
                        editTextCVV!!.requestFocus()
                        keyboard?.triggerKeyboard()
                    }, 30
                )
            }
        }
        // Set after the auto-open check, so the first call on older APIs still sees false.
        keyboardCreated = true
    }

    /**
     * set all target-action actions
     */

    private fun setupActions(activity: Activity) {
        super.setupAction(activity)
        // The close button clears inProgress before the callback, so a closed screen is not
        // treated as still paying.
        buttonBack!!.visibility = if (showBackButton) View.VISIBLE else View.GONE
        buttonBack!!.setOnClickListener { callback!!.onBackPressed() }

        activity.findViewById<View>(R.id.buttonClose)
            .setOnClickListener {
                inProgress = false
                callback!!.onClosePressed()
            }
    }

    /**
     * setup UI elements according to saved data
     */
    private fun setupUI(accountEntity: SavedAccountEntity) {
        // The title shows the account's formatted number, and the logo variant follows the theme's
        // light-logo setting.
        textViewItemTitle!!.text = accountEntity.getNumberFormatted()

        val isShowLightLogo = ThemeManager.getInstance().theme.showLightAPSLogosOnSelection
        imageViewItemImg!!.setImageResource(accountEntity.getCardImgID(isShowLightLogo))
    }

    /**
     * setup PayButton
     */
    private fun setupPayButton() {
        setupTranslationPayButton()
        payButton!!.setSumAndCurrency(paymentInfo!!.paymentAmount, paymentInfo!!.paymentCurrency)
        // With no network, the loading state and inProgress are reset and an alert with a single
        // OK button is shown. With a network, the order is: a pending cascade first, then
        // additional fields if the callback asks for them, then the payment itself.
        payButton!!.setPayButtonListener {
            if (!CoreUtils.isNetworkAvailable(activity)) {
                inProgress = false
                if (payButton != null) {
                    payButton!!.showLoading(false)
                }

                CoreAlertDialog.showAlertDialog(
                    activity,
                    null,
                    TranslationsManager.getText("message_internet_connection_error", activity),
                    TranslationsManager.getText("button_ok", activity),
                    null,
                    false,
                    { _: View -> CoreAlertDialog.alertDialog.dismiss() },
                    null,
                    {
                        CoreAlertDialog.alertDialog.dismiss()
                    }
                )
            } else {
                if (isWasCascading()) {
                    cascadeFlow()
                } else {
                    if (callback!!.needToShowAdditionalFields()) {
                        callback!!.showAdditionalFields()
                    } else {
                        proceedWithPayment()
                    }
                }
            }
        }
    }

    /**
     * setup PayButton translations
     */
    private fun setupTranslationPayButton() {
        val context = activity.applicationContext
        // Verify and Tokenize get fixed titles from the translation keys. Any other action shows
        // the amount and currency on the button, with the pay-loading text.
        when (paymentInfo!!.actionType) {
            CorePaymentInfo.ActionType.Verify -> {
                payButton!!.setTitle(
                    TranslationsManager.getText(
                        TITLE_BUTTON_AUTH,
                        context
                    )
                )
                payButton!!.setTitleLoading(
                    TranslationsManager.getText(
                        TITLE_BUTTON_AUTH_LOADING,
                        context
                    )
                )
            }
            CorePaymentInfo.ActionType.Tokenize -> {
                payButton!!.setTitle(
                    TranslationsManager.getText(
                        TITLE_BUTTON_TOKENIZE,
                        context
                    )
                )
                payButton!!.setTitleLoading(
                    TranslationsManager.getText(
                        TITLE_BUTTON_TOKENIZE_LOADING,
                        context
                    )
                )
            }
            else -> {
                payButton!!.setSumAndCurrency(paymentInfo!!.paymentAmount, paymentInfo!!.paymentCurrency)
                payButton!!.setTitleLoading(
                    TranslationsManager.getText(
                        TITLE_BUTTON_PAY_LOADING,
                        context
                    )
                )
            }
        }
    }

    private fun cascadeFlow() {
        // Resumes a cascaded payment without building new card data: it hides the notice, shows
        // loading, turns off the 3DS flag and starts checking for the result.
        cascadeInfoTV?.visibility = View.GONE
        if (payButton != null) {
            payButton!!.showLoading(true)
        }

        setIs3dsShow(false)
        startCheckingResult()

        // The flag is cleared last, so the next click takes the normal path again.
        setIsWasCascading(false)
    }

    override fun errorPayTask(errorMessage: String?) {
        // Ends the activity with RESULT_FAILED, passing the error message in the intent extra
        // under CoreActivity.DATA_INTENT_EXTRA_ERROR.
        val returnIntent = Intent()
        returnIntent.putExtra(CoreActivity.DATA_INTENT_EXTRA_ERROR, errorMessage)

        activity.setResult(CoreActivity.RESULT_FAILED, returnIntent)
        activity.finish()

    }

    /**
     * constants
     */
    companion object {
        private const val TITLE_BUTTON_AUTH = "button_authorize"
        private const val TITLE_BUTTON_AUTH_LOADING = "button_authorize_loading"
        private const val TITLE_BUTTON_TOKENIZE = "button_tokenize"
        private const val TITLE_BUTTON_TOKENIZE_LOADING = "button_tokenize_loading"
        private const val TITLE_BUTTON_PAY_LOADING = "button_pay_loading"
        private const val BUTTON_AUTH = "button_authorize"
        private const val BUTTON_TOKENIZE = "button_tokenize"
    }
}
