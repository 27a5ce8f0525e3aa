package com.nortanor.core.components.tasks.convert;

/**
 * Result of one currency conversion, delivered on the main thread.
 */
public interface ConvertAmountTaskCallback {

    void onSuccess(Double amount);

    void onError();
}
