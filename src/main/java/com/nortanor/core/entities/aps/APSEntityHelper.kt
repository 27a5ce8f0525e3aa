/*
 * Turns a selected payment method and the user's additional form fields into the request entity
 * for that method. getAPSEntity switches on the method's type and hands the session id, payment id
 * and field list to one private builder per type. Malaysia and Thailand go through
 * getAPSBanksEntity instead, which also needs the bank id taken from the payment method. Each
 * builder wraps the whole field list in a CustomerEntity, and some also pull an account value out
 * of the list into an AccountAPS. Unhandled types yield an APSBase marked UNKNOWN.
 */
package com.nortanor.core.entities.aps

import com.nortanor.core.CoreAdditionalField
import com.nortanor.core.CoreAdditionalFieldEnums
import com.nortanor.core.components.presenters.additionalfields.webmoney.WalletTypeWebMoney
import com.nortanor.core.entities.aps.noredirect.BigcAPS
import com.nortanor.core.entities.aps.noredirect.WebMoneyClassicAPS
import com.nortanor.core.entities.aps.redirect.AlipayRedirectAPS
import com.nortanor.core.entities.aps.redirect.BoostRedirectAPS
import com.nortanor.core.entities.aps.redirect.DokuWalletRedirectAPS
import com.nortanor.core.entities.aps.redirect.MalaysiaRedirectAPS
import com.nortanor.core.entities.aps.redirect.McashRedirectAPS
import com.nortanor.core.entities.aps.redirect.NetellerWalletAPS
import com.nortanor.core.entities.aps.redirect.QIWIRedirectAPS
import com.nortanor.core.entities.aps.redirect.SkrillWalletRedirectAPS
import com.nortanor.core.entities.aps.redirect.ThailandRedirectAPS
import com.nortanor.core.entities.aps.redirect.WebMoneyLightRedirectAPS
import com.nortanor.core.entities.aps.redirect.YandexMoneyRedirectAPS
import com.nortanor.core.entities.customer.CustomerEntity
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod

/**
 * Holds no state of its own; each result depends only on the arguments passed in.
 */
object APSEntityHelper {
    /**
     * Declared nullable, yet every branch of the when returns an entity, so callers get an UNKNOWN
     * APSBase rather than null for unsupported methods.
     */
    fun getAPSEntity(
        sid: String,
        paymentId: String,
        additionalFieldList: List<CoreAdditionalField>,
        method: SDKSupportedPaymentMethod
    ): APSBase? {
        // Kept in a local because the bank branch forwards it to getAPSBanksEntity to pick the
        // country.
        val type = method.method
        return when (type) {
            SDKSupportedPaymentMethod.TypeMethod.NETELLER_WALLET -> {
                getNetellerEntity(
                    sid,
                    paymentId,
                    additionalFieldList
                )
            }

            SDKSupportedPaymentMethod.TypeMethod.QIWI -> {
                getQIWIEntity(sid, paymentId, additionalFieldList)
            }

            SDKSupportedPaymentMethod.TypeMethod.SKRILL_WALLET -> {
                getSkrillWalletEntity(
                    sid,
                    paymentId,
                    additionalFieldList
                )
            }

            SDKSupportedPaymentMethod.TypeMethod.DOKU -> {
                getDokuWalletEntity(
                    sid,
                    paymentId,
                    additionalFieldList
                )
            }

            SDKSupportedPaymentMethod.TypeMethod.YANDEX_MONEY -> {
                getYandexMoneyEntity(
                    sid,
                    paymentId,
                    additionalFieldList
                )
            }

            SDKSupportedPaymentMethod.TypeMethod.BIGC -> {
                getBigcEntity(
                    sid,
                    paymentId,
                    additionalFieldList
                )
            }

            SDKSupportedPaymentMethod.TypeMethod.BOOST -> {
                getBoostEntity(
                    sid,
                    paymentId,
                    additionalFieldList
                )
            }

            SDKSupportedPaymentMethod.TypeMethod.MCASH -> {
                getMcashEntity(
                    sid,
                    paymentId,
                    additionalFieldList
                )
            }

            SDKSupportedPaymentMethod.TypeMethod.ALIPAY -> {
                getAlipayEntity(
                    sid,
                    paymentId,
                    additionalFieldList
                )
            }
            SDKSupportedPaymentMethod.TypeMethod.WEBMONEY_CLASSIC -> {
                getWebMoneyClassicEntity(
                    sid,
                    paymentId,
                    additionalFieldList
                )
            }
            SDKSupportedPaymentMethod.TypeMethod.WEBMONEY_LIGHT -> {
                getWebMoneyLightEntity(
                    sid,
                    paymentId,
                    additionalFieldList
                )
            }
            // Both bank-redirect types share one path; bankId comes from the chosen payment
            // method, not from the additional fields, and must be non-null or getAccountAPSBanks
            // throws.
            SDKSupportedPaymentMethod.TypeMethod.MALAYSIA,
            SDKSupportedPaymentMethod.TypeMethod.THAILAND -> {
                getAPSBanksEntity(
                    sid,
                    paymentId,
                    method.paymentMethod.bankId,
                    additionalFieldList,
                    type
                )
            }

            else -> {
                // Fallback for any type not listed above, including UNKNOWN itself.
                APSBase(SDKSupportedPaymentMethod.TypeMethod.UNKNOWN, "")
            }
        }
    }

