/*
 * Signals when an input's focus changes and when the custom keyboard should show or hide.
 */
package com.nortanor.core.components.keyboard.keyboard;

import android.widget.EditText;

public interface CustomKeyboardCallbacks {
   void onFieldFocusChange(EditText input, boolean shouldOpen);
   void onKeyboardStateChange(boolean shouldBeShown);
}
