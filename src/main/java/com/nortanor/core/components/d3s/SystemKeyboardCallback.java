/*
 * Package-private hook that Core3dsActivity passes to D3SView; its lambda records the focused
 * view.
 */
package com.nortanor.core.components.d3s;

interface SystemKeyboardCallback {
    void onShowSystemKeyboard();
}
