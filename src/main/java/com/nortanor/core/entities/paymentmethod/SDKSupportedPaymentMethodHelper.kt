/*
 * Turns the server's JSON object of payment methods into SDKSupportedPaymentMethod entries and
 * supplies the input fields each kind of method needs. getPaymentMethods parses every entry with
 * Gson, picks a TypeMethod from the family or the code, wraps the data in a PaymentMethod and
 * drops unknown entries that have no payment URL. Callers then look entries up by TypeMethod or by
 * string. The same TypeMethod selects a hard-coded list of required fields in
 * getCoreFieldAPSForPaymentMethod and a reordering in sort, so the type groupings of the two must
 * match.
 */
package com.nortanor.core.entities.paymentmethod

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.nortanor.core.CoreAdditionalField
import com.nortanor.core.CoreAdditionalFieldEnums.AdditionalFieldType
import com.nortanor.core.CoreAdditionalFieldEnums.ServerType
import com.nortanor.core.components.presenters.additionalfields.webmoney.WalletTypeWebMoney
import com.nortanor.core.entities.customer.AdditionalFieldOptionEntity
import com.nortanor.core.entities.init.PaymentMethodEntity
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod.TypeMethod

/**
 * Holds no state; every method depends only on its arguments, and only sort changes what it is
 * given, since it reorders the caller's list.
 */
object SDKSupportedPaymentMethodHelper {
    /**
     * The match is exact and case-sensitive, for example "banks" gives BANK but "Card" gives
     * UNKNOWN. "webmoney" and "webmoney-light" map to different types.
     */
    @JvmStatic
    fun getSDKSupportedPaymentMethod(code: String?): SDKSupportedPaymentMethod.TypeMethod {
        // A null code matches no branch and yields UNKNOWN.
        return when (code) {
            "alipay" -> SDKSupportedPaymentMethod.TypeMethod.ALIPAY
            "neteller-wallet" -> SDKSupportedPaymentMethod.TypeMethod.NETELLER_WALLET
            "webmoney" -> SDKSupportedPaymentMethod.TypeMethod.WEBMONEY_CLASSIC
            "yandexMoney" -> SDKSupportedPaymentMethod.TypeMethod.YANDEX_MONEY
            "card" -> SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD
            "doku" -> TypeMethod.DOKU
            "qiwi" -> TypeMethod.QIWI
            "banks" -> TypeMethod.BANK
            "boost" -> TypeMethod.BOOST
            "mcash" -> TypeMethod.MCASH
            "google_pay_host" -> TypeMethod.GOOGLE_PAY
            "bigccash" -> TypeMethod.BIGC
            "skrill-wallet"->TypeMethod.SKRILL_WALLET
            "webmoney-light"->TypeMethod.WEBMONEY_LIGHT
            "malaysian" -> TypeMethod.MALAYSIA
            "thailand" -> TypeMethod.THAILAND
            else -> TypeMethod.UNKNOWN
        }
    }

    /**
     * Covers the same five types that get the EGHL fields and the EGHL ordering.
     */
    @JvmStatic
    fun isEGHL(type: TypeMethod): Boolean {
        // Keep this set in step with the EGHL branches of getCoreFieldAPSForPaymentMethod and sort.
        return type == TypeMethod.THAILAND || type == TypeMethod.MALAYSIA || type == TypeMethod.MCASH || type == TypeMethod.BOOST || type == TypeMethod.BIGC
    }

    /**
     * Scans in list order, so if two entries share a method the first one wins. An empty list, or
     * no match, gives null.
     */
    @JvmStatic
    fun getSDKSupportedPaymentMethod(
        type: TypeMethod,
        paymentMethods: List<SDKSupportedPaymentMethod>,
    ): SDKSupportedPaymentMethod? {
        return paymentMethods.find { it.method == type }
    }

    /**
     * Same first-match rule as the overload above, but compares typeString rather than method.
     */
    @JvmStatic
    fun getSDKSupportedPaymentMethod(
        type: String,
        paymentMethods: List<SDKSupportedPaymentMethod>,
    ): SDKSupportedPaymentMethod? {
        for (paymentMethod in paymentMethods) {
            // An UNKNOWN entry is matched by its own code.
            if (paymentMethod.typeString == type) {
                return paymentMethod
            }
        }
        return null
    }

