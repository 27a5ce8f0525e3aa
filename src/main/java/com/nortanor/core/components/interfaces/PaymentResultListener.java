/*
 * Lets the result flow hide or show a try-again control.
 */
package com.nortanor.core.components.interfaces;

public interface PaymentResultListener {
    void hideTryAgain();
    void showTryAgain();
}
