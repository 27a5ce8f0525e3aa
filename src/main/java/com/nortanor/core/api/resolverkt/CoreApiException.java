/*
 * Carries a server ErrorEntity as a checked exception. Its localized message is the entity's
 * errors as text, and it falls back to the default message when that lookup throws, as it does
 * when the error is null.
 */
package com.nortanor.core.api.resolverkt;

import com.nortanor.core.entities.ErrorEntity;

public class CoreApiException extends Exception {
    private final ErrorEntity error;

    public CoreApiException(ErrorEntity error) {
        this.error = error;
    }

    public ErrorEntity getError() {
        return error;
    }

    @Override
    public String getLocalizedMessage() {
        try {
            return this.error.getErrors().toString();
        } catch (Exception e) {
            return super.getLocalizedMessage();
        }
    }

}
