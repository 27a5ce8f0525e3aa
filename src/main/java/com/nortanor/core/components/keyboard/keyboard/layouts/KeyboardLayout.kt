package com.nortanor.core.components.keyboard.keyboard.layouts

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.nortanor.core.components.ThemeManager
import com.nortanor.core.components.keyboard.keyboard.controllers.KeyboardController
import com.nortanor.core.components.keyboard.utilities.ComponentUtils

/**
 * Base of the secure keyboard layouts: a column of the rows createRows returns. Each key sends its
 * character or special key to the controller.
 */
abstract class KeyboardLayout(context: Context, private val controller: KeyboardController?) :
    LinearLayout(context) {

    // Read by createRows, so they must be set before createKeyboard
    var showDoneButton = true
    var hasNextFocus = false
    var keyBackgroundColor: Int? = null

    private var keyTextSize = 18f

    init {
        orientation = VERTICAL
    }

    abstract fun createRows(): List<LinearLayout>

    /**
     * Text size in sp of the keys created after this call.
     */
    fun setTextSize(size: Float) {
        keyTextSize = size
    }

    /**
     * Replaces the rows, so that showDoneButton and hasNextFocus take effect.
     */
    fun createKeyboard() {
        removeAllViews()
        createRows().forEach { addView(it) }
    }

    fun createButton(text: String, widthFraction: Float, key: Char): View {
        return createKey(text, widthFraction) { controller?.onKeyPressed(key) }
    }

    fun createButton(text: String, widthFraction: Float, key: KeyboardController.SpecialKey): View {
        return createKey(text, widthFraction) { controller?.onKeyPressed(key) }
    }

    /**
     * Keys get widthFraction of the row's width; the row centres them.
     */
    fun createRow(keys: List<View>): LinearLayout {
        val row = LinearLayout(context)
        row.orientation = HORIZONTAL
        row.gravity = Gravity.CENTER_HORIZONTAL
        row.weightSum = 1f
        keys.forEach { row.addView(it) }
        return row
    }

    private fun createKey(text: String, widthFraction: Float, onPress: () -> Unit): View {
        val key = TextView(context)
        key.text = text
        key.gravity = Gravity.CENTER
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, keyTextSize)
        key.setTextColor(ThemeManager.getInstance().theme.secureKeyboardTextColor)
        keyBackgroundColor?.let { key.setBackgroundColor(it) }
        val margin = ComponentUtils.dpToPx(context, 3)
        val params = LayoutParams(0, ComponentUtils.dpToPx(context, 52), widthFraction)
        params.setMargins(margin, margin, margin, margin)
        key.layoutParams = params
        key.setOnClickListener { onPress() }
        return key
    }
}