    /**
     * A null entity gives an empty list. Otherwise each server customer field becomes one
     * CoreAdditionalField, in server order.
     */
    private fun getAdditionalFieldsForPaymentMethods(paymentMethodEntity: PaymentMethodEntity?): List<CoreAdditionalField> {
        val coreAdditionalFields = ArrayList<CoreAdditionalField>()

        if (paymentMethodEntity != null) {
            for (serverField in paymentMethodEntity.customerFields) {
                coreAdditionalFields.add(CoreAdditionalField(serverField))
            }
        }

        return coreAdditionalFields
    }

    /**
     * Arguments are passed by position, so their order must follow the PaymentMethod constructor.
     * A missing icons object passes null into PaymentMethodIcon.
     */
    private fun mapPaymentMethodEntityToPaymentMethod(paymentMethodEntity: PaymentMethodEntity): PaymentMethod {
        return PaymentMethod(
            paymentMethodEntity.code,
            paymentMethodEntity.name,
            getAdditionalFieldsForPaymentMethods(paymentMethodEntity),
            paymentMethodEntity.banks,
            paymentMethodEntity.showSaveCard,
            paymentMethodEntity.paymentUrl,
            paymentMethodEntity.family,
            PaymentMethodIcon(paymentMethodEntity.icons?.default),
            paymentMethodEntity.isShowVatInfo,
            paymentMethodEntity.serverCardTypes
        )
    }


    /**
     * Keys are read in the order keySet returns them. A key is only used to look up its value and
     * is not stored.
     */
    @JvmStatic
    fun getPaymentMethods(paymentMethods: JsonObject): List<SDKSupportedPaymentMethod> {
        val sdkSupportedPaymentMethods = mutableListOf<SDKSupportedPaymentMethod>()
        val keys = paymentMethods.keySet()
        for (key in keys) {
            val entity = Gson().fromJson(paymentMethods[key], PaymentMethodEntity::class.java)
            // A family of "banks" overrides the code, so family "banks" with code "xyz" still
            // becomes BANK. Every other entry is typed by its code.
            val type = if (entity.family.isNullOrEmpty().not() && entity.family == "banks") {
               getSDKSupportedPaymentMethod(entity.family)
            } else {
                getSDKSupportedPaymentMethod(entity.code)
            }
            val sdkSupportedPaymentMethod = SDKSupportedPaymentMethod(type, mapPaymentMethodEntityToPaymentMethod(entity), entity.translation)
            sdkSupportedPaymentMethods.add(sdkSupportedPaymentMethod)
        }
        // Filtering runs after all entries are built. An unrecognised code is kept only when it
        // has a non-blank paymentUrl, for example code "foo" with url "" is dropped but with a
        // real url it stays.
        sdkSupportedPaymentMethods.removeAll { it.method == TypeMethod.UNKNOWN && it.paymentMethod.paymentUrl.isNullOrBlank() }
        return sdkSupportedPaymentMethods
    }

    /**
     * A null type, or a type with no branch (CREDIT_CARD, BANK, GOOGLE_PAY, YANDEX_MONEY,
     * SKRILL_WALLET, WEBMONEY_LIGHT, UNKNOWN), gets a new empty list. Each call builds new field
     * objects, so changing one result does not touch another.
     */
    @JvmStatic
    fun getCoreFieldAPSForPaymentMethod(type: TypeMethod?): List<CoreAdditionalField> {
        return when (type) {
            TypeMethod.NETELLER_WALLET -> getFieldsForNeteller()
            TypeMethod.QIWI -> getFieldsForQiwi()
            TypeMethod.DOKU -> getFieldsForDokuWallet()
            TypeMethod.ALIPAY -> getFieldsForAlipay()
            TypeMethod.WEBMONEY_CLASSIC -> getFieldsForWebMoneyClassic()
            TypeMethod.THAILAND, TypeMethod.MALAYSIA, TypeMethod.MCASH, TypeMethod.BOOST, TypeMethod.BIGC -> getFieldsForEGHLProvider()
            else -> ArrayList<CoreAdditionalField>()
        }
    }

