/*
 * Calls the WebMoney view makes on its presenter: startup, reporting a changed field value, and
 * requesting an amount for a wallet type.
 */
package com.nortanor.core.components.presenters.additionalfields.webmoney

import com.nortanor.core.CoreAdditionalFieldEnums.AdditionalFieldType

internal interface WebMoneyPresenter {
    fun init()
    fun changeValue(typeField: AdditionalFieldType, value: String)
    fun updateAmount(walletType: WalletTypeWebMoney)
}
