/*
 * Hooks for a clarification submission: verification start with the fields, a move on to the
 * status check, or a failure.
 */
package com.nortanor.core.components.interfaces;

import com.nortanor.core.ClarificationEntityHelper;

import java.util.List;

public interface VerifyConsentCallback {
    void startVerify(List<ClarificationEntityHelper> clarificationFields);
    void startStatusCheck();
    void onError(Exception e);
}
