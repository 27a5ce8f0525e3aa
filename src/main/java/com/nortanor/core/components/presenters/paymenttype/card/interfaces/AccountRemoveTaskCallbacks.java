/*
 * Callback pair that reports either a removed account's id or the exception.
 */
package com.nortanor.core.components.presenters.paymenttype.card.interfaces;

public interface AccountRemoveTaskCallbacks {
    void onSuccessRemove(Long id);

    void onError(Exception e);
}
