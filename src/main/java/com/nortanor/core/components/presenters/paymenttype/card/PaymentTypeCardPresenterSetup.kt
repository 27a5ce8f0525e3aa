/*
 * Builds the card payment form in separate steps that share state through the presenter.
 * setupOutlets fills the presenter's view fields, which every later step reads. setupCard puts a
 * CardHelper on the presenter; the focus listeners of setupCustomKeyboards and the scan handling
 * of setupRecognizedFields read that helper, so they expect setupCard to have run first.
 * setBottomView decides each field's underline and error text for the theme, focus and scan steps.
 * Every logo row gives each image the same density-scaled box.
 */
package com.nortanor.core.components.presenters.paymenttype.card

import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.nortanor.core.CorePaymentInfo
import com.nortanor.core.R
import com.nortanor.core.components.ThemeManager
import com.nortanor.core.components.customelements.CorePayButton
import com.nortanor.core.components.keyboard.keyboard.CustomKeyboardView
import com.nortanor.core.components.presenters.selection.SelectionTypePresenterUtils
import com.nortanor.core.components.tranlsation.TranslationsManager
import com.nortanor.core.entities.init.LogoCardType
import com.nortanor.core.entities.init.SecureLogo

/**
 * Builds the card form of PaymentTypeCardPresenter on the core_activity layout: its views, colours,
 * texts, watchers and the card helper that keeps the pay button in step with the form.
 */
object PaymentTypeCardPresenterSetup {
    // Width and height of one card type or secure logo, in dp
    private const val LOGO_WIDTH = 40
    private const val LOGO_HEIGHT = 24

    /**
     * findViewById yields null for a missing id, which is why every later step reaches these
     * fields with safe calls.
     */
    fun setupOutlets(presenter: PaymentTypeCardPresenter) {
        presenter.cardPan = presenter.findViewById(R.id.cardPan)
        presenter.cardHolder = presenter.findViewById(R.id.cardHolder)
        presenter.cardCvv = presenter.findViewById(R.id.cardCvv)
        presenter.cardDate = presenter.findViewById(R.id.cardDate)
        presenter.errorCardNumber = presenter.findViewById(R.id.errorCardNumber)
        presenter.errorHolder = presenter.findViewById(R.id.errorHolder)
        presenter.errorCVV = presenter.findViewById(R.id.errorCVV)
        presenter.textViewTitle = presenter.findViewById(R.id.textViewTitle)
        presenter.switchSaveCard = presenter.findViewById(R.id.switchSaveCard)
        presenter.core_card = presenter.findViewById(R.id.core_card)
        presenter.relativeLayoutCVV = presenter.findViewById(R.id.relativeLayoutCVV)
        presenter.relativeLayoutExpiry = presenter.findViewById(R.id.relativeLayoutExpiry)
        presenter.imgViewBack = presenter.findViewById(R.id.imgViewBack)
        presenter.imageViewInfo = presenter.findViewById(R.id.imageViewInfo)
        presenter.imageViewCvv = presenter.findViewById(R.id.imageViewCvv)
        presenter.cardPanIcon = presenter.findViewById(R.id.cardPanIcon)
        presenter.imageViewCamera = presenter.findViewById(R.id.imageViewCamera)
        presenter.viewBottomPan = presenter.findViewById(R.id.viewBottomPan)
        presenter.viewBottomHolder = presenter.findViewById(R.id.viewBottomHolder)
        presenter.viewBottomCVV = presenter.findViewById(R.id.viewBottomCVV)
        presenter.layoutCardViewTypes = presenter.findViewById(R.id.layoutCardViewTypes)
        presenter.layoutSaveCards = presenter.findViewById(R.id.layoutSaveCards)
        presenter.linearLayoutMaximumWidth = presenter.findViewById(R.id.linearLayoutMaximumWidth)
        presenter.cascadeInfoTV = presenter.findViewById(R.id.core_tv_cascade_info)
        presenter.textViewVatInfo = presenter.findViewById(R.id.textViewVatInfo)
    }

