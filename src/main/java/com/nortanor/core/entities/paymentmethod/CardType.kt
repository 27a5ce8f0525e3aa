package com.nortanor.core.entities.paymentmethod

import com.nortanor.core.components.presenters.paymenttype.card.CardFieldParamsLogo

/**
 * Card brand named by the server's card type code. The logo and CVV length come from the local
 * brand table; codes it has no entry for get the blank card and 3. DEFAULT stands for an unknown
 * code.
 */
enum class CardType(val code: String, val title: String, params: CardFieldParamsLogo) {
    VISA("visa", "Visa", CardFieldParamsLogo.VISA),
    MASTERCARD("mastercard", "Mastercard", CardFieldParamsLogo.MASTER_5),
    AMEX("amex", "American Express", CardFieldParamsLogo.AMEX),
    DINERS_CLUB("diners_club", "Diners Club", CardFieldParamsLogo.DINERS_CLUB),
    JCB("jcb", "JCB", CardFieldParamsLogo.JCB),
    DISCOVER("discover", "Discover", CardFieldParamsLogo.DISCOVER),
    CUP("cup", "UnionPay", CardFieldParamsLogo.CUP),
    MIR("mir", "Mir", CardFieldParamsLogo.MIR),
    MAESTRO("maestro", "Maestro", CardFieldParamsLogo.MAESTRO),
    SOLO("solo", "Solo", CardFieldParamsLogo.SOLO),
    SWITCH("switch", "Switch", CardFieldParamsLogo.SWITCH),
    DANKORT("dankort", "Dankort", CardFieldParamsLogo.DANKORT),
    FORBRUGSFORENINGEN("forbrugsforeningen", "Forbrugsforeningen", CardFieldParamsLogo.FORBRUGSFORENINGEN),
    BELCARD("belcard", "Belcard", CardFieldParamsLogo.BELCARD),
    LASER("laser", "Laser", CardFieldParamsLogo.DEFAULT),
    NAPAS("napas", "Napas", CardFieldParamsLogo.DEFAULT),
    UZCARD("uzcard", "Uzcard", CardFieldParamsLogo.DEFAULT),
    TROY("troy", "Troy", CardFieldParamsLogo.DEFAULT),
    DEFAULT("", "", CardFieldParamsLogo.DEFAULT);

    val logo: Int = params.icon
    val cvvLength: Int = params.cvvLength
}
