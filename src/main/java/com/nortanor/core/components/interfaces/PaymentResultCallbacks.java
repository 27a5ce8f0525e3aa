/*
 * Result screen events: done, retry with a try-again listener, or finish.
 */
package com.nortanor.core.components.interfaces;

public interface PaymentResultCallbacks {
    void onResultDone(String error);
    void onRetry(PaymentResultListener resultListener);
    void onFinish(int resultCode, String error);
}
