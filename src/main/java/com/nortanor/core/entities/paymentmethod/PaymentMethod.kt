package com.nortanor.core.entities.paymentmethod

import com.nortanor.core.CoreAdditionalField
import com.nortanor.core.entities.init.Bank
import com.nortanor.core.entities.init.ServerCardType

/**
 * A payment method as offered by init. The server card types are turned into definitions once,
 * here, so every read of cardTypes yields the same objects; a code with no known brand gets
 * CardType.DEFAULT, and an entry without a pattern is left out.
 */
class PaymentMethod(
    val code: String?,
    val name: String?,
    var fields: List<CoreAdditionalField>?,
    val banks: List<Bank>?,
    val isShowSaveCard: Boolean,
    val paymentUrl: String?,
    @Suppress("UNUSED_PARAMETER") family: String?,
    val paymentIcon: PaymentMethodIcon?,
    val isShowVatInfo: Boolean,
    serverCardTypes: List<ServerCardType>?
) {
    /**
     * The bank chosen on the bank list, sent with a bank sale.
     */
    var bankId: Int? = null

    val cardTypes: List<CardTypeDefinition>? = serverCardTypes?.filter { it.regExp != null }?.map { serverType ->
        CardTypeDefinition(
            CardType.values().firstOrNull { it.code == serverType.code } ?: CardType.DEFAULT,
            serverType.regExp,
            serverType.minLength,
            serverType.maxLength
        )
    }
}
