/*
 * Defines callback kinds, each paired with a fixed lowercase string value.
 */
package com.weldaza.sdk

enum class ECMPCallbackType(val value: String) {
    ECMP_CALLBACK_PAYMENT_RESULT("ecmp_callback_payment_result")
}
