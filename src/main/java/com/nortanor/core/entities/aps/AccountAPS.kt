/*
 * Account payload: a number or a bank id, plus an optional wallet type sent as purse_type.
 */
package com.nortanor.core.entities.aps

import com.google.gson.annotations.SerializedName

data class AccountAPS(val number: String? = null, @SerializedName("bank_id") var bankId: Int? = null, @SerializedName("purse_type") var typeWallet: String? = null) {
    constructor(number: String) : this(number, null)
    constructor(bankId: Int) : this(null, bankId)
}
