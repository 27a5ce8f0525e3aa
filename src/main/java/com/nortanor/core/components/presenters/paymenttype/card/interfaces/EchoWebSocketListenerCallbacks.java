/*
 * Callback pair that signals success or failure; neither callback carries data or an exception.
 */
package com.nortanor.core.components.presenters.paymenttype.card.interfaces;

public interface EchoWebSocketListenerCallbacks {
    void onSuccess();

    void onError();
}
