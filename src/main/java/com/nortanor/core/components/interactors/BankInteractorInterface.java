/*
 * Declares the bank payment operations: starting a sale, sending clarification answers, checking
 * payment status, and cancelling running work, each reporting through its own callback.
 */
package com.nortanor.core.components.interactors;

import com.nortanor.core.ClarificationEntityHelper;
import com.nortanor.core.components.interfaces.SaleInitCallback;
import com.nortanor.core.components.interfaces.StatusCheckCallback;
import com.nortanor.core.components.interfaces.VerifyConsentCallback;

import java.util.List;

public interface BankInteractorInterface {
    void sale(SaleInitCallback callback);
    void clarification(List<ClarificationEntityHelper> clarification, VerifyConsentCallback callback);
    void statusCheck(StatusCheckCallback callback);
    void cancelTask();
}
