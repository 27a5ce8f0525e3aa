/*
 * Builds a four-row numeric keypad by turning lists of buttons into rows, with the digits 1 to 9
 * in three rows of three. The contents of the bottom row depend on the inherited flags
 * showDoneButton and hasNextFocus. Each key is made with createButton and bound either to a digit
 * character or to a KeyboardController.SpecialKey. The finished rows are returned to
 * KeyboardLayout, which supplies the button and row helpers.
 */
package com.nortanor.core.components.keyboard.keyboard.layouts

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.LinearLayout

import com.nortanor.core.components.keyboard.keyboard.controllers.KeyboardController

/**
 * Number keyboard layout
 */
class NumberKeyboardLayout(context: Context, controller: KeyboardController?) :
    KeyboardLayout(context, controller) {

    /**
     * Builds the layout with no KeyboardController attached.
     */
    constructor(context: Context) : this(context, null)
    
    override fun createRows(): List<LinearLayout> {
        // Every key in all four rows gets this same width value, so each row of three is sized
        // alike.
        val buttonWidth = 0.27f
        setTextSize(22f)  // Keyboard number font size
        
        // Row 1: 1, 2, 3
        val row1 = ArrayList<View>()
        row1.add(createButton("1", buttonWidth, '1'))
        row1.add(createButton("2", buttonWidth, '2'))
        row1.add(createButton("3", buttonWidth, '3'))
        
        // Row 2: 4, 5, 6
        val row2 = ArrayList<View>()
        row2.add(createButton("4", buttonWidth, '4'))
        row2.add(createButton("5", buttonWidth, '5'))
        row2.add(createButton("6", buttonWidth, '6'))
        
        // Row 3: 7, 8, 9
        val row3 = ArrayList<View>()
        row3.add(createButton("7", buttonWidth, '7'))
        row3.add(createButton("8", buttonWidth, '8'))
        row3.add(createButton("9", buttonWidth, '9'))
        
        // Row 4: Special keys row
        val row4 = ArrayList<View>()
        
        // Use backspace symbol above API 21, or "<-" for API 21 and lower
        val backspaceText = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) "\u232B" else "<-"
        
        // With showDoneButton on, the row is backspace, 0, then Next or Done; with it off, the row
        // is a blank DONE key, 0, then backspace, so backspace moves from the left end to the
        // right end.
        if (showDoneButton) {
            row4.add(createButton(backspaceText, buttonWidth, KeyboardController.SpecialKey.BACKSPACE))
            row4.add(createButton("0", buttonWidth, '0'))
            // For example, when hasNextFocus is true the third key reads "Next" and sends NEXT
            // instead of DONE.
            if (hasNextFocus) {
                row4.add(createButton("Next", buttonWidth, KeyboardController.SpecialKey.NEXT))
            } else {
                row4.add(createButton("Done", buttonWidth, KeyboardController.SpecialKey.DONE))
            }
        } else {
            // The label is a single space, so the key shows nothing yet still sends DONE when
            // pressed.
            row4.add(createButton(" ", buttonWidth, KeyboardController.SpecialKey.DONE)) // Blank key bound to DONE
            row4.add(createButton("0", buttonWidth, '0'))
            row4.add(createButton(backspaceText, buttonWidth, KeyboardController.SpecialKey.BACKSPACE))
        }
        
        // Rows are added top to bottom, so the returned list is ordered 1-2-3, 4-5-6, 7-8-9, then
        // the special-key row.
        val rows = ArrayList<LinearLayout>()
        rows.add(createRow(row1))
        rows.add(createRow(row2))
        rows.add(createRow(row3))
        rows.add(createRow(row4))
        return rows
    }
}
