/*
 * Runs bank-payment requests by creating one background task per call, each given the shared api
 * module, the session id and the caller's callback. Each task is kept in a field so cancelTask can
 * stop it. Calling the same operation again overwrites that field, so only the latest task of each
 * kind can be cancelled.
 */
package com.nortanor.core.components.interactors;

import com.nortanor.core.ClarificationEntityHelper;
import com.nortanor.core.api.ApiModule;
import com.nortanor.core.components.interfaces.SaleInitCallback;
import com.nortanor.core.components.interfaces.StatusCheckCallback;
import com.nortanor.core.components.interfaces.VerifyConsentCallback;
import com.nortanor.core.components.tasks.SaleInitTask;
import com.nortanor.core.components.tasks.StatusCheckTask;
import com.nortanor.core.components.tasks.VerifyClarificationTask;
import com.nortanor.core.entities.banks.BankSaleRequest;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;

import java.util.List;

public class BanksInteractor implements BankInteractorInterface {
    private ApiModule mApiModule;
    /**
     * Stays null with the two-argument constructor; sale reads it, so only instances built with
     * the payment method can start a sale.
     */
    private SDKSupportedPaymentMethod mPaymentMethod = null;
    private String mSid;
    private SaleInitTask mSaleInitTask;
    private VerifyClarificationTask mClarificationTask;
    private StatusCheckTask mStatusCheckTask;


    public BanksInteractor(ApiModule aApiModule, String sid) {
        mApiModule = aApiModule;
        mSid = sid;
    }

    public BanksInteractor(final SDKSupportedPaymentMethod paymentMethod, ApiModule aApiModule, String sid) {
        mPaymentMethod = paymentMethod;
        mApiModule = aApiModule;
        mSid = sid;
    }

    @Override
    public void sale(SaleInitCallback callback) {
        // A null bank id sends no request and goes straight to callback.onFinish, with no error
        // reported.
        Integer bankCode = mPaymentMethod.getPaymentMethod().getBankId();
        if (bankCode != null) {
            // The body carries the bank id as text, while the path uses the method's code; for
            // example, code "abc" gives "banks/abc/sale".
            BankSaleRequest request = new BankSaleRequest(mSid, bankCode.toString());
            String url = String.format("banks/%s/sale", mPaymentMethod.getPaymentMethod().getCode());
            mSaleInitTask = new SaleInitTask(mApiModule, request, url, callback);
            mSaleInitTask.execute();
        } else {
            callback.onFinish();
        }
    }

    @Override
    public void clarification(List<ClarificationEntityHelper> clarification, VerifyConsentCallback callback) {
        mClarificationTask = new VerifyClarificationTask(clarification, mApiModule, mSid, callback);
        mClarificationTask.execute();
    }

    @Override
    public void statusCheck(StatusCheckCallback callback) {
        mStatusCheckTask = new StatusCheckTask(mApiModule, mSid, callback);
        mStatusCheckTask.execute();
    }

    @Override
    public void cancelTask() {
        // Each field is null until its operation first runs, hence the checks; every task started
        // so far gets cancel(true).
        if (mSaleInitTask != null) {
            mSaleInitTask.cancel(true);
        }
        if (mClarificationTask != null) {
            mClarificationTask.cancel(true);
        }
        if (mStatusCheckTask != null) {
            mStatusCheckTask.cancel(true);
        }
    }
}
