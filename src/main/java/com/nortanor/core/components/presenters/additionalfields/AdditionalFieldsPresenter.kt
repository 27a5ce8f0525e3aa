/*
 * Builds and runs the screen where the user fills in extra payment fields, then submits them
 * through the callbacks passed to present. present inflates the layout and resets the per-screen
 * state. It then builds either a Google Pay button or a standard pay button, and creates one
 * CoreAdditionalFieldElement for each field that is not hidden. For WebMoney classic it hands the
 * account fields to a separate WebMoney presenter and view, and may submit on its own. Each value
 * change or validity report runs checkFieldsForValidity, which enables or disables the pay button.
 * Submitting clears focus, locks the UI through disableUI and hands the whole fields list to the
 * callbacks. present must run before any other method, because it assigns activity, callbacks,
 * imgViewBack and fieldElements, which the other methods dereference.
 */
package com.nortanor.core.components.presenters.additionalfields

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.nortanor.core.BuildConfig
import com.nortanor.core.CoreAdditionalField
import com.nortanor.core.CoreAdditionalFieldEnums.AdditionalFieldType
import com.nortanor.core.CorePaymentInfo
import com.nortanor.core.R
import com.nortanor.core.components.ThemeManager
import com.nortanor.core.components.customelements.CoreAdditionalFieldElement
import com.nortanor.core.components.customelements.CoreGooglePayButton
import com.nortanor.core.components.customelements.CorePayButton
import com.nortanor.core.components.interfaces.AdditionalFieldsPresenterCallbacks
import com.nortanor.core.components.presenters.CoreBasePresenter
import com.nortanor.core.components.presenters.additionalfields.webmoney.WebMoneyPaymentDataPresenter
import com.nortanor.core.components.presenters.additionalfields.webmoney.WebMoneyPaymentDataView
import com.nortanor.core.components.presenters.additionalfields.webmoney.WebMoneyPresenter
import com.nortanor.core.components.presenters.additionalfields.webmoney.WebMoneyView
import com.nortanor.core.components.tasks.convert.ConvertAmountTask
import com.nortanor.core.components.tranlsation.TranslationsManager
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod

import kotlin.math.abs

/**
 * The constructor's paymentInfo supplies the amount and currency shown on the standard pay button.
 * present takes its own paymentInfo argument, which is used for WebMoney and the VAT check.
 */
internal class AdditionalFieldsPresenter(val paymentInfo: CorePaymentInfo): CoreBasePresenter() {
    private var isPresenting = false

    fun isPresenting(): Boolean {
        return isPresenting
    }

    /**
     * Turning presenting off clears focus on every element built by the last present call;
     * fieldElements must not be null here.
     */
    fun setIsPresenting(presenting: Boolean) {
        if (!presenting) {
            for(field in fieldElements!!){
                field!!.clearFocusField()
            }
        }
        isPresenting = presenting
    }


    /**
     * newConfig is ignored. The width is recomputed and focus goes back to the element that was
     * last edited, if there is one.
     */
    fun onConfigurationChange(newConfig: Configuration? = null) {
        setupMaximumWidth(activity)
        lastEditedElement?.requestFocus()
    }

    private var doneButton: CorePayButton? = null
    private var doneGooglePayButton: CoreGooglePayButton? = null
    /**
     * Holds every field given to present, including the WebMoney fields that get no element of
     * their own. Validity is checked over this whole list, and this list is what gets submitted.
     */
    private var fields: MutableList<CoreAdditionalField?> = mutableListOf() // required fields
    /**
     * Holds one element per field not in hiddenFields, in the same order as fields.
     */
    private var fieldElements: MutableList<CoreAdditionalFieldElement?>? = mutableListOf()
    /**
     * Set by the beingEditing callback and cleared on submit. The scroll helpers use it as their
     * target.
     */
    private var lastEditedElement: CoreAdditionalFieldElement? = null // currently being edited entry
    private var imgViewBack: ImageView? = null
    private var textViewVatInfo: TextView? = null

