/*
 * Builds and runs a full-screen payment step for one payment method: it inflates the layout, finds
 * its views, styles them from the shared theme, wires the buttons and fills in translated text and
 * a logo. A call to present must run setupOutlets before setupTheme, setupAction and setupContent,
 * because those three work only through the view fields it fills. Several branches depend on the
 * build flavor, so the same screen differs in colors, VAT notice, footer links and which text view
 * shows the payment id. Pressing pay clears isPresented and hands the method back through the
 * callback.
 */
package com.nortanor.core.components.presenters.paymenttype.aps

import android.app.Activity
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.nortanor.core.BuildConfig
import com.nortanor.core.CoreActivity
import com.nortanor.core.CorePaymentInfo
import com.nortanor.core.R
import com.nortanor.core.components.CoreUtils
import com.nortanor.core.components.ThemeManager
import com.nortanor.core.components.interfaces.PaymentTypeSelectorCallbacks
import com.nortanor.core.components.presenters.CoreBasePresenter
import com.nortanor.core.components.presenters.PaymentMethodHelper
import com.nortanor.core.components.tranlsation.TranslationsManager
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod

class AlipayPaymentFlowView(
    val paymentMethod: SDKSupportedPaymentMethod,
    val paymentInfo: CorePaymentInfo,
    val callback: PaymentTypeSelectorCallbacks,
    val isForceOpen: Boolean = false,
    coreActivity: CoreActivity
) : CoreBasePresenter() {

    private var payButton: Button? = null
    private var paymentDescriptionContainer: View? = null
    private var paymentDescription: TextView? = null
    private var paymentIdInfo: TextView? = null
    private var paymentIdLabel: TextView? = null
    private var title: TextView? = null
    private var leftButton: Button? = null
    private var apsLogo: ImageView? = null
    private var textViewVatInfo: TextView? = null
    /**
     * Set to true by present and back to false when pay is pressed, so it tracks whether this
     * screen is the one shown.
     */
    var isPresented: Boolean = false

    init {
        // Stores the activity in the base presenter's field, which every setup method and present
        // use.
        this.activity = coreActivity
    }

    /**
     * Converts density-independent pixels to real pixels using the system display metrics, e.g. 50
     * becomes 100 on a density of 2.0.
     */
    fun getPx(px: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            px,
            Resources.getSystem().displayMetrics
        )
    }
    
    /**
     * Replaces the whole content view on each call, so any views found earlier are dropped and
     * must be looked up again below.
     */
    fun present(newConfig: Configuration? = null) {
        activity.setContentView(R.layout.core_alipay_payment)
        isPresented = true

        // Outlets are re-read after the layout is set; the theme, action and content steps below
        // would otherwise style views that are no longer on screen.
        this.setupMaximumWidth(activity)
        this.setupOutlets(this.activity)

        // Pay button margins depend on the screen orientation
        if (BuildConfig.FLAVOR == "weldaza" || BuildConfig.FLAVOR == "jetpay" || BuildConfig.FLAVOR == "trx") {
            settingButtonPayMargin(newConfig)
        }

        this.setupTheme(this.activity)
        this.setupAction(this.activity)
        this.setupContent()

    }

    private fun settingButtonPayMargin(newConfig: Configuration? = null) {
        // With no configuration, as on the first present, the margins from the layout file are
        // kept.
        if (newConfig == null) return
        // The work is posted to the button so it runs after the current layout pass instead of
        // during inflation.
        activity?.findViewById<Button>(R.id.alipay_buttonPay)?.let { button ->
            button.post {
                val left = getPx(32f)
                val right = getPx(36f)
                val top = getPx(16f)
                var bottom = getPx(50f)
                // Landscape gets a 10dp bottom margin and any other orientation 50dp, e.g. 20px
                // against 100px on a density of 2.0.
                bottom = if ((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                    getPx(10f)
                } else getPx(50f)

                // New params replace the button's old ones, so both width and height become
                // MATCH_PARENT along with the margins.
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    setMargins(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
                }
                button.layoutParams = params
            }
        }
    }

    private fun setupOutlets(activity: Activity?) {

        // header related outlets
        this.leftButton = activity?.findViewById<Button>(R.id.leftButton)
        this.title = activity?.findViewById<TextView>(R.id.textViewHeading)
        //apm view related outlets
        this.paymentIdLabel = activity?.findViewById<TextView>(R.id.paymentIdLabel)
        this.paymentIdInfo = activity?.findViewById<TextView>(R.id.paymentIdInfo)
        this.paymentDescription = activity?.findViewById<TextView>(R.id.paymentDescription)
        this.paymentDescriptionContainer = activity?.findViewById<View>(R.id.paymentDescriptionContainer)
        this.payButton = activity?.findViewById<Button?>(R.id.alipay_buttonPay)
        this.apsLogo = activity?.findViewById<ImageView?>(R.id.apsLogo)
        this.textViewVatInfo = activity?.findViewById<TextView>(R.id.textViewVatInfo)

    }

    /**
     * Relies on the pay button background being a GradientDrawable so its fill can take the
     * primary tint.
     */
    override fun setupTheme(activity: Activity?) {
        super.setupTheme(activity)
        this.paymentIdInfo?.setTextColor(ThemeManager.getInstance().theme.fieldTextColor)

        this.setupDescriptionTheme(activity)
        this.setupLeftButton(activity)

        (this.payButton?.background as GradientDrawable).setColor(
            ThemeManager.getInstance().theme.primaryTintColor
        )
        this.payButton?.setTextColor(ThemeManager.getInstance().theme.actionButtonTextColor)
        // The label has the form translated pay text, two spaces, the formatted amount, one space,
        // then the currency code.
        this.payButton?.text = (TranslationsManager.getText(BUTTON_PAY, this.activity) + "  " + CoreUtils.getFormattedAmount(paymentInfo.paymentAmount) + ' ' + paymentInfo.paymentCurrency)

    }

    private fun setupLeftButton(activity: Activity?) {
        var tintedDrawable: Drawable? = null

        // A screen that is not force-opened shows a back arrow; a force-opened one shows a close
        // icon instead.
        if (!isForceOpen) {
            tintedDrawable = activity?.resources?.getDrawable(R.drawable.core_back_arrow_button)
        } else {
            tintedDrawable = activity?.resources?.getDrawable(R.drawable.core_close_button_result_screen)
        }
        leftButton?.background = tintedDrawable

        // SRC_IN keeps the icon's shape and alpha but replaces its colors with the menu text
        // color.
        this.leftButton?.background?.setColorFilter(ThemeManager.getInstance().theme.menuTextColor, PorterDuff.Mode.SRC_IN)
    }


    override fun setupAction(activity: Activity?) {
        super.setupAction(activity)
        if (BuildConfig.FLAVOR == "odt") {
            // privacy policy
            AlipayPaymentFlowViewUtils.setupTextWithLink(activity,activity?.findViewById<TextView>(R.id.textViewPrivacyPolicy) ,"privacy_policy")
            AlipayPaymentFlowViewUtils.setupTextWithLink(activity,activity?.findViewById<TextView>(R.id.textViewFooter),"footer_additional_info")
            // Footer
            AlipayPaymentFlowViewUtils.setupTextWithLinkForFooter(
                activity,
                activity?.findViewById<TextView>(R.id.textViewFooterLinks),
                listOf(
                    "footer_privacy_policy",
                    "footer_eula",
                    "footer_cookie_policy",
                )
            )
        }

        // The VAT line is shown only for that flavor, when the method allows it, and never for
        // tokenize or verify actions; otherwise it stays as the layout sets it.
        if (BuildConfig.FLAVOR == "odt" && this.paymentMethod.paymentMethod.isShowVatInfo && paymentInfo.actionType != CorePaymentInfo.ActionType.Tokenize && paymentInfo.actionType != CorePaymentInfo.ActionType.Verify) {
            this.textViewVatInfo?.visibility = View.VISIBLE
            this.textViewVatInfo?.text = TranslationsManager.getText("vat_included", activity)
        }

        // Mirrors the icon choice in setupLeftButton: back goes to the previous screen, close asks
        // the core activity to close the flow.
        this.leftButton?.setOnClickListener {
            if (!isForceOpen) {
                activity?.onBackPressed()
            } else {
                (activity as? CoreActivity)?.onClosePressed()
            }
        }
        this.payButton?.setOnClickListener {
            onClickPayButton()
        }
    }

    private fun setupDescriptionTheme(activity: Activity?) {
        if (BuildConfig.FLAVOR == "weldaza" || BuildConfig.FLAVOR == "jetpay" || BuildConfig.FLAVOR == "trx") {

            // The theme's showShadow flag picks the shadow or plain background drawable.
            val tintedDrawable = activity?.resources?.getDrawable(if (ThemeManager.getInstance().theme.showShadow) R.drawable.core_shadow else R.drawable.core_no_shadow)

            // MULTIPLY blends the field background color into the drawable, so its shading stays
            // visible under the color.
            tintedDrawable?.setColorFilter(
                ThemeManager.getInstance().theme.fieldBackgroundColor,
                PorterDuff.Mode.MULTIPLY
            )

            this.paymentDescriptionContainer?.background = tintedDrawable

            this.paymentDescription?.setTextColor(ThemeManager.getInstance().theme.fieldTextColor)

        } else if (BuildConfig.FLAVOR == "odt") {
            this.paymentDescription?.setTextColor(ThemeManager.getInstance().theme.secondaryTintColor)
        }
    }

    private fun setupContent() {
        // The instruction and title are looked up per payment method through the APS translation
        // table, not the general one.
        this.paymentDescription?.text = TranslationsManager.getTextAPS(
            paymentMethod.method,
            PAYMENT_INSTRUCTION,
            activity.applicationContext
        )
        title?.text = TranslationsManager.getTextAPS(
            paymentMethod.method,
            TITLE,
            activity.applicationContext
        )


        // The logo depends on both the method and the payment's language code.
        apsLogo?.setImageResource(
            PaymentMethodHelper.getPaymentMethodOnSelectionLogo(
                paymentMethod.method,
                paymentInfo.getLanguageCode()
            )
        )


        // One flavor writes the payment id into paymentIdLabel and recolors it; the flavor group
        // writes it into paymentIdInfo, whose color setupTheme already set.
        if (BuildConfig.FLAVOR == "odt") {
            this.paymentIdLabel?.text =  TranslationsManager.getText(PAYMENT_ID_TITLE, activity.applicationContext) + ": " + paymentInfo.paymentId
            this.paymentIdLabel?.setTextColor(ThemeManager.getInstance().theme.fieldTextColor)

        } else if (BuildConfig.FLAVOR == "weldaza" || BuildConfig.FLAVOR == "jetpay" || BuildConfig.FLAVOR == "trx") {
            this.paymentIdInfo?.text = TranslationsManager.getText(PAYMENT_ID_TITLE, activity.applicationContext) + ": " + paymentInfo.paymentId
        }
    }

    private fun onClickPayButton() {
        // The flag is cleared before the callback runs, so code reached from the callback sees
        // this screen as no longer presented.
        isPresented = false
        callback.paymentTypeSelected(paymentMethod)
    }

    fun onConfigurationChange(newConfig: Configuration) {
        // Rebuilds the whole screen, and passing the configuration is what lets the pay button
        // margins follow the new orientation.
        this.present(newConfig)
    }

    companion object {
        /**
         * A null or omitted isForceOpen becomes true here, while the constructor defaults it to
         * false.
         */
        fun getInstance(
            paymentMethod: SDKSupportedPaymentMethod,
            paymentInfo: CorePaymentInfo,
            callback: PaymentTypeSelectorCallbacks,
            coreActivity: CoreActivity,
            isForceOpen: Boolean? = true
        ): AlipayPaymentFlowView {
            return AlipayPaymentFlowView(
                paymentMethod,
                paymentInfo,
                callback,
                isForceOpen?:true,
                coreActivity
            )
        }

        /**
         * Keys passed to TranslationsManager to fetch the screen's instruction, title, pay label
         * and payment id label.
         */
        const val PAYMENT_INSTRUCTION = "payment_instruction"
        const val TITLE = "title"
        const val BUTTON_PAY = "button_pay"
        const val PAYMENT_ID_TITLE = "title_payment_id"
    }
}
