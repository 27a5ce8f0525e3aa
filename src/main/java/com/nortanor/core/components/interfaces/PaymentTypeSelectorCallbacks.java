/*
 * Events from the payment-type selection screen: a method or saved account chosen, the account
 * list after a deletion, back and close presses, and requests to open the bank, Alipay or other
 * method screens, each flagged by whether it was opened manually.
 */
package com.nortanor.core.components.interfaces;

import com.nortanor.core.entities.init.SavedAccountEntity;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;

import java.util.List;

public interface PaymentTypeSelectorCallbacks {
    void onAccountDeletingComplete(List<SavedAccountEntity> cards);
    void paymentTypeSelected(SDKSupportedPaymentMethod type);
    void savedCardSelected(SavedAccountEntity account);
    void onBackPressed();
    void onClosePressed();
    void showBanks(SDKSupportedPaymentMethod method, Boolean isOpenedManually);
    void showAlipay(SDKSupportedPaymentMethod method, Boolean isOpenedManually);
    void showOtherAPS(SDKSupportedPaymentMethod method, Boolean isOpenedManually);
}