    //-----
    // Properties
    //-----
    private val TITLE_REQUIRED_FIELDS = "title_required_fields"
    /**
     * Translation keys passed to TranslationsManager.
     */
    private val BUTTON_PROCEED = "button_proceed"
    private val BUTTON_PAYMENT_IN_PROGRESS = "button_pay_loading"
    private val MESSAGE_WEBMONEY_WAITING_MESSAGE = "waiting_message"
    private val CONVERT_AMOUNT_DESCRIPTION = "real_amount"

    private var callbacks: AdditionalFieldsPresenterCallbacks? = null
    /**
     * When true, the odt privacy-policy link is not shown.
     */
    private var isClarification = false
    /**
     * While true, checkFieldsForValidity does nothing, so the buttons keep the state disableUI
     * gave them.
     */
    private var isDisable = false
    /**
     * The scroll position from the last layout-driven scroll, used to skip moves of less than 10
     * px.
     */
    private var lastScrollPosition = 0
    private var paymentDataContainer: LinearLayout? = null
    private var typeMethod: SDKSupportedPaymentMethod.TypeMethod? = null
    private var paymentMethod: SDKSupportedPaymentMethod? = null
    private var webMoneyPresenter: WebMoneyPresenter? = null
    private var webMoneyView: WebMoneyView? = null
    private var convertAmountTask: ConvertAmountTask? = null
    private var apsLogoDrawable: Int? = null

    private var loadingScreen: RelativeLayout? = null
    private var textLoadingScreen: TextView? = null
    private var progressBar: ProgressBar? = null
    /**
     * WebMoney account fields drawn by the WebMoney view instead of by a generic element;
     * setupScrollToElement skips them.
     */
    private var hiddenFields: MutableList<CoreAdditionalField>? = mutableListOf()
    /**
     * Stays null until the first WebMoney presentation, then keeps that presentation's needSubmit
     * result for every later present call.
     */
    private var isAutoNeedSubmit: Boolean? = null
    /**
     * The last validity reported by the WebMoney presenter. While it is null, a WebMoney screen
     * counts as invalid.
     */
    private var isValidWebMoneyFields: Boolean? = null


