/*
 * Places a CustomKeyboardView and an EditText on a live Robolectric activity and registers the
 * field as numeric. Keys are pressed by finding the keyboard's key views through their labels. The
 * test checks that the keyboard expands, that the field no longer opens the system keyboard, that
 * presses land in the focused field in order, and that a deactivated keyboard ignores presses.
 */
package com.nortanor.core.components.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortanor.core.components.keyboard.keyboard.CustomKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomKeyboardViewTest {

    @Test
    public void digitPressedOnSecureKeyboardLandsInFocusedField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        EditText cvv = new EditText(activity);
        CustomKeyboardView keyboard = new CustomKeyboardView(activity, null);
        screen.addView(cvv);
        screen.addView(keyboard);
        // The views must be attached to a window so the field can take focus before the keyboard
        // is triggered.
        activity.setContentView(screen);

        keyboard.registerEditText(CustomKeyboardView.KeyboardType.NUMBER, cvv);
        cvv.requestFocus();
        keyboard.triggerKeyboard();

        assertTrue(keyboard.isExpanded());
        // A registered field must not raise the system soft keyboard on focus.
        assertFalse(cvv.getShowSoftInputOnFocus());
        findKey(keyboard, "5").performClick();
        findKey(keyboard, "7").performClick();
        assertEquals("57", cvv.getText().toString());

        // Once inactive, the keyboard drops the press on "1", so the text stays "57".
        keyboard.setActive(false);
        findKey(keyboard, "1").performClick();
        assertEquals("57", cvv.getText().toString());
    }

    /**
     * Depth-first search for the first TextView whose text equals the label. EditTexts are
     * skipped, so the field's own digits can never match. It returns null when no key matches, and
     * performClick on that result would then throw.
     */
    private static View findKey(View view, String label) {
        if (view instanceof TextView && !(view instanceof EditText) && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View key = findKey(((ViewGroup) view).getChildAt(i), label);
                if (key != null) {
                    return key;
                }
            }
        }
        return null;
    }
}
