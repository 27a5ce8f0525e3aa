/*
 * Drives the wallet payment form. It fills the view with the additional fields, converts the
 * payment amount into the chosen wallet's currency and reports overall validity through
 * validationFields. Field edits arrive through changeValue and conversion results through the
 * ConvertAmountTaskCallback methods, and both end in checkFieldsForValidity. The form counts as
 * valid only once every field passes and the latest conversion has succeeded.
 */
package com.nortanor.core.components.presenters.additionalfields.webmoney

import com.nortanor.core.CoreAdditionalField
import com.nortanor.core.CoreAdditionalFieldEnums
import com.nortanor.core.api.ApiModule
import com.nortanor.core.components.tasks.convert.ConvertAmountRequest
import com.nortanor.core.components.tasks.convert.ConvertAmountTask
import com.nortanor.core.components.tasks.convert.ConvertAmountTaskCallback

import java.util.Locale
import java.util.UnknownFormatConversionException

internal class WebMoneyPaymentDataPresenter(
    var view: WebMoneyView?,
    val apiUrl: String,
    val fields: List<CoreAdditionalField>,
    val sid: String,
    val currency: String,
    val amount: Long,
    val validationFields: (validFields: Boolean) -> Unit
) : WebMoneyPresenter, ConvertAmountTaskCallback {
    /**
     * Starts false, so validity stays false until a conversion succeeds; onError resets it.
     */
    private var isValidConvert = false


    override fun init() {
        view?.setupView()
        view?.setupData(fields)

        // Without an account-type field, no wallet is preselected.
        val field: CoreAdditionalField = fields.firstOrNull { it.type == CoreAdditionalFieldEnums.AdditionalFieldType.webmoney_account_type } ?: return
        if (field.value.isBlank()) {
            // Automatic selection of the account type.
            WalletTypeWebMoney.values().forEach { walletType ->
                if (walletType.currency == currency) {
                    // Currencies are distinct across WalletTypeWebMoney, so at most one wallet is
                    // set, and none if the payment currency matches no wallet.
                    view?.setWalletType(walletType)
                }
            }
        }
    }

    override fun changeValue(typeField: CoreAdditionalFieldEnums.AdditionalFieldType, value: String) {
        // first throws NoSuchElementException when no field has this type.
        fields.first { it.type == typeField }.value = value
        checkFieldsForValidity()
    }

    override fun updateAmount(walletType: WalletTypeWebMoney) {
        val api: ApiModule = ApiModule.getApi(apiUrl)
        val task = ConvertAmountTask(api, this)
        // Converts from the payment currency to the wallet's currency; for WMZ, for example, the
        // target is USD. The result comes back through onSuccess or onError.
        task.execute(ConvertAmountRequest(sid, currency, walletType.currency, amount))
    }

    override fun onSuccess(amount: Double?) {
        // A null amount leaves the state and the view unchanged and triggers no validation.
        amount?.let { nonNullAmount ->
            isValidConvert = true
            view?.updateAmountData(getFormatData(nonNullAmount))
            checkFieldsForValidity()
        }
    }

    override fun onError() {
        view?.showError()
        isValidConvert = false
        checkFieldsForValidity()
    }


    /**
     * Running through the list of fields to check their validity
     */
    private fun checkFieldsForValidity() {
        var isValid = true
        loop@ for (field: CoreAdditionalField in fields) {
            if (!field.isValid()) {
                isValid = false
                break@loop
            }
        }
        validationFields.invoke(isValid && isValidConvert)
    }


    private fun getFormatData(amount: Double): String {
        try {
            // Gives two decimals with a dot separator whatever the device locale; for example, 3.5
            // becomes "3.50".
            return String.format(
                Locale.US,
                "%.2f",
                amount
            )
        } catch (ex: UnknownFormatConversionException) {
            return amount.toString()
        } catch (ex: Exception) {
        }
        // Reached only after some other exception was caught, so the view then gets an empty
        // string.
        return ""
    }

}
