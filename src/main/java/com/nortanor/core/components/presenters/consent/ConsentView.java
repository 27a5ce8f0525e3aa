/*
 * Callbacks through which ConsentPresenter reports verification outcomes and next-screen
 * navigation to the consent screen.
 */
package com.nortanor.core.components.presenters.consent;

import androidx.fragment.app.Fragment;

import com.nortanor.core.entities.status.StatusResponse;

public interface ConsentView {
    void onSuccess(StatusResponse response);

    void onError(Exception error);

    void createConsentFragment(Fragment fragment);

    void createRedirectPresenter();
}
