/*
 * Callbacks for the stages of a D3SView authorization; Core3dsActivity implements them to drive
 * its spinner and to set its result code.
 */
package com.nortanor.core.components.d3s;

public interface D3SSViewAuthorizationListener {
    public abstract void onAuthorizationCompleted(String md, String paRes);

    public abstract void onAuthorizationStarted(D3SView d3SView);

    public abstract void onAuthorizationWebPageLoadingProgressChanged(int progress);

    public abstract void onAuthorizationWebPageLoadingError(int errorCode, String description, String failingUrl);

    public abstract void onAuthorizationCompletedInStackedMode(String finalizationUrl);
}
