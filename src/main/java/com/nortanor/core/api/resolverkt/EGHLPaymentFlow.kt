/*
 * Exposes one string getter per payment option, plus a companion factory that just calls the
 * no-argument constructor.
 */
package com.nortanor.core.api.resolverkt

class EGHLPaymentFlow {
    fun getInitThailandBank(): String {
        return  ""
    }

    fun getInitMalaysiaBank(): String {
        return  ""
    }

    fun getInitBoost(): String {
        return  ""
    }

    fun getInitMCash(): String {
        return  ""
    }

    fun getInitBigc(): String {
        return ""
    }

    companion object {
        fun newInstance(): EGHLPaymentFlow {
            return EGHLPaymentFlow()
        }
    }

}
