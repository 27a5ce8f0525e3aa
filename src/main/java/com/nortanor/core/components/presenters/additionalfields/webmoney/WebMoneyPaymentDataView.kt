/*
 * Binds the WebMoney additional-field layout (account number, account type and a converted-amount
 * label) and forwards user edits to a WebMoneyPresenter. The presenter is assigned from outside,
 * and the presenter answers through the WebMoneyView methods: setWalletType, updateAmountData and
 * showError. setupView must run before setupData, setWalletType, updateAmountData or disableUI,
 * because it looks up the nullable element fields; until then those calls do nothing. An edit
 * flows from an element callback, which records lastEditElement, to presenter.changeValue. An
 * account type edit also asks the presenter for a new amount.
 */
package com.nortanor.core.components.presenters.additionalfields.webmoney

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.nortanor.core.CoreAdditionalField
import com.nortanor.core.CoreAdditionalFieldEnums.AdditionalFieldType
import com.nortanor.core.R
import com.nortanor.core.components.CoreUtils
import com.nortanor.core.components.ThemeManager
import com.nortanor.core.components.customelements.CoreAdditionalFieldElement
import com.nortanor.core.components.tranlsation.TranslationsManager
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod

/**
 * lastEditElement is overwritten by whichever of the two elements fired valueDidChange most
 * recently.
 */
internal class WebMoneyPaymentDataView(
    internal val view: View,
    internal var lastEditElement: CoreAdditionalFieldElement? = null,
) : WebMoneyView {

    private var accountNumber: CoreAdditionalFieldElement? = null
    private var accountType: CoreAdditionalFieldElement? = null
    private var convertAmount: TextView? = null
    /**
     * Translation key for the amount label, shared by setupView and updateAmountData.
     */
    private val CONVERT_AMOUNT_DESCRIPTION = "real_amount"

    /**
     * While this is null, init and every edit callback do nothing.
     */
    internal var presenter: WebMoneyPresenter? = null

    override fun init() {
        presenter?.init()
    }

    override fun setupView() {
        accountNumber = view.findViewById(R.id.core_field_account_number)
        accountType = view.findViewById(R.id.core_field_account_type)

        convertAmount = view.findViewById(R.id.core_tv_webmoney_convert_amount_description)
        convertAmount?.setTextColor(ThemeManager.getInstance().theme.fieldTextColor)
        convertAmount?.setBackgroundColor(ThemeManager.getInstance().theme.fieldBackgroundColor)
        convertAmount?.text =
            TranslationsManager.getTextAPS(
                SDKSupportedPaymentMethod.TypeMethod.WEBMONEY_CLASSIC, CONVERT_AMOUNT_DESCRIPTION, view.context
            ) + ": "

        // The cast throws ClassCastException if that layout's background is not a
        // GradientDrawable.
        val backgroundPaymentDescription =
            view.findViewById<FrameLayout>(R.id.core_webmoney_convert_amount_description)
                .background as GradientDrawable
        backgroundPaymentDescription.setColor(ThemeManager.getInstance().theme.fieldBackgroundColor)

        // Listeners are attached only after the lookups above; before them the element fields are
        // null and no callback would be set.
        setupListener()
    }

    private fun setupListener() {
        accountNumber?.setCallback(object : CoreAdditionalFieldElement.CoreAdditionalFieldCallback {
            override fun valueDidChange() {
                lastEditElement = accountNumber
                // A null field value skips the presenter entirely.
                accountNumber?.field?.value?.let {
                    presenter?.changeValue(AdditionalFieldType.webmoney_account_number, it)
                }
            }

            override fun beingEditing(element: CoreAdditionalFieldElement?) {
            }
        })

        accountType?.setCallback(object : CoreAdditionalFieldElement.CoreAdditionalFieldCallback {
            override fun valueDidChange() {
                lastEditElement = accountType
                accountType?.field?.value?.let {
                    presenter?.changeValue(AdditionalFieldType.webmoney_account_type, it)

                    // The selected value is expected to be a WalletTypeWebMoney constant name
                    try {
                        // valueOf is case-sensitive and throws IllegalArgumentException when no
                        // constant matches. In that case only a log entry results, and the
                        // changeValue call above has already gone through.
                        presenter?.updateAmount(WalletTypeWebMoney.valueOf(it))
                    } catch (ex: Exception) {
                        // An exception whose message is null is swallowed without logging.
                        ex.message?.let { message -> CoreUtils.logError(message) }
                    }
                }
            }

            override fun beingEditing(element: CoreAdditionalFieldElement?) {
            }
        })
    }

    override fun setupData(fields: List<CoreAdditionalField>) {
        // Types other than the two WebMoney fields are ignored, and each matching entry calls
        // setupField again.
        fields.forEach {
            when (it.type) {
                AdditionalFieldType.webmoney_account_number -> {
                    accountNumber?.setupField(it, SDKSupportedPaymentMethod.TypeMethod.WEBMONEY_CLASSIC)
                }
                AdditionalFieldType.webmoney_account_type -> {
                    accountType?.setupField(it, SDKSupportedPaymentMethod.TypeMethod.WEBMONEY_CLASSIC)
                }
                else -> {}
            }
        }
    }

    override fun setWalletType(type: WalletTypeWebMoney) {
        // Option names are compared to type.title case-sensitively. If the field or its values
        // list is null, nothing is selected.
        accountType?.field?.values?.indexOfFirst { it.name.equals(type.title, ignoreCase = false) }?.let {
            accountType?.selectValue(it)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun updateAmountData(amountData: String) {
        // The label is rebuilt from the translation on each call, so repeated updates replace the
        // amount rather than append to it.
        convertAmount?.text =
            TranslationsManager.getTextAPS(
                SDKSupportedPaymentMethod.TypeMethod.WEBMONEY_CLASSIC,
                CONVERT_AMOUNT_DESCRIPTION,
                view.context
            ) + " : " + amountData
    }

    /**
     * Only the two input elements are toggled, and the amount label is left as is.
     */
    override fun disableUI(isDisable: Boolean) {
        accountNumber?.disableUI(isDisable)
        accountType?.disableUI(isDisable)
    }

    override fun showError() {
        // The message is fixed English text and is not looked up through TranslationsManager.
        Toast.makeText(view.context, "Convert value failed", Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * lastEditElement defaults to null.
         */
        internal fun newInstance(webMoneyView: View, lastEditElement: CoreAdditionalFieldElement? = null): WebMoneyPaymentDataView {
            return WebMoneyPaymentDataView(view = webMoneyView, lastEditElement = lastEditElement)
        }
    }

}
