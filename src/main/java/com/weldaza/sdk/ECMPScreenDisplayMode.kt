package com.weldaza.sdk

import java.util.Locale

/**
 * Режим отображения результатов платежа
 *
 */
enum class ECMPScreenDisplayMode(private val nameMode: String) {
    /**
     * Скрыть финальное окно для успешного платежа
     */
    HIDE_SUCCESS_FINAL_PAGE("hide_success_final_page"),

    /**
     * Скрыть финальное окно для проваленного платежа
     */
    HIDE_DECLINE_FINAL_PAGE("hide_decline_final_page"),

    /**
     * При значении по-умолчанию будет отображаться и окно для неудачного, и удачного платежей
     */
    DEFAULT(""),

    ;

    override fun toString(): String {
        // DEFAULT has an empty key, so it prints its constant name. For every constant,
        // toMode(toString()) gives the constant back.
        return if (nameMode.isNotEmpty()) nameMode else super.toString()
    }

    companion object {

        /**
         * Возвращает mode по значению строки
         */
        fun toMode(value: String): ECMPScreenDisplayMode? {
            // Matching is by constant name, ignoring case. Locale.ROOT keeps the uppercasing the
            // same on every device locale. Unknown text gives null.
            return try {
                return ECMPScreenDisplayMode.valueOf(value.uppercase(Locale.ROOT))
            } catch (e: IllegalArgumentException) {
                null
            }
        }
    }
}
