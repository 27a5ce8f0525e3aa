/*
 * Callbacks that BankSelectionPresenter uses to drive its screen: building the bank list, showing
 * the loader, pushing follow-up fragments, redirecting, and reporting success, errors, back or
 * close. BankSelectionFragment implements it.
 */
package com.nortanor.core.components.presenters.banksview;

import androidx.fragment.app.Fragment;

import com.nortanor.core.components.presenters.additionalfields.AdditionalFieldsFragment;
import com.nortanor.core.entities.init.Bank;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.nortanor.core.entities.status.StatusResponse;

import java.util.List;

interface BankSelectionView {

    void onBackPressedHandler();

    void onClose();

    void createAdditionalField(AdditionalFieldsFragment fragment);

    void createConsentFragment(Fragment fragment);

    void createAdapter(SDKSupportedPaymentMethod paymentMethod, List<Bank> banks);

    void showLoadingScreen();

    void onSuccess(StatusResponse statusResponse);

    void onError(Exception error);

    void createRedirectPresenter();

}
