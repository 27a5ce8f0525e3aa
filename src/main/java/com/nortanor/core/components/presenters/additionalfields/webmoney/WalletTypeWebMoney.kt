/*
 * Lists wallet types, each with a title, a currency, a numeric code and a minimum value of 0.01;
 * each currency appears once.
 */
package com.nortanor.core.components.presenters.additionalfields.webmoney

enum class WalletTypeWebMoney(val title: String, val currency: String, val code: Int, val minValue: Double) {
    WMZ("WMZ", "USD", 840, 0.01),
    WME("WME", "EUR", 978, 0.01),
    WMR("WMR", "RUB", 643, 0.01),
    WMU("WMU", "UAH", 980, 0.01),
    WMK("WMK", "KZT", 398, 0.01),
    WMV("WMV", "VND", 704, 0.01),
    WMB("WMB", "BYN", 933, 0.01)
}
