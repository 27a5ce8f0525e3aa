/*
 * Callback pair that reports success with no data, or failure with its exception.
 */
package com.nortanor.core.components.presenters.paymenttype.card.interfaces;

public interface ClarificationTaskCallbacks {
    void onSuccess();

    void onError(Exception e);
}
