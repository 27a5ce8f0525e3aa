/*
 * Receives a press from an enabled CorePayButton or CoreGooglePayButton.
 */
package com.nortanor.core.components.customelements;

public interface CorePayButtonListener {
    void onPayPress();
}
