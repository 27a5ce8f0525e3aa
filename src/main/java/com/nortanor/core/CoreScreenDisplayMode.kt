/*
 * Lists the result-screen display modes, printed by their lowercase mode names, or by the constant
 * name for DEFAULT; toMode upper-cases its input to parse it and returns null when nothing
 * matches.
 */
package com.nortanor.core

import java.util.Locale

/**
 * Display modes of the core payment result screens.
 */
enum class CoreScreenDisplayMode(private val nameMode: String) {
    HIDE_SUCCESS_FINAL_PAGE("hide_success_final_page"),
    HIDE_DECLINE_FINAL_PAGE("hide_decline_final_page"),
    DEFAULT("");

    override fun toString(): String {
        if (nameMode.isEmpty()) {
            return super.toString()
        }
        return nameMode
    }

    companion object {
        fun toMode(value: String): CoreScreenDisplayMode? = try {
            valueOf(
                value.toUpperCase(Locale.ROOT)
            )
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
