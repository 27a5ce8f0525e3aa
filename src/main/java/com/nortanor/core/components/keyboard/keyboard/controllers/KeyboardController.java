package com.nortanor.core.components.keyboard.keyboard.controllers;

/**
 * Receives the keys pressed on a keyboard layout: a character is typed into the field the keyboard
 * is open for, a special key edits or leaves it.
 */
public interface KeyboardController {
    enum SpecialKey {
        BACKSPACE,
        NEXT,
        DONE
    }

    void onKeyPressed(char key);

    void onKeyPressed(SpecialKey key);
}