    private fun getWebMoneyLightEntity(
        sessionId: String,
        paymentId: String,
        coreAdditionalFieldsList: List<CoreAdditionalField>
    ): APSBase {
        // The customer entity is built from the full field list, not a filtered subset.
        val customerEntity = CustomerEntity(coreAdditionalFieldsList)
        return WebMoneyLightRedirectAPS(sessionId, paymentId, customerEntity)
    }

    private fun getWebMoneyClassicEntity(
        sessionId: String,
        paymentId: String,
        coreAdditionalFieldsList: List<CoreAdditionalField>
    ): APSBase {
        val customerEntity = CustomerEntity(coreAdditionalFieldsList)

        // first throws NoSuchElementException when no account number field is present, so callers
        // must include that field for WebMoney Classic.
        val value = coreAdditionalFieldsList.first {
            it.type == CoreAdditionalFieldEnums.AdditionalFieldType.webmoney_account_number
        }

        // The account type lookup is wrapped in runCatching: a missing type field or a value that
        // is not a WalletTypeWebMoney constant name both become null instead of an exception.
        val walletType = kotlin.runCatching {

            val typeWallet = coreAdditionalFieldsList.first {
                it.type == CoreAdditionalFieldEnums.AdditionalFieldType.webmoney_account_type
            }

            // valueOf matches the exact constant name, so the field value must equal the enum
            // name, including case.
            WalletTypeWebMoney.valueOf(typeWallet.value)
        }.getOrNull()

        // The account number goes to number, no bank id is set, and the wallet's currency goes to
        // purse_type; an unresolved wallet type sends an empty string there.
        val accountAPS = AccountAPS(value.value, null, walletType?.currency ?: "")

        return WebMoneyClassicAPS(sessionId, paymentId, customerEntity, accountAPS)
    }

    private fun getAlipayEntity(
        sessionId: String,
        paymentId: String,
        coreAdditionalFieldsList: List<CoreAdditionalField>
    ): APSBase {
        val customerEntity = CustomerEntity(coreAdditionalFieldsList)
        return AlipayRedirectAPS(sessionId, paymentId, customerEntity)
    }

    /**
     * Public so callers can build a bank-redirect entity directly; the type argument decides the
     * country, and any other type, including null, gives an UNKNOWN APSBase.
     */
    fun getAPSBanksEntity(
        sid: String,
        paymentId: String,
        bankId: Int?,
        additionalFieldList: List<CoreAdditionalField>,
        type: SDKSupportedPaymentMethod.TypeMethod?
    ): APSBase {
        return when (type) {
            SDKSupportedPaymentMethod.TypeMethod.MALAYSIA -> {
                getMalaysiaEntity(
                    sid,
                    bankId,
                    paymentId,
                    additionalFieldList
                )
            }
            SDKSupportedPaymentMethod.TypeMethod.THAILAND -> {
                getThailandEntity(
                    sid,
                    bankId,
                    paymentId,
                    additionalFieldList
                )
            }
            else -> {
                APSBase(SDKSupportedPaymentMethod.TypeMethod.UNKNOWN, "")
            }
        }

    }

    private fun getDokuWalletEntity(
        sessionId: String,
        paymentId: String,
        coreAdditionalFieldsList: List<CoreAdditionalField>
    ): APSBase {
        val customerEntity = CustomerEntity(coreAdditionalFieldsList)
        return DokuWalletRedirectAPS(sessionId, paymentId, customerEntity)
    }

    private fun getYandexMoneyEntity(
        sessionId: String,
        paymentId: String,
        coreAdditionalFieldsList: List<CoreAdditionalField>
    ): APSBase {
        val customerEntity = CustomerEntity(coreAdditionalFieldsList)
        return YandexMoneyRedirectAPS(paymentId, sessionId, customerEntity)
    }

