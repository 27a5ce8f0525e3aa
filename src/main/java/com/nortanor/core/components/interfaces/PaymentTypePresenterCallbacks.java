/*
 * Events a payment-type presenter sends back: back and close presses, questions about whether
 * additional fields must be shown and which ones to send, and three payment outcomes: success,
 * failure with a message, or fields needing clarification.
 */
package com.nortanor.core.components.interfaces;

import com.nortanor.core.CoreAdditionalField;
import com.nortanor.core.entities.clarification.ClarificationEntity;
import com.nortanor.core.entities.status.PaymentEntity;

import java.util.List;

public interface PaymentTypePresenterCallbacks {
    void onBackPressed();
    void onClosePressed();
    void showAdditionalFields();
    boolean needToShowAdditionalFields();
    List<CoreAdditionalField> getAdditionalFieldsToSend();
    void paymentResultWithSuccess(PaymentEntity paymentEntity);
    void paymentFailedWithError(String errorMessage, PaymentEntity paymentEntity);
    void paymentNeedsClarification(ClarificationEntity[] fieldsToClarify);
}
