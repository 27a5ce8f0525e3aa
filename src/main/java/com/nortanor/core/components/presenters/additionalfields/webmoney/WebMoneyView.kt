/*
 * Calls a presenter makes on the WebMoney screen: building it, filling fields, selecting a wallet
 * type, showing the amount, toggling inputs and reporting a failure.
 */
package com.nortanor.core.components.presenters.additionalfields.webmoney

import com.nortanor.core.CoreAdditionalField

internal interface WebMoneyView {
    fun init()
    fun setupView()
    fun setupData(fields: List<CoreAdditionalField>)
    fun setWalletType(type: WalletTypeWebMoney)
    fun updateAmountData(amountData: String)
    fun disableUI(isDisable: Boolean)
    fun showError()
}
