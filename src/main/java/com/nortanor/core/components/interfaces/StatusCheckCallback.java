/*
 * Outcomes of a payment status check: success, clarification needed, or redirect, each with the
 * response, or else an exception.
 */
package com.nortanor.core.components.interfaces;

import com.nortanor.core.entities.status.StatusResponse;

public interface StatusCheckCallback {
    void onSuccess(StatusResponse response);
    void onClarification(StatusResponse response);
    void onRedirect(StatusResponse response);
    void onError(Exception e);
}
