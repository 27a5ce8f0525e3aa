package com.nortanor.core.components.keyboard.textFields

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText

import com.nortanor.core.components.keyboard.keyboard.CustomKeyboardView
import com.nortanor.core.components.keyboard.utilities.ComponentUtils

/**
 * Custom text field with programmatic appearance and keyboard integration
 */
@SuppressLint("AppCompatCustomView")
class CustomTextField(context: Context) : EditText(context) {
    
    // Keyboard type as public property
    public var keyboardType: CustomKeyboardView.KeyboardType = CustomKeyboardView.KeyboardType.QWERTY
    
    // Default text size and maximum length
    companion object {
        /**
         * Used with COMPLEX_UNIT_SP, so the 18 scales with the user's font size setting.
         */
        const val DEFAULT_TEXT_SIZE = 18f
        const val DEFAULT_MAX_CHARS = 25
    }
    
    /**
     * The 80 dp height and 15 dp padding are converted to pixels for the current screen density.
     */
    init {
        // Set initial layout parameters
        val height = ComponentUtils.dpToPx(context, 80)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            height
        )
        
        // Apply text field styling
        val padding = ComponentUtils.dpToPx(context, 15)
        setPadding(padding, padding, padding, padding)
        
        // Set default text size
        setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE)
        
        setBackgroundColor(Color.WHITE)
        setHintTextColor(Color.LTGRAY)
        // Text starts at the top-start corner of the tall box instead of being centred vertically;
        // start follows layout direction.
        gravity = Gravity.TOP or Gravity.START

        // Use centralized text field configuration
        ComponentUtils.configureTextField(this, true, DEFAULT_MAX_CHARS)
    }
}