    /**
     * Every type except CREDIT_CARD and UNKNOWN counts, so BANK and GOOGLE_PAY are APS even though
     * they get no predefined fields.
     */
    @JvmStatic
    fun isAPS(type: TypeMethod) = type != TypeMethod.CREDIT_CARD && type != TypeMethod.UNKNOWN

    @JvmStatic
    fun isBank(type: TypeMethod): Boolean {
        return type == TypeMethod.BANK
    }

    /**
     * First name, then email, both required. Only the email gets an input type.
     */
    private fun getFieldsForDokuWallet(): List<CoreAdditionalField> {
        val coreFieldAPSList = ArrayList<CoreAdditionalField>()

        coreFieldAPSList.add(CoreAdditionalField(AdditionalFieldType.doku_customer_first_name).apply {
            required = true
        })

        coreFieldAPSList.add(CoreAdditionalField(AdditionalFieldType.doku_customer_email).apply {
            serverInputType = ServerType.email
            required = true
        })

        return coreFieldAPSList
    }

    private fun getFieldsForAlipay(): List<CoreAdditionalField> {
        val coreFieldAPSList = ArrayList<CoreAdditionalField>()

        coreFieldAPSList.add(CoreAdditionalField(AdditionalFieldType.customer_first_name).apply {
            required = true
        })

        coreFieldAPSList.add(CoreAdditionalField(AdditionalFieldType.customer_last_name).apply {
            required = true
        })

        return coreFieldAPSList
    }

    /**
     * The account type options follow the declaration order of WalletTypeWebMoney. Each option
     * passes the constant's title as both constructor arguments.
     */
    private fun getFieldsForWebMoneyClassic(): List<CoreAdditionalField> {
        val coreFieldAPSList = ArrayList<CoreAdditionalField>()

        coreFieldAPSList.add(CoreAdditionalField(AdditionalFieldType.webmoney_account_number).apply {
            serverInputType = ServerType.number
            required = true
        })

        coreFieldAPSList.add(CoreAdditionalField(AdditionalFieldType.webmoney_account_type).apply {
            values = WalletTypeWebMoney.values().map { AdditionalFieldOptionEntity(it.title, it.title) }.toTypedArray()
            required = true
        })

        return coreFieldAPSList
    }

    /**
     * One required field, marked as numeric input.
     */
    private fun getFieldsForQiwi(): List<CoreAdditionalField> {
        val coreFieldAPSList = ArrayList<CoreAdditionalField>()

        coreFieldAPSList.add(CoreAdditionalField(AdditionalFieldType.qiwi_account_number).apply {
            serverInputType = ServerType.number

            required = true
        })

        return coreFieldAPSList
    }

    /**
     * One required field with no input type set.
     */
    private fun getFieldsForNeteller(): List<CoreAdditionalField> {
        val coreFieldAPSList = ArrayList<CoreAdditionalField>()

        coreFieldAPSList.add(CoreAdditionalField(AdditionalFieldType.neteller_account_number).apply {
            required = true
        })

        return coreFieldAPSList
    }

    /**
     * Email, first name, last name, phone, all required. The phone is marked numeric.
     */
    private fun getFieldsForEGHLProvider(): List<CoreAdditionalField> {
        val coreFieldAPSList = ArrayList<CoreAdditionalField>()

        coreFieldAPSList.add(CoreAdditionalField(AdditionalFieldType.customer_email).apply {
            serverInputType = ServerType.email
            required = true
        })
        coreFieldAPSList.add(CoreAdditionalField(AdditionalFieldType.customer_first_name).apply {
            required = true
        })
        coreFieldAPSList.add(CoreAdditionalField(AdditionalFieldType.customer_last_name).apply {
            required = true
        })
        coreFieldAPSList.add(CoreAdditionalField(AdditionalFieldType.customer_phone).apply {
            serverInputType = ServerType.number
            required = true
        })

        return coreFieldAPSList
    }

