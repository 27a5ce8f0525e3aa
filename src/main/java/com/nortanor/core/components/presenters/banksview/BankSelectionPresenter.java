/*
 * Presenter for the bank selection screen: it holds the chosen payment method and its bank list,
 * and on continue it records the bank id and then either starts the sale or first collects visible
 * additional fields. Sale and status checks run through an injected BankInteractorInterface, which
 * reports back through the SaleInitCallback and StatusCheckCallback methods here. Those results
 * are forwarded to the view, and on clarification a consent fragment is built first. setView and
 * setInteractor must both be called before showBanks or startInitialization.
 */
package com.nortanor.core.components.presenters.banksview;

import androidx.fragment.app.Fragment;

import com.nortanor.core.CoreAdditionalField;
import com.nortanor.core.CorePaymentInfo;
import com.nortanor.core.api.ApiModule;
import com.nortanor.core.components.interactors.BankInteractorInterface;
import com.nortanor.core.components.interfaces.SaleInitCallback;
import com.nortanor.core.components.interfaces.StatusCheckCallback;
import com.nortanor.core.components.presenters.additionalfields.AdditionalFieldsFragment;
import com.nortanor.core.components.presenters.consent.ConsentData;
import com.nortanor.core.components.presenters.consent.ConsentFragment;
import com.nortanor.core.components.presenters.consent.ConsentPresenter;
import com.nortanor.core.components.presenters.consent.StandardConsentFragment;
import com.nortanor.core.entities.init.Bank;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethodHelper;
import com.nortanor.core.entities.status.StatusResponse;

import java.util.ArrayList;
import java.util.List;

public class BankSelectionPresenter implements SaleInitCallback, StatusCheckCallback {

    private SDKSupportedPaymentMethod mPaymentMethod;
    private final CorePaymentInfo mPaymentInfo;
    private final ApiModule mApiModule;
    private BankSelectionView mView;
    private BankInteractorInterface mInteractor;

    /**
     * Read once from the payment method at construction; the same list is handed to the view for
     * the adapter.
     */
    private final List<Bank> mBanks;

    /**
     * Passed on unchanged to each ConsentPresenter.
     */
    private final String mSid;

    public BankSelectionPresenter(SDKSupportedPaymentMethod paymentMethod, CorePaymentInfo paymentInfo, ApiModule apiModule, String sid) {
        if (paymentMethod == null) {
            mView.onBackPressedHandler();
        }
        mPaymentMethod = paymentMethod;
        mPaymentInfo = paymentInfo;
        mBanks = mPaymentMethod.getPaymentMethod().getBanks();
        mApiModule = apiModule;
        mSid = sid;
    }

    public void setInteractor(BankInteractorInterface interactor) {
        mInteractor = interactor;
    }

    public BankInteractorInterface getInteractor() {
        return mInteractor;
    }

    protected void setView(BankSelectionView view) {
        mView = view;
    }

    protected String getTitleHeading() {
        return mPaymentMethod.getPaymentMethod().getName();
    }

    protected void showBanks() {
        mView.createAdapter(mPaymentMethod, mBanks);
    }

    protected void continuePressHandle(Bank bank) {
        // The bank id is written into the shared payment method before branching, so both the sale
        // and the additional-fields step see the choice.
        mPaymentMethod.getPaymentMethod().setBankId(bank.getId());

        if ((mPaymentMethod.getPaymentMethod().getFields() == null) || (mPaymentMethod.getPaymentMethod().getFields().isEmpty())) {
            startInitialization();
        } else {
            List<CoreAdditionalField> fields = new ArrayList<>();
            // Hidden fields are always dropped, and when tokenizing only fields flagged for
            // tokenization are kept; for example, fields A (visible, tokenize), B (visible, not
            // tokenize) and C (hidden) give [A] for Tokenize and [A, B] otherwise.
            boolean isTokenize = mPaymentInfo.getActionType() == CorePaymentInfo.ActionType.Tokenize;
            List<CoreAdditionalField> fieldsPaymentMethod =
                    new ArrayList<>(mPaymentMethod.getPaymentMethod().getFields());
            for (CoreAdditionalField field : fieldsPaymentMethod) {
                if (!field.isHidden() && (!isTokenize || field.isTokenize())) {
                    fields.add(field);
                }
            }

            fields = SDKSupportedPaymentMethodHelper.INSTANCE.sort(mPaymentMethod.getMethod(), fields);

            // If filtering removed every field, the sale starts directly instead of showing an
            // empty form.
            if (!fields.isEmpty()) {
                AdditionalFieldsFragment fragment = AdditionalFieldsFragment.newInstance(true, bank.getBitmap());
                // The fields screen gets the payment method, a fresh copy of the filtered list and
                // this presenter.
                fragment.setAdditionalFieldsPresenter(mPaymentMethod, new ArrayList<>(fields), this);
                mView.createAdditionalField(fragment);
            } else {
                startInitialization();
            }
        }
    }

    protected ConsentPresenter createConsentPresenter(StatusResponse statusResponse) {
        // Each consent presenter shares this presenter's interactor and takes the payment from the
        // status response.
        ConsentPresenter consentPresenter = new ConsentPresenter(mPaymentMethod, mPaymentInfo, statusResponse.getPayment(), mApiModule, mSid);
        consentPresenter.setInteractor(mInteractor);
        return consentPresenter;
    }

    @Override
    public void onClarification(StatusResponse statusResponse) {
        Fragment fragment;
        // Without a consent data array the standard consent screen is used; otherwise a
        // ConsentFragment is built from the payment and the payment amount.
        if (statusResponse.getPayment().getConsentDataArray() == null) {
            fragment = StandardConsentFragment.newInstance();
            ((StandardConsentFragment) fragment).setConsentPresenter(createConsentPresenter(statusResponse));
        } else {
            fragment = ConsentFragment.newInstance(new ConsentData(statusResponse.getPayment()),
                    mPaymentInfo.getPaymentAmount());
            ((ConsentFragment) fragment).setConsentPresenter(createConsentPresenter(statusResponse));
        }
        mView.createConsentFragment(fragment);
    }

    @Override
    public void onError(Exception error) {
        mView.onError(error);
    }

    @Override
    public void onFinish() {
        mView.onClose();
    }

    @Override
    public void onRedirect(StatusResponse statusResponse) {
        // The status response is not used here; the view builds its own redirect presenter from
        // the activity's setup object.
        mView.createRedirectPresenter();
    }

    @Override
    public void onSuccess(StatusResponse statusResponse) {
        mView.onSuccess(statusResponse);
    }

    @Override
    public void startInitialization() {
        // The loader is shown before the sale starts; the fragment hides it on success, consent,
        // redirect or when the error dialog closes.
        mView.showLoadingScreen();
        mInteractor.sale(this);
    }

    @Override
    public void startStatusCheck() {
        // Unlike startInitialization, this shows no loader before calling the interactor.
        mInteractor.statusCheck(this);
    }
}