    private fun getSkrillWalletEntity(
        sessionId: String,
        paymentId: String,
        coreAdditionalFieldsList: List<CoreAdditionalField>
    ): APSBase {
        val customerEntity = CustomerEntity(coreAdditionalFieldsList)
        return SkrillWalletRedirectAPS(sessionId, paymentId, customerEntity)
    }

    private fun getQIWIEntity(
        sessionId: String,
        paymentId: String,
        coreAdditionalFieldsList: List<CoreAdditionalField>
    ): APSBase {
        // Starts empty so a missing QIWI account field still produces an AccountAPS with an empty
        // number.
        var value: String = ""
        // Scans the whole list without stopping, so if several account fields exist the last one
        // wins.
        coreAdditionalFieldsList.forEach { coreAdditionalField ->
            if (coreAdditionalField.type == CoreAdditionalFieldEnums.AdditionalFieldType.qiwi_account_number) {
                // All plus signs are stripped, e.g. "+79001234567" becomes "79001234567".
                value = coreAdditionalField.value.replace("+", "")
            }
        }
        // The single-argument String constructor leaves bankId and purse_type null.
        val accountAPS = AccountAPS(value)
        val customerEntity = CustomerEntity(coreAdditionalFieldsList)
        return QIWIRedirectAPS(sessionId, paymentId, accountAPS, customerEntity)
    }

    private fun getNetellerEntity(
        sessionId: String,
        paymentId: String,
        coreAdditionalFieldsList: List<CoreAdditionalField>
    ): APSBase {
        // Same last-match scan as QIWI, but the Neteller value is kept as entered, with no
        // characters removed.
        var value: String = ""
        coreAdditionalFieldsList.forEach { coreAdditionalField ->
            if (coreAdditionalField.type == CoreAdditionalFieldEnums.AdditionalFieldType.neteller_account_number) {
                value = coreAdditionalField.value
            }
        }
        val accountAPS = AccountAPS(value)
        val customerEntity = CustomerEntity(coreAdditionalFieldsList)
        return NetellerWalletAPS(sessionId, paymentId, accountAPS, customerEntity)
    }

    private fun getBigcEntity(
        sessionId: String,
        paymentId: String,
        coreAdditionalFieldsList: List<CoreAdditionalField>
    ): APSBase {
        // BigcAPS comes from the noredirect package, like WebMoneyClassicAPS, unlike the other
        // entities built here.
        val customerEntity = CustomerEntity(coreAdditionalFieldsList)
        return BigcAPS(sessionId, paymentId, customerEntity)
    }

    private fun getBoostEntity(
        sessionId: String,
        paymentId: String,
        coreAdditionalFieldsList: List<CoreAdditionalField>
    ): APSBase {
        val customerEntity = CustomerEntity(coreAdditionalFieldsList)
        return BoostRedirectAPS(sessionId, paymentId, customerEntity)
    }

    private fun getMcashEntity(
        sessionId: String,
        paymentId: String,
        coreAdditionalFieldsList: List<CoreAdditionalField>
    ): APSBase {
        val customerEntity = CustomerEntity(coreAdditionalFieldsList)
        return McashRedirectAPS(sessionId, paymentId, customerEntity)
    }

    private fun getMalaysiaEntity(
        sessionId: String,
        bankId: Int?,
        paymentId: String,
        coreAdditionalFieldsList: List<CoreAdditionalField>
    ): APSBase {
        // Bank-based entities carry only the bank id in AccountAPS, leaving number and wallet type
        // null.
        val accountAPS = getAccountAPSBanks(bankId)
        val customerEntity = CustomerEntity(coreAdditionalFieldsList)
        return MalaysiaRedirectAPS(sessionId, paymentId, accountAPS, customerEntity)
    }

    private fun getThailandEntity(
        sessionId: String,
        bankId: Int?,
        paymentId: String,
        coreAdditionalFieldsList: List<CoreAdditionalField>
    ): APSBase {
        val accountAPS = getAccountAPSBanks(bankId)
        val customerEntity = CustomerEntity(coreAdditionalFieldsList)
        return ThailandRedirectAPS(sessionId, paymentId, accountAPS, customerEntity)
    }

    /**
     * The !! makes a null bankId fail with NullPointerException here, so the Malaysia and Thailand
     * paths need a bank already chosen.
     */
    private fun getAccountAPSBanks(bankId: Int?): AccountAPS {
        return AccountAPS(bankId!!)
    }
}
