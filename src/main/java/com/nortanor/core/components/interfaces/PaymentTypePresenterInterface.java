/*
 * Controls one payment-type presentation. It starts the presentation from a setup object and
 * cancels it, and it keeps flags for presenting, 3DS display and cascading. It also starts result
 * checks, submits clarification fields, pre-fills a recognized pan with its month and year, and
 * proceeds with payment.
 */
package com.nortanor.core.components.interfaces;

import com.nortanor.core.CoreAdditionalField;
import com.nortanor.core.components.presenters.PaymentTypePresenterSetupObject;

public interface PaymentTypePresenterInterface {
    void presentPaymentUI(PaymentTypePresenterSetupObject setupObject);
    boolean canProceedBackPress();
    void cancel();
    boolean isPresenting();
    void setIsPresenting(boolean value);
    boolean is3dsShow();
    boolean isWasCascading();
    void setIs3dsShow(boolean value);
    void setIsWasCascading(boolean value);
    void startCheckingResult();
    void submitClarification(CoreAdditionalField[] params);
    void setupRecognizedFields(String pan, int month, int year);
    void proceedWithPayment();


}