    //-----
    //
    // Public
    //
    //-----
    fun present(
        activity: Activity,
        fields: Array<CoreAdditionalField?>,
        showBackButton: Boolean,
        isClarification: Boolean,
        apsLogoDrawable: Int,
        paymentMethod: SDKSupportedPaymentMethod?,
        sid: String,
        apiUrl: String,
        paymentInfo: CorePaymentInfo,
        callbacks: AdditionalFieldsPresenterCallbacks,
    ){
        // The layout must be set first, because every findViewById below looks up views in it.
        activity.setContentView(R.layout.core_additional_fields_presenter)

        // Per-presentation state is reset here. typeMethod and isClarification must be assigned
        // before setupAction, which reads them.
        this.activity = activity
        isPresenting = true
        this.fields = fields.toMutableList()
        this.callbacks = callbacks
        this.isClarification = isClarification
        isDisable = false
        fieldElements = mutableListOf()
        typeMethod = paymentMethod?.method
        this.apsLogoDrawable = apsLogoDrawable
        this.paymentMethod = paymentMethod
        lastEditedElement = null

        imgViewBack = activity.findViewById(R.id.imgViewBack)
        val buttonClose = activity.findViewById<ImageView>(R.id.buttonCloseNavigation)
        val layoutVertical = activity.findViewById<LinearLayout>(R.id.linearLayoutMaximumWidth)
        val bottomPlaceLayout = activity.findViewById<LinearLayout>(R.id.bottomPlace)
        val layoutAdditionalButton = activity.findViewById<RelativeLayout>(R.id.additionalButtonContainer)
        val scrollView = activity.findViewById(R.id.scrollViewMain) as ScrollView

        textViewVatInfo = activity.findViewById(R.id.textViewVatInfo)
        paymentDataContainer = findViewById(R.id.core_ll_payment_data_container) as LinearLayout?
        setupMaximumWidth(activity)
        // setupTheme tints imgViewBack, so imgViewBack must already be looked up above.
        setupTheme(activity)
        setupTranslations(activity)
        setupAction(activity)

        // The back button's visibility is set before setupLogoTitle, which checks it to decide
        // where to put the logo.
        imgViewBack?.visibility = if (showBackButton) View.VISIBLE else View.GONE
        buttonClose.setOnClickListener {callbacks.onClosePressed()}
        imgViewBack?.setOnClickListener {callbacks.onBackPressed()}

        // The pay button is created before the field elements, and its first validity check runs
        // over fields alone.
        setupPayButton(layoutAdditionalButton, activity.applicationContext)

        // The WebMoney account type and number fields go to the WebMoney presenter and are listed
        // in hiddenFields, so no generic element is created for them.
        if (typeMethod == SDKSupportedPaymentMethod.TypeMethod.WEBMONEY_CLASSIC) {
            var fieldsWebMoney = mutableListOf<CoreAdditionalField>()

            fields.forEach {
                it?.let { field ->
                    if (field.type == AdditionalFieldType.webmoney_account_type || field.type == AdditionalFieldType.webmoney_account_number) {
                        fieldsWebMoney.add(field)
                        hiddenFields?.add(field)
                    }
                }
            }

            setupWebMoney(layoutVertical, fieldsWebMoney, sid, apiUrl, paymentInfo)
        }

        setupLogoTitle(apsLogoDrawable)

        // Field elements are created here, and setupFocus then picks which one gets focus.
        setupScrollToElement(scrollView, bottomPlaceLayout)
        setupFocus(layoutVertical)
        // In the odt flavor, the VAT note appears only if the method flags VAT, the action is
        // neither Tokenize nor Verify, and the method is not a credit card.
        if (BuildConfig.FLAVOR == "odt") {
            var isVat = false
            paymentMethod?.paymentMethod?.let {
                if (it.isShowVatInfo){
                    isVat = true
                }
            }
            if (isVat && paymentInfo.actionType != CorePaymentInfo.ActionType.Tokenize && paymentInfo.actionType != CorePaymentInfo.ActionType.Verify && typeMethod != SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD) {
                textViewVatInfo?.visibility = View.VISIBLE
                textViewVatInfo?.text = TranslationsManager.getText("vat_included", activity)
            }
        }


        // Decides whether WebMoney can submit with no input. If every visible field is a WebMoney
        // account field and all are valid, needSubmit is false; an empty visible list also gives
        // false, because all() is true on an empty list. Any other visible field forces true. For
        // example, only account number and type visible, both valid, on the first presentation:
        // isAutoNeedSubmit becomes false and the payment is sent at once.
        if(typeMethod == SDKSupportedPaymentMethod.TypeMethod.WEBMONEY_CLASSIC) {
            val enabledFields = fields.filter { it?.isHidden == false }
            var needSubmit: Boolean

            val isOnlyWebmoney = enabledFields.all {
                it?.type == AdditionalFieldType.webmoney_account_number || it?.type == AdditionalFieldType.webmoney_account_type
            }

            if (isOnlyWebmoney){
                needSubmit = false
                for (field in enabledFields) {
                    if (field?.isValid == false){
                        needSubmit = true
                    }
                }
            } else {
                needSubmit = true
            }

            if (isAutoNeedSubmit == null) {
                isAutoNeedSubmit = needSubmit
            }
            if (!needSubmit && isAutoNeedSubmit != null && isAutoNeedSubmit == false){
                showLoadingScreen()
                // The button is re-enabled before the click, because the first validity check
                // leaves it disabled until the WebMoney presenter reports. With a Google Pay
                // button, doneButton is null and nothing happens.
                doneButton?.setDisable(false)
                doneButton?.buttonPay?.callOnClick()
            }
        }
    }

    /**
     * In the odt flavor, the privacy-policy text is hidden by default. It is shown only for
     * methods that are not credit cards and only outside clarification. The footer texts get links
     * from the given translation keys.
     */
    override fun setupAction(activity: Activity){
        super.setupAction(activity)
        if (BuildConfig.FLAVOR == "odt") {
            val textViewPrivacyPolicy = activity.findViewById<TextView>(R.id.textViewPrivacyPolicy)
            textViewPrivacyPolicy.visibility = View.GONE
            if (typeMethod != SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD && !isClarification) {
                AdditionalFieldsPresenterUtils.setupTextWithLink(activity, textViewPrivacyPolicy, "privacy_policy")
                textViewPrivacyPolicy.visibility = View.VISIBLE
            }

            val textViewFooter = activity.findViewById<TextView>(R.id.textViewFooter)
            AdditionalFieldsPresenterUtils.setupTextWithLink(activity, textViewFooter, "footer_additional_info")

            val textViewFooterTwo = activity.findViewById<TextView>(R.id.textViewFooterLinks)
            AdditionalFieldsPresenterUtils.setupTextWithLinkForFooter(activity, textViewFooterTwo, listOf(
                    "footer_privacy_policy",
                    "footer_eula",
                    "footer_cookie_policy"))
        }
    }