    /**
     * The cascade message takes the underline error colour rather than a text colour.
     */
    fun setupTheme(presenter: PaymentTypeCardPresenter) {
        val theme = ThemeManager.getInstance().theme
        listOf(presenter.cardPan, presenter.cardHolder, presenter.cardCvv, presenter.cardDate).forEach {
            it?.setTextColor(theme.fieldTextColor)
            it?.setHintTextColor(theme.fieldPlaceholderTextColor)
        }
        presenter.core_card?.setBackgroundColor(theme.fieldBackgroundColor)
        presenter.switchSaveCard?.setTextColor(theme.fieldTextColor)
        presenter.cascadeInfoTV?.setTextColor(theme.fieldUnderlineErrorColor)
        presenter.imgViewBack?.setColorFilter(theme.navigationBarItemsColor)
        listOf(presenter.imageViewInfo, presenter.imageViewCvv, presenter.imageViewCamera).forEach {
            it?.setColorFilter(theme.fieldImageTintColor)
        }
        // Resets all three underlines to their default look, which also hides the error texts. The
        // date field gets no underline here.
        val density = presenter.getActivity().resources.displayMetrics.density
        setBottomView(density, presenter.viewBottomPan, presenter.errorCardNumber, PaymentTypeCardPresenter.BottomViewType.DEFAULT)
        setBottomView(density, presenter.viewBottomHolder, presenter.errorHolder, PaymentTypeCardPresenter.BottomViewType.DEFAULT)
        setBottomView(density, presenter.viewBottomCVV, presenter.errorCVV, PaymentTypeCardPresenter.BottomViewType.DEFAULT)
    }

    /**
     * Looks views up on the activity rather than the presenter and skips any id it cannot find.
     * The first map sets visible texts and the second sets placeholder hints, each fetched from
     * TranslationsManager by key.
     */
    fun setupTranslations(activity: Activity) {
        val texts = mapOf(
            R.id.errorCardNumber to "message_about_card_number",
            R.id.errorHolder to "message_card_holder",
            R.id.errorCVV to "message_invalid_cvv",
            R.id.switchSaveCard to "title_remember_bank_card",
            R.id.core_tv_cascade_info to "cascade_error"
        )
        texts.forEach { (id, key) -> activity.findViewById<TextView>(id)?.text = TranslationsManager.getText(key, activity) }
        val hints = mapOf(
            R.id.cardPan to "title_card_number",
            R.id.cardHolder to "title_holder_name",
            R.id.cardCvv to "title_cvv",
            R.id.cardDate to "title_expiry"
        )
        hints.forEach { (id, key) -> activity.findViewById<TextView>(id)?.hint = TranslationsManager.getText(key, activity) }
    }

    @Suppress("UNUSED_PARAMETER")
    fun setupUI(presenter: PaymentTypeCardPresenter, showBackButton: Boolean, info: CorePaymentInfo) {
        // When showBackButton is false, the back arrow is removed from the layout, not just made
        // invisible.
        presenter.imgViewBack?.visibility = if (showBackButton) View.VISIBLE else View.GONE
        presenter.textViewTitle?.text = TranslationsManager.getText("title_card_details", presenter.getActivity())
    }