    /**
     * Uses the same groupings as getCoreFieldAPSForPaymentMethod, except WEBMONEY_CLASSIC, which
     * falls to else and comes back unchanged. In the sorted branches the returned list is the same
     * instance as the argument, now reordered.
     */
    fun sort(type: TypeMethod?, additionalFields: MutableList<CoreAdditionalField>): List<CoreAdditionalField> {
        return when (type) {
            TypeMethod.NETELLER_WALLET -> sortedNetellerAdditionalFields(additionalFields)
            TypeMethod.QIWI -> sortedQIWIAdditionalFields(additionalFields)
            TypeMethod.DOKU -> sortedDokuWalletAdditionalFields(additionalFields)
            TypeMethod.ALIPAY -> sortedAlipayAdditionalFields(additionalFields)
            TypeMethod.THAILAND, TypeMethod.MALAYSIA, TypeMethod.MCASH, TypeMethod.BOOST, TypeMethod.BIGC -> sortedEGHLAdditionalFields(additionalFields)
            else -> additionalFields
        }
    }

    /**
     * The lifted fields keep their input order, not the order written in the condition. [a, phone,
     * b, email] becomes [phone, email, a, b].
     */
    private fun sortedEGHLAdditionalFields(additionalFields: MutableList<CoreAdditionalField>): List<CoreAdditionalField> {
        return additionalFields.sortedFields {
            it.type == AdditionalFieldType.customer_email ||
                    it.type == AdditionalFieldType.customer_first_name ||
                    it.type == AdditionalFieldType.customer_last_name ||
                    it.type == AdditionalFieldType.customer_phone
        }
    }

    /**
     * Lifts only the two name fields; everything else follows in its original order.
     */
    private fun sortedAlipayAdditionalFields(additionalFields: MutableList<CoreAdditionalField>): List<CoreAdditionalField> {
        return additionalFields.sortedFields {
            it.type == AdditionalFieldType.customer_first_name ||
                    it.type == AdditionalFieldType.customer_last_name
        }
    }

    /**
     * Uses the doku-specific field types, not the generic customer ones.
     */
    private fun sortedDokuWalletAdditionalFields(additionalFields: MutableList<CoreAdditionalField>): List<CoreAdditionalField> {
        return additionalFields.sortedFields {
            it.type == AdditionalFieldType.doku_customer_first_name ||
                    it.type == AdditionalFieldType.doku_customer_email
        }
    }

    /**
     * Moves the single account number field to the front.
     */
    private fun sortedQIWIAdditionalFields(additionalFields: MutableList<CoreAdditionalField>): List<CoreAdditionalField> {
        return additionalFields.sortedFields {
            it.type == AdditionalFieldType.qiwi_account_number
        }
    }

    /**
     * Lifts neteller_security_code as well as the account number.
     */
    private fun sortedNetellerAdditionalFields(additionalFields: MutableList<CoreAdditionalField>): List<CoreAdditionalField> {
        return additionalFields.sortedFields {
            it.type == AdditionalFieldType.neteller_account_number ||
                    it.type == AdditionalFieldType.neteller_security_code
        }
    }

    // Sorts in place, moving fields that match the condition towards the front
    private fun MutableList<CoreAdditionalField>.sortedFields(condition: (CoreAdditionalField) -> Boolean): List<CoreAdditionalField> {
        // The comparator puts a matching field before one that does not match. Every other pair
        // compares as equal and, because sortWith is stable, keeps its input order.
        val SWAP = -1
        // Returning zero for two fields that both match, or both do not, leaves their relative
        // order to the stable sort.
        val SKIP = 0

        this.sortWith { t1, t2 ->
            when {
                // The condition can run up to twice per field in each comparison, so it should
                // have no side effects.
                condition(t1) == condition(t2) -> SKIP
                // Only reached when exactly one field matches. A negative result puts t1 first,
                // and the else branch puts t2 first.
                condition(t1) -> SWAP
                else -> -SWAP
            }
        }
        // Returns the receiver itself, so the caller's list and the result are the same object.
        return this
    }
}
