/*
 * Sale start hooks; BanksInteractor calls onFinish when there is no bank id.
 */
package com.nortanor.core.components.interfaces;

public interface SaleInitCallback {
    void startInitialization();
    void startStatusCheck();
    void onError(Exception e);
    void onFinish();
}