    /**
     * Creates the presenter's card helper. The number is grouped by four digits as it is typed, its
     * type sets the card icon and the CVV length, and every change re-checks the form.
     */
    fun setupCard(presenter: PaymentTypeCardPresenter) {
        // Stored on the presenter so that the focus listeners and setupRecognizedFields can reach
        // it later.
        val cardHelper = CardHelper(presenter)
        presenter.cardHelper = cardHelper
        presenter.cardPan?.addTextChangedListener(object : AbsTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                // Masked digits of a recovered card are kept.
                val number = editable.filter { it.isDigit() || it == '*' }.toString()
                // Groups of four: "41111111" becomes "4111 1111". An empty field stays empty,
                // matches, and falls through to the checks.
                val formatted = number.chunked(4).joinToString(" ")
                if (formatted != editable.toString()) {
                    // Calls this watcher again with the formatted text. The field's digit filter
                    // would drop the spaces, so it is lifted meanwhile.
                    val filters = editable.filters
                    editable.filters = arrayOf()
                    editable.replace(0, editable.length, formatted)
                    editable.filters = filters
                    // The nested call has already set the icon, the CVV limit and the pay button
                    // for the formatted text, so this pass stops.
                    return
                }
                // Uses the icon of the detected card type, or the default icon when nothing comes
                // back.
                presenter.cardPanIcon?.setImageResource(
                    presenter.cardTypeManager?.getResourceIdLogoCardType(number) ?: CardFieldParamsLogo.DEFAULT.icon
                )
                // Replaces every CVV filter with one length limit for the detected type, falling
                // back to 3. The limit applies only to new input; text already in the field is not
                // cut.
                presenter.cardCvv?.filters = arrayOf(InputFilter.LengthFilter(presenter.cardTypeManager?.getCVVLength(number) ?: 3))
                cardHelper.checkValidityForListener()
            }
        })
        // The holder and CVV need no formatting, only a fresh validity check on every change.
        listOf(presenter.cardHolder, presenter.cardCvv).forEach {
            it?.addTextChangedListener(object : AbsTextWatcher() {
                override fun afterTextChanged(editable: Editable) {
                    cardHelper.checkValidityForListener()
                }
            })
        }
    }

    /**
     * Puts the card fields on the secure keyboard in place of the system one. A field's underline
     * shows while it is focused and turns to the error state when it is left invalid.
     */
    fun setupCustomKeyboards(presenter: PaymentTypeCardPresenter, density: Float) {
        val activity = presenter.getActivity()
        // Without the secure keyboard view nothing below takes effect, including the underline
        // focus listeners.
        val keyboard = activity.findViewById<CustomKeyboardView>(R.id.customKeyboardView) ?: return
        presenter.keyboard = keyboard
        keyboard.setShowDoneButton(true)
        // The number and CVV use the digit layout, and the holder uses the letter layout.
        presenter.cardPan?.let { keyboard.registerEditText(CustomKeyboardView.KeyboardType.NUMBER, it) }
        presenter.cardHolder?.let { keyboard.registerEditText(CustomKeyboardView.KeyboardType.QWERTY, it) }
        presenter.cardCvv?.let { keyboard.registerEditText(CustomKeyboardView.KeyboardType.NUMBER, it) }
        keyboard.setCanBeHidden(true)
        keyboard.setColor(ThemeManager.getInstance().theme.modalBackgroundColor)
        keyboard.setAlwaysShow(false)
        // Keeps the system keyboard from opening over the secure one when a card field takes
        // focus.
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        // Pairs each field with its underline, its error text and a validity check. The checks
        // read presenter.cardHelper at the moment focus changes, so while no helper is set, a
        // field that loses focus shows as invalid.
        val fields = listOf(
            Triple(presenter.cardPan, presenter.viewBottomPan, presenter.errorCardNumber) to { presenter.cardHelper?.isPanValid() == true },
            Triple(presenter.cardHolder, presenter.viewBottomHolder, presenter.errorHolder) to { presenter.cardHelper?.isHolderValid() == true },
            Triple(presenter.cardCvv, presenter.viewBottomCVV, presenter.errorCVV) to { presenter.cardHelper?.isCvvValid() == true }
        )
        fields.forEach { (views, isValid) ->
            val (field, line, error) = views
            field?.setOnFocusChangeListener { _, focused ->
                val type = when {
                    focused -> PaymentTypeCardPresenter.BottomViewType.EDIT
                    isValid() -> PaymentTypeCardPresenter.BottomViewType.DEFAULT
                    else -> PaymentTypeCardPresenter.BottomViewType.ERROR
                }
                setBottomView(density, line, error, type)
            }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun setupSaveCardButton(presenter: PaymentTypeCardPresenter, info: CorePaymentInfo) {
        // The section and the switch share one visibility, taken from the presenter's
        // showSaveCardOption.
        val visibility = if (presenter.showSaveCardOption) View.VISIBLE else View.GONE
        presenter.layoutSaveCards?.visibility = visibility
        presenter.switchSaveCard?.visibility = visibility
    }

    fun setupCVVButton(presenter: PaymentTypeCardPresenter) {
        // Masks the CVV while it is typed.
        presenter.cardCvv?.transformationMethod = PasswordTransformationMethod.getInstance()
        presenter.imageViewCvv?.setImageResource(R.drawable.core_cvv)
    }

    /**
     * Shows the secure logos in a row below the form.
     */
    fun setupSecureLogo(presenter: PaymentTypeCardPresenter, secureLogos: List<SecureLogo>) {
        val activity = presenter.getActivity()
        // Nothing is shown when the form has no maximum-width container.
        val parent = presenter.linearLayoutMaximumWidth ?: return
        // Each call appends a new centred row after the container's existing children. A new
        // LinearLayout is horizontal by default, so the logos line up side by side.
        val layout = LinearLayout(activity)
        layout.gravity = Gravity.CENTER_HORIZONTAL
        parent.addView(layout)
        val density = activity.resources.displayMetrics.density
        secureLogos.forEach { it.showInImageView(addLogoView(layout, density), activity) }
    }

    /**
     * Shows the logos of the card types, as many as fit into maxWidth dp.
     */
    fun setupCardTypes(presenter: PaymentTypeCardPresenter, logoCardTypes: Array<LogoCardType>, density: Float, maxWidth: Int) {
        // Clears earlier logos first, so repeated calls replace the row instead of extending it.
        val layout = presenter.layoutCardViewTypes ?: return
        layout.removeAllViews()
        // Integer division drops the remainder: maxWidth 130 fits 130 / 40 = 3 logos, and any
        // maxWidth under 40 shows none.
        logoCardTypes.take(maxWidth / LOGO_WIDTH).forEach {
            it.showInImageView(addLogoView(layout, density), presenter.getActivity())
        }
    }

    private fun addLogoView(layout: LinearLayout, density: Float): ImageView {
        val imageView = ImageView(layout.context)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        // At density 2 a logo box is 80 by 48 px with 8 px padding on each side, which leaves 64
        // px of width for the image.
        val padding = Math.round(4 * density)
        imageView.setPadding(padding, 0, padding, 0)
        layout.addView(imageView, LinearLayout.LayoutParams(Math.round(LOGO_WIDTH * density), Math.round(LOGO_HEIGHT * density)))
        return imageView
    }

    /**
     * The underline is thicker while editing and on error; the error text shows only on error.
     */
    fun setBottomView(density: Float, line: View?, error: TextView?, type: PaymentTypeCardPresenter.BottomViewType) {
        val theme = ThemeManager.getInstance().theme
        line?.setBackgroundColor(
            when (type) {
                PaymentTypeCardPresenter.BottomViewType.EDIT -> theme.fieldUnderlineSelectedColor
                PaymentTypeCardPresenter.BottomViewType.ERROR -> theme.fieldUnderlineErrorColor
                PaymentTypeCardPresenter.BottomViewType.DEFAULT -> theme.fieldUnderlineDefaultColor
            }
        )
        line?.layoutParams?.let {
            // The underline is 1 dp by default and 2 dp while editing or on error. At density 2.75
            // that rounds to 3 px versus 6 px.
            it.height = Math.round((if (type == PaymentTypeCardPresenter.BottomViewType.DEFAULT) 1 else 2) * density)
            // Assigning the params back makes the view lay out again with the new height.
            line.layoutParams = it
        }
        error?.visibility = if (type == PaymentTypeCardPresenter.BottomViewType.ERROR) View.VISIBLE else View.GONE
    }

    /**
     * Fills the form from a card scan: month 1-12 and a four-digit year.
     */
    fun setupRecognizedFields(presenter: PaymentTypeCardPresenter, density: Float, pan: String, month: Int, year: Int) {
        // Setting the text runs the number watcher, which groups the digits and re-checks the form
        // before the date is set.
        presenter.cardPan?.setText(pan)
        // Month 3 is stored as "03", and CardHelper parses it back to 3.
        presenter.monthSelected = String.format("%02d", month)
        presenter.yearSelected = year.toString()
        PaymentTypeCardPresenterActions.updateDateField(presenter)
        // The number field's underline shows the scan result at once, without waiting for a focus
        // change.
        setBottomView(
            density, presenter.viewBottomPan, presenter.errorCardNumber,
            if (presenter.cardHelper?.isPanValid() == true) PaymentTypeCardPresenter.BottomViewType.DEFAULT else PaymentTypeCardPresenter.BottomViewType.ERROR
        )
        // The form is checked again now that the date is set, because the watcher's earlier check
        // ran without it.
        presenter.cardHelper?.checkValidityForListener()
    }

    fun setPayButtonTitle(presenter: PaymentTypeCardPresenter, payButton: CorePayButton, info: CorePaymentInfo) {
        val activity = presenter.getActivity()
        // Verify and Tokenize get fixed titles. Every other action shows the amount and currency
        // as the title, and each case sets its own loading title.
        when (info.actionType) {
            CorePaymentInfo.ActionType.Verify -> {
                payButton.setTitle(TranslationsManager.getText("button_authorize", activity))
                payButton.setTitleLoading(TranslationsManager.getText("button_authorize_loading", activity))
            }
            CorePaymentInfo.ActionType.Tokenize -> {
                payButton.setTitle(TranslationsManager.getText("button_tokenize", activity))
                payButton.setTitleLoading(TranslationsManager.getText("button_tokenize_loading", activity))
            }
            else -> {
                payButton.setSumAndCurrency(info.paymentAmount, info.paymentCurrency)
                payButton.setTitleLoading(TranslationsManager.getText("button_pay_loading", activity))
            }
        }
    }

    /**
     * Both text helpers delegate to the selection presenter's versions.
     */
    fun setupTextWithLink(activity: Activity, textView: TextView?, key: String) =
        SelectionTypePresenterUtils.setupTextWithLink(activity, textView, key)

    fun setupTextWithLinkForFooter(activity: Activity, textView: TextView?, keys: List<String>) =
        SelectionTypePresenterUtils.setupTextWithLinkForFooter(activity, textView, keys)
}
