/*
 * Pairs a payment method with the SDK type it is handled as and an optional map of translated
 * strings, where a key with no translation comes back unchanged.
 */
package com.nortanor.core.entities.paymentmethod

import java.io.Serializable
import java.util.HashMap

class SDKSupportedPaymentMethod(
    val method: TypeMethod,
    val paymentMethod: PaymentMethod,
    translation: Map<String, String>?
) : Serializable {

    /**
     * Each constant carries the type string used for that method; UNKNOWN makes typeString fall
     * back to the payment method's own code.
     */
    enum class TypeMethod(var type: String) {
        CREDIT_CARD("card"),
        NETELLER_WALLET("neteller-wallet"),
        QIWI("qiwi"),
        SKRILL_WALLET("skrill"),
        DOKU("doku"),
        YANDEX_MONEY(""),
        MCASH("mcash"),
        BOOST("boost"),
        MALAYSIA("online-malaysian-banks"),
        THAILAND("online-thailand-banks"),
        BIGC("bigccash"),
        BANK("banks"),
        ALIPAY("alipay"),
        WEBMONEY_LIGHT("webmoney_light"),
        WEBMONEY_CLASSIC("webmoney"),
        GOOGLE_PAY("google_pay_host"),
        UNKNOWN("");

        val isUnknown: Boolean
            get() = this == UNKNOWN
    }

    var translations: Map<String, String>? = HashMap()

    /**
     * The type string a payment names its method by; an UNKNOWN method goes by its own code.
     */
    val typeString: String?
        get() = if (method.isUnknown) paymentMethod.code else method.type

    /**
     * A null translation map keeps the empty map, so getTranslation then returns every key as
     * given.
     */
    init {
        if (translation != null) {
            translations = translation
        }
    }

    fun getTranslation(key: String): String {
        return translations?.get(key) ?: key
    }

}
