/*
 * Checked exception whose localized message is exactly the string passed in, which may be null;
 * the base class message is never set.
 */
package com.nortanor.core.api.resolverkt;

import androidx.annotation.Nullable;

public class CoreNetworkException extends Exception{
    private final String errorMessage;

    public CoreNetworkException(String message) {
        this.errorMessage = message;
    }

    @Nullable
    @Override
    public String getLocalizedMessage() {
        return errorMessage;
    }
}