    /**
     * Shows the overlay that covers the form while WebMoney waits. bringToFront puts it above its
     * sibling views, and the WebMoney view is locked as well.
     */
    private fun showLoadingScreen() {
        loadingScreen = findViewById(R.id.core_rl_loading_screen) as RelativeLayout?
        loadingScreen?.isEnabled = false
        loadingScreen?.isClickable = false
        loadingScreen?.visibility = View.VISIBLE
        loadingScreen?.setBackgroundColor(ThemeManager.getInstance().theme.overlayColor)
        loadingScreen?.bringToFront()

        webMoneyView?.disableUI(true)

        textLoadingScreen = findViewById(R.id.core_tv_awaiting_message) as TextView?
        textLoadingScreen?.setTextColor(ThemeManager.getInstance().theme.loadingScreenAdditionalFieldsColor)

        // The waiting text is looked up per payment method through getTextAPS, not through the
        // general getText.
        textLoadingScreen?.text = TranslationsManager.getTextAPS(typeMethod, MESSAGE_WEBMONEY_WAITING_MESSAGE, activity.applicationContext)

        progressBar = activity.findViewById(R.id.core_pb_waiting_payment)
        progressBar?.let {
            val color: Int = ThemeManager.getInstance().theme.loadingScreenAdditionalFieldsColor
            // MULTIPLY tints the spinner's indeterminate drawable with the theme colour.
            progressBar?.indeterminateDrawable?.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        }
    }

    /**
     * The inflated layout is inserted at index 0, so the WebMoney block sits above the other
     * content. The local webMoneyView is the raw view, while the property holds the wrapper
     * returned by newInstance. lastEditedElement is still null here, because present reset it
     * earlier.
     */
    private fun setupWebMoney(
        layoutVertical: LinearLayout,
        fields: List<CoreAdditionalField>,
        sid: String,
        apiUrl: String,
        paymentInfo: CorePaymentInfo) {
        val inflater = LayoutInflater.from(activity.applicationContext)
        val webMoneyView = inflater.inflate(R.layout.core_webmoney_classic_payment_data, null, false)
        layoutVertical.addView(webMoneyView, 0)

        this.webMoneyView = WebMoneyPaymentDataView.newInstance(layoutVertical, lastEditedElement)

        this.webMoneyPresenter = WebMoneyPaymentDataPresenter(
            this.webMoneyView,
            apiUrl,
            fields,
            sid,
            paymentInfo.paymentCurrency,
            paymentInfo.paymentAmount
        ) { isValid: Boolean ->
            isValidWebMoneyFields = isValid
            // Each validity report from the WebMoney presenter is stored and then combined with
            // the generic fields' validity.
            checkFieldsForValidity(isValid)
        }
        (this.webMoneyView as? WebMoneyPaymentDataView)?.presenter = this.webMoneyPresenter
        // The presenter is attached to the view before init is called.
        this.webMoneyView?.init()
    }

    private fun setupLogoTitle(apsLogoDrawable: Int) {
        val textViewTitle = activity.findViewById<TextView>(R.id.textViewTitle)
        val imageViewTitle = activity.findViewById<ImageView>(R.id.imageViewTitle)

        // -1 means there is no logo, so the text title is shown instead.
        if (apsLogoDrawable != -1) {
            imageViewTitle.visibility = View.VISIBLE
            textViewTitle.visibility = View.GONE
            imageViewTitle.setImageResource(apsLogoDrawable)
            // When the back button is visible, the logo's END_OF rule is dropped and the logo is
            // centred in the header.
            if (imgViewBack != null && imgViewBack?.visibility == View.VISIBLE) {
                val params = imageViewTitle.layoutParams as RelativeLayout.LayoutParams
                params.removeRule(RelativeLayout.END_OF)
                params.marginStart = 0
                params.addRule(RelativeLayout.CENTER_IN_PARENT)
                imageViewTitle.layoutParams = params
            }
        } else {
            imageViewTitle.visibility = View.GONE
            textViewTitle.visibility = View.VISIBLE
        }
    }

