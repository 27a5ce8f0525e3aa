/*
 * Supplies fixed JSON text describing payment methods, one getter per method. The filled-in
 * fragments are a key/value pair rather than a whole JSON document: a quoted numeric id maps to an
 * object with id, code, name, translated UI strings, wallet_mode_ask and an empty customer_fields
 * array. A caller must therefore wrap a fragment before parsing it, for example "{" + initQiwi +
 * "}".
 */
package com.nortanor.core.api.resolverkt

class PaymentMethodsFlow {

  companion object {
    fun newInstance(): PaymentMethodsFlow {
      return PaymentMethodsFlow()
    }
  }

  /**
   * The getter rebuilds the text on every read. trimIndent drops the leading blank line and the
   * shared 12-space indent, so the result begins with the quoted id at column 0.
   */
  val initQiwi: String
    get() = """
            "26": {
                "id": 26,
                "code": "qiwi",
                "name": "APSQiwiInt",
                "translations": {
                    "account_number": "Phone number",
                    "account_number_hint": "Phone number",
                    "title": "Qiwi"
                },
                "wallet_mode_ask": 1,
                "customer_fields": []
            }""".trimIndent()

  val initNetellerWallet: String
    get() = """
            "67": {
              "id": 67,
              "code": "neteller-wallet",
              "name": "Neteller",
              "translations": {
                  "account_number": "Phone number or email",
                  "message_invalid_account_number": "Please enter 12-digit phone number or an email.",
                  "message_invalid_security_code": "Security code contains 6 digits.",
                  "message_required_field": "This field if required.",
                  "security_code": "Security code",
                  "security_code_tooltip": "Please enter security code for your Neteller account.",
                  "title": "Neteller"
              },
              "wallet_mode_ask": 1,
              "customer_fields": []
            }""".trimIndent()

  val initDoku: String
    get() = ""

  val initYandexMoney: String
    get() = """
            "58": {
                "id": 58,
                "code": "yandexMoney",
                "name": "Yandex Money - оплата через Яндекс Кошелек",
                "translations": {
                    "title": "Yandex.Money"
                },
                "wallet_mode_ask": 1,
                "customer_fields": []
            }""".trimIndent()
}
