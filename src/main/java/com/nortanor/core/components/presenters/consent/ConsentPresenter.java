/*
 * Mediates between a consent screen and the bank interactor. startVerify and startStatusCheck hand
 * work to the interactor with this presenter as callback, and each callback result is forwarded to
 * the attached ConsentView. A clarification response produces the next screen, with the fragment
 * type chosen by whether the payment carries consent data, and each screen gets its own new
 * presenter. setInteractor and setView must be called before calls reach the interactor or view.
 */
package com.nortanor.core.components.presenters.consent;

import androidx.fragment.app.Fragment;

import com.nortanor.core.ClarificationEntityHelper;
import com.nortanor.core.CorePaymentInfo;
import com.nortanor.core.api.ApiModule;
import com.nortanor.core.components.interactors.BankInteractorInterface;
import com.nortanor.core.components.interfaces.StatusCheckCallback;
import com.nortanor.core.components.interfaces.VerifyConsentCallback;
import com.nortanor.core.entities.clarification.ClarificationEntity;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.nortanor.core.entities.status.PaymentEntity;
import com.nortanor.core.entities.status.StatusResponse;

import java.util.List;

public class ConsentPresenter implements VerifyConsentCallback, StatusCheckCallback {
    private final CorePaymentInfo mPaymentInfo;
    private SDKSupportedPaymentMethod mPaymentMethod;
    private BankInteractorInterface mInteractor;

    private ConsentView mView;
    private ClarificationEntity[] mClarificationEntities;
    private final ApiModule mApiModule;
    private final String mSid;

    /**
     * Set to true once a status check starts; nothing in this class resets it.
     */
    public boolean wasVerifyTaskCalled = false;

    public ConsentPresenter(SDKSupportedPaymentMethod paymentMethod,
                            CorePaymentInfo paymentInfo,
                            PaymentEntity paymentEntity,
                            ApiModule apiModule,
                            String sid
    ) {
        mPaymentMethod = paymentMethod;
        mPaymentInfo = paymentInfo;
        // Taken once from the payment entity; getClarificationEntities hands out this same array
        // to the fragment's adapter.
        mClarificationEntities = paymentEntity.getClarificationEntities();
        mApiModule = apiModule;
        mSid = sid;
    }

    public void setInteractor(BankInteractorInterface interactor) {
        mInteractor = interactor;
    }

    public BankInteractorInterface getInteractor() {
        return mInteractor;
    }

    protected void setView(ConsentView view) {
        mView = view;
    }

    public ClarificationEntity[] getClarificationEntities() {
        return mClarificationEntities;
    }

    public String getPaymentCurrency() {
        return mPaymentInfo.getPaymentCurrency();
    }

    public String getPaymentId() {
        return mPaymentInfo.getPaymentId();
    }

    /**
     * The new presenter shares the payment method, payment info, API module and sid, but takes its
     * clarification entities from the new response. It starts with no view or interactor;
     * ConsentFragment sets the view in onCreateView.
     */
    protected ConsentPresenter createConsentPresenter(StatusResponse statusResponse) {
        return new ConsentPresenter(mPaymentMethod, mPaymentInfo, statusResponse.getPayment(), mApiModule, mSid);
    }

    public SDKSupportedPaymentMethod getPaymentMethod() {
        return mPaymentMethod;
    }

    public CorePaymentInfo getPaymentInfo() {
        return mPaymentInfo;
    }

    @Override
    public void onClarification(StatusResponse statusResponse) {
        Fragment fragment;
        // A null consent data array selects StandardConsentFragment. Otherwise a ConsentFragment
        // is built from the payment's consent data and the amount from the payment info.
        if (statusResponse.getPayment().getConsentDataArray() == null) {
            fragment = StandardConsentFragment.newInstance();
            ((StandardConsentFragment) fragment).setConsentPresenter(createConsentPresenter(statusResponse));
        } else {
            fragment = ConsentFragment.newInstance(new ConsentData(statusResponse.getPayment()), mPaymentInfo.getPaymentAmount());
            ((ConsentFragment) fragment).setConsentPresenter(createConsentPresenter(statusResponse));
        }

        mView.createConsentFragment(fragment);
    }


    @Override
    public void onRedirect(StatusResponse statusResponse) {
        mView.createRedirectPresenter();
    }

    @Override
    public void onSuccess(StatusResponse statusResponse) {
        mView.onSuccess(statusResponse);
    }

    @Override
    public void onError(Exception error) {
        mView.onError(error);
    }

    /**
     * Requires setInteractor to have been called; the interactor reports back to this presenter.
     */
    @Override
    public void startVerify(List<ClarificationEntityHelper> clarificationFields) {
        mInteractor.clarification(clarificationFields, this);
    }

    @Override
    public void startStatusCheck() {
        wasVerifyTaskCalled = true;
        mInteractor.statusCheck(this);
    }
}