    private fun setupScrollToElement(
        scrollView: ScrollView,
        bottomPlaceLayout: LinearLayout) {

        // This listener runs on every global layout pass and keeps the field being edited in view.
        // It does nothing while no element is being edited.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener {
            moveScrollViewToEditFieldForOldVersion(scrollView)
        }

        // Fields in hiddenFields are skipped. Matching is by equality with the CoreAdditionalField
        // objects collected in present.
        for (field in fields) {
            if (hiddenFields?.contains(field) == true){
                continue
            }

            val fieldElement = CoreAdditionalFieldElement(
                activity,
                field,
                typeMethod,
                object : CoreAdditionalFieldElement.CoreAdditionalFieldCallback {
                    // The stored WebMoney validity is passed along, so a generic field edit cannot
                    // enable the button while the WebMoney part is invalid or has not reported
                    // yet.
                    override fun valueDidChange() {
                        checkFieldsForValidity(isValidWebMoneyFields)
                        if (lastEditedElement != null) {
                            moveScrollViewToEditFieldFocusableField(scrollView)
                        }
                    }

                    override fun beingEditing(element: CoreAdditionalFieldElement?) {
                        // Only one element stays selected: the previous one is deselected when
                        // another starts editing.
                        if (lastEditedElement != null && lastEditedElement !== element) {
                            lastEditedElement?.isSelected = false
                        }
                        lastEditedElement = element
                    }
                }
            )
            fieldElements?.add(fieldElement)
            // Each element is appended at the end, so the screen order matches fields.
            bottomPlaceLayout.addView(fieldElement, bottomPlaceLayout.childCount)
        }
    }

    /**
     * WebMoney gets no initial focus. Otherwise a text first field gets focus and selection. A
     * drop-down first field instead causes focus to be cleared everywhere and parked on the scroll
     * container in a posted runnable, so no field holds focus.
     */
    private fun setupFocus(layoutVertical: View) {
        if (typeMethod == SDKSupportedPaymentMethod.TypeMethod.WEBMONEY_CLASSIC) return
        if (fieldElements != null && fieldElements!!.size > 0) {
            if (!fieldElements!![0]!!.field.isDropDown) {
                fieldElements!![0]!!.requestFocusField()
                fieldElements!![0]!!.isSelected = true
            } else {
                for (fieldElement in fieldElements!!) {
                    fieldElement!!.clearFocusField()
                }

                layoutVertical.clearFocus()
                val scrollContainer = findViewById(R.id.scrollViewContainer) as LinearLayout?
                scrollContainer?.apply {
                    post {
                        scrollContainer.isFocusable = true
                        scrollContainer.isFocusableInTouchMode = true
                        scrollContainer.requestFocus()
                    }
                }
            }
        }
    }

    /**
     * Scrolls so the edited element sits about 80 dp above the bottom of the scroll view. For
     * example, density 2 gives a 160 px offset; with a view 1000 px high and an element 100 px
     * high, visibleYPlace is 740, so an element at y 1200 scrolls to 460.
     */
    private fun moveScrollViewToEditField(scrollView: ScrollView) {
        lastEditedElement?.let {
            val dp80 = 80
            val d = activity.resources.displayMetrics.density
            val minimumVisibleOffsetAtTheBottom = (dp80 * d + 0.5f).toInt()
            val visibleYPlace = scrollView.height - it.height - minimumVisibleOffsetAtTheBottom
            val scrollPosition = it.y - visibleYPlace
            scrollView.smoothScrollTo(0, scrollPosition.toInt())
        }
    }

    /**
     * Uses the same target as moveScrollViewToEditField, but skips targets within 10 px of
     * lastScrollPosition, so repeated layout passes do not restart the scroll. For example, a last
     * position of 460 and a target of 465 does nothing. A negative target, meaning the element is
     * already high enough, is also skipped.
     */
    private fun moveScrollViewToEditFieldForOldVersion(scrollView: ScrollView) {
        lastEditedElement?.let {
            val dp80 = 80
            val d = activity.resources.displayMetrics.density
            val minimumVisibleOffsetAtTheBottom = (dp80 * d + 0.5f).toInt()
            val visibleYPlace = scrollView.height - it.height - minimumVisibleOffsetAtTheBottom
            val scrollPosition = it.y - visibleYPlace
            if (lastScrollPosition < abs(scrollPosition) + 10 && lastScrollPosition > abs(scrollPosition) - 10) {
                return
            }
            if (scrollPosition < 0) {
                return
            }
            scrollView.smoothScrollTo(0, scrollPosition.toInt())
            // Stores the view's scrollY as read right after the smooth scroll starts.
            lastScrollPosition = scrollView.scrollY
        }
    }

    private fun moveScrollViewToEditFieldFocusableField(scrollView: ScrollView) {
        // This listener runs once: it scrolls on the next scroll change and then removes itself.
        // Each value change adds its own listener.
        scrollView.viewTreeObserver.addOnScrollChangedListener(object : ViewTreeObserver.OnScrollChangedListener {
            override fun onScrollChanged() {
                moveScrollViewToEditField(scrollView)
                scrollView.viewTreeObserver.removeOnScrollChangedListener(this)
            }
        })
    }

    private fun setupPayButton(
        layoutAdditionalButton: RelativeLayout,
        applicationContext: Context
    ){
        // Google Pay uses its own button and no loading title. Every other method uses
        // CorePayButton.
        if(paymentMethod?.method == SDKSupportedPaymentMethod.TypeMethod.GOOGLE_PAY) {
            val isDarkMode: Boolean = ThemeManager.getInstance().theme.lightGooglePayMode
            doneGooglePayButton = CoreGooglePayButton(applicationContext, null, isDarkMode)
            doneGooglePayButton?.setPayButtonListener{
                // Both submit listeners follow the same steps: drop focus from the edited element,
                // lock the UI, clear focus on the form, then pass the full fields array. That
                // array includes the hidden WebMoney fields. callbacks is assigned in present
                // before this runs.
                if (lastEditedElement != null) {
                    lastEditedElement!!.clearFocusField()
                    lastEditedElement = null
                }

                disableUI(true)

                val layoutVertical: LinearLayout = activity.findViewById(R.id.linearLayoutMaximumWidth)
                layoutVertical.clearFocus()

                callbacks!!.onAdditionalFieldsSubmitPress(fields.toTypedArray(),isClarification)
            }
            // An initial check sets the button's enabled state before it is added.
            checkFieldsForValidity()
            layoutAdditionalButton.addView(doneGooglePayButton)
        } else {
            doneButton = CorePayButton(applicationContext, null)
            doneButton?.setTitleLoading(TranslationsManager.getText(BUTTON_PAYMENT_IN_PROGRESS, applicationContext))
            // Credit cards show a proceed title. Other methods show the constructor paymentInfo's
            // amount and currency.
            if (typeMethod == SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD) {
                doneButton?.setTitle(TranslationsManager.getText(BUTTON_PROCEED, applicationContext))
            } else {
                doneButton?.setSumAndCurrency(paymentInfo.paymentAmount, paymentInfo.paymentCurrency)
            }
            doneButton?.setPayButtonListener {
                if (lastEditedElement != null) {
                    lastEditedElement!!.clearFocusField()
                    lastEditedElement = null
                }

                disableUI(true)

                // For WebMoney, the full-screen overlay replaces the button's own loading state.
                if (typeMethod == SDKSupportedPaymentMethod.TypeMethod.WEBMONEY_CLASSIC) {
                    showLoadingScreen()
                    doneButton?.showLoading(false)
                }

                val layoutVertical: LinearLayout = activity.findViewById(R.id.linearLayoutMaximumWidth)
                layoutVertical.clearFocus()

                callbacks!!.onAdditionalFieldsSubmitPress(fields.toTypedArray(),isClarification)
            }
            doneButton?.setupForAdditionalFields()
            checkFieldsForValidity()
            layoutAdditionalButton.addView(doneButton)
        }
    }

    override fun setupTheme(activity: Activity) {
        super.setupTheme(activity)
        val buttonCloseNavigation: ImageView? = activity.findViewById(R.id.buttonCloseNavigation)
        buttonCloseNavigation?.setColorFilter(ThemeManager.getInstance().theme.navigationBarItemsColor)
        val view: View? = activity.findViewById(R.id.header)
        view?.setBackgroundColor(ThemeManager.getInstance().theme.navigationBarColor)

        val textViewTitle: TextView? = activity.findViewById(R.id.textViewTitle)
        textViewTitle?.setTextColor(ThemeManager.getInstance().theme.navigationBarItemsColor)

        val layoutBackground: View? = activity.findViewById(R.id.layoutBackground)
        layoutBackground?.setBackgroundColor(ThemeManager.getInstance().theme.fullScreenBackgroundColor)

        val layoutBackgroundBottomPlace: View? = activity.findViewById(R.id.bottomPlace)
        layoutBackgroundBottomPlace?.setBackgroundColor(ThemeManager.getInstance().theme.fullScreenBackgroundColor)

        val buttonPaymentInformation: ImageView? = activity.findViewById(R.id.paymentInformationButton)
        buttonPaymentInformation?.setColorFilter(ThemeManager.getInstance().theme.navigationBarItemsColor)

        imgViewBack?.setColorFilter(ThemeManager.getInstance().theme.navigationBarItemsColor)
    }

    /**
     * While locked, checkFieldsForValidity returns early, so the buttons stay disabled. Unlocking
     * re-enables the fields and the back button but not the pay buttons; the next validity check
     * sets those. imgViewBack must be non-null, which requires present to have run.
     */
    private fun disableUI(isDisable: Boolean){
        this.isDisable = isDisable
        if (isDisable) {
            for (fieldElement in fieldElements!!) {
                fieldElement!!.disableUI(this.isDisable)
            }
            imgViewBack!!.isEnabled = false
            imgViewBack!!.alpha = 0.5f
            paymentDataContainer?.isEnabled = false
            paymentDataContainer?.clearFocus()
            doneGooglePayButton?.setDisable(this.isDisable)
            doneButton?.setDisable(this.isDisable)
        } else {
            for (fieldElement in fieldElements!!) {
                fieldElement!!.disableUI(this.isDisable)
            }
            paymentDataContainer?.isEnabled = true
            imgViewBack!!.isEnabled = true
            imgViewBack!!.alpha = 1f
            doneButton?.showLoading(false)
        }
    }

    override fun setupTranslations(activity: Activity) {
        val textViewTitle: TextView? = activity.findViewById(R.id.textViewTitle)
        textViewTitle?.text = TranslationsManager.getText(TITLE_REQUIRED_FIELDS, activity.applicationContext)

    }

    /**
     * The button is enabled only if every entry in fields is valid, hidden WebMoney fields
     * included. For WebMoney, the external flag must also be exactly true, so null counts as
     * invalid.
     */
    private fun checkFieldsForValidity(isExternalValidField: Boolean? = null) {
        if (isDisable) return

        var isValid = true

        for (field in fields) {
            if (!field!!.isValid) {
                isValid = false
            }
        }

        if (typeMethod == SDKSupportedPaymentMethod.TypeMethod.WEBMONEY_CLASSIC) {
            isValid = isValid && isExternalValidField == true
        }

        // For Alipay, the trimmed first and last names are joined and the result must be 3 to 100
        // characters long. For example, "Al" and "B" give 3 and pass, while "A" and "B" give 2 and
        // fail. If either name is empty after trimming, only doneButton is disabled and the method
        // returns early.
        if (typeMethod == SDKSupportedPaymentMethod.TypeMethod.ALIPAY) {
            val fieldMerge = StringBuilder()
            for (field in fields) {
                if (field!!.type == AdditionalFieldType.customer_first_name || field.type == AdditionalFieldType.customer_last_name) {
                    // The trim removes leading and trailing spaces and control characters, meaning
                    // any character at or below the space character.
                    val value = field.value.trim { it <= ' ' }
                    if (value.length == 0) {
                        doneButton?.setDisable(true)
                        return
                    }
                    fieldMerge.append(value)
                }
            }
            if(fieldMerge.length < 3 || fieldMerge.length > 100) isValid = false
        }

        doneGooglePayButton?.setDisable(!isValid)
        doneButton?.setDisable(!isValid)
    }
}
