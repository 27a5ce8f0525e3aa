/*
 * Runs one card payment request and delivers the SaleResponse or the exception to
 * PayTaskCallbacks. getSaleResponseCall picks the server endpoint from the action type and the
 * exact class of the card entity, and builds a SaleRequest from the constructor values.
 * doInBackground executes that call off the UI thread and wraps the result in a TaskResponse.
 * onPostExecute sends it to onSuccess or onError. onPreExecute calls the callbacks first, before
 * any network work starts.
 */
package com.nortanor.core.components.tasks;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.nortanor.core.CorePaymentInfo;
import com.nortanor.core.CoreRecipientInfo;
import com.nortanor.core.CoreRecurrentInfo;
import com.nortanor.core.api.ApiModule;
import com.nortanor.core.api.ApiRunner;
import com.nortanor.core.api.ServerApi;
import com.nortanor.core.api.resolverkt.CoreNetworkException;
import com.nortanor.core.components.CoreUtils;
import com.nortanor.core.components.presenters.paymenttype.TaskResponse;
import com.nortanor.core.components.presenters.paymenttype.card.interfaces.PayTaskCallbacks;
import com.nortanor.core.entities.card.CardEntity;
import com.nortanor.core.entities.card.CardEntityBase;
import com.nortanor.core.entities.card.CardSavedEntity;
import com.nortanor.core.entities.card.CardTokenEntity;
import com.nortanor.core.entities.card.SaleRequest;
import com.nortanor.core.entities.card.SaleResponse;
import com.nortanor.core.entities.customer.CustomerEntity;

import retrofit2.Call;

public class PayTask extends AsyncTask<Void, Void, TaskResponse<SaleResponse>> {

    private final PayTaskCallbacks callbacks;
    private final CardEntityBase cardEntity;
    private final CoreRecurrentInfo recurrentInfo;
    private final CoreRecipientInfo recipientInfo;
    private final String sid;
    private final String paymentId;
    private final String receiptData;
    private final CorePaymentInfo.ActionType actionType;
    private final CustomerEntity customer;
    private final ApiModule apiModule;

    public PayTask(CardEntityBase cardEntity, CoreRecurrentInfo recurrentInfo,
                   CoreRecipientInfo recipientInfo, CustomerEntity customer,
                   String sid, String paymentId, String receiptData,
                   CorePaymentInfo.ActionType actionType, ApiModule apiModule, PayTaskCallbacks callbacks) {
        this.cardEntity = cardEntity;
        this.recurrentInfo = recurrentInfo;
        this.sid = sid;
        this.paymentId = paymentId;
        this.customer = customer;
        this.actionType = actionType;
        this.apiModule = apiModule;
        this.callbacks = callbacks;
        this.receiptData = receiptData;
        this.recipientInfo = recipientInfo;
    }

    @Override
    protected void onPreExecute() {
        callbacks.onPreExecute();
    }

    @Override
    protected TaskResponse<SaleResponse> doInBackground(Void... voids) {
        CoreUtils.log("PayTask start");
        Gson gson = apiModule.getGson();
        // The call is built outside the try, so an exception while building the request is not
        // turned into a TaskResponse.
        Call<SaleResponse> saleResponseCall = getSaleResponseCall(actionType, cardEntity.getClass());
        try {
            SaleResponse saleResponse = new ApiRunner<>(saleResponseCall, gson).execute();
            return TaskResponse.success(saleResponse);
        } catch (CoreNetworkException coreNetworkException) {
            // After a network failure, the worker thread waits 3 seconds before returning, so
            // onError arrives that much later.
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
            return TaskResponse.error(coreNetworkException);
        } catch (Exception e) {
            return TaskResponse.error(e);
        }
    }

    /**
     * Matching uses class equality, so a subclass of CardEntity, CardSavedEntity or
     * CardTokenEntity matches no branch. The method returns null for Sale or Auth with any other
     * card class, and for an action type other than these four.
     */
    private Call<SaleResponse> getSaleResponseCall(CorePaymentInfo.ActionType actionType, Class c) {
        Call<SaleResponse> saleResponseCall = null;
        ServerApi serverApi = apiModule.getServerApi();
        // Sale and Auth choose one of three endpoints each: a new card, a saved card or a token
        // card.
        if (actionType == CorePaymentInfo.ActionType.Sale) {
            if (c == CardEntity.class) {
                saleResponseCall = serverApi.cardSale(getSaleRequestObject(cardEntity, customer, sid, recurrentInfo, paymentId, receiptData, recipientInfo));
            } else if (c == CardSavedEntity.class) {
                saleResponseCall = serverApi.cardSaleSaved(getSaleRequestObject(cardEntity, customer, sid, recurrentInfo, paymentId, receiptData, recipientInfo));
            } else if (c == CardTokenEntity.class) {
                saleResponseCall = serverApi.cardSaleToken(getSaleRequestObject(cardEntity, customer, sid, recurrentInfo, paymentId, receiptData, recipientInfo));
            }
        } else if (actionType == CorePaymentInfo.ActionType.Auth) {
            if (c == CardEntity.class) {
                saleResponseCall = serverApi.cardAuth(getSaleRequestObject(cardEntity, customer, sid, recurrentInfo, paymentId, receiptData, recipientInfo));
            } else if (c == CardSavedEntity.class) {
                saleResponseCall = serverApi.cardAuthSaved(getSaleRequestObject(cardEntity, customer, sid, recurrentInfo, paymentId, receiptData, recipientInfo));
            } else if (c == CardTokenEntity.class) {
                saleResponseCall = serverApi.cardAuthToken(getSaleRequestObject(cardEntity, customer, sid, recurrentInfo, paymentId, receiptData, recipientInfo));
            }
        } else if (actionType == CorePaymentInfo.ActionType.Tokenize) {
            // Tokenize ignores the card class and sends no recurrent, receipt or recipient data.
            saleResponseCall = serverApi.cardTokenize(getSaleRequestObject(cardEntity, customer, sid, null, paymentId, null, null));
        } else if (actionType == CorePaymentInfo.ActionType.Verify) {
            // Verify keeps the recurrent data but sends no receipt or recipient data.
            saleResponseCall = serverApi.cardVerify(getSaleRequestObject(cardEntity, customer, sid, recurrentInfo, paymentId, null, null));
        }
        return saleResponseCall;
    }

    /**
     * The parameter order here differs from the SaleRequest constructor, where paymentId comes
     * before the recurrent info.
     */
    private SaleRequest getSaleRequestObject(CardEntityBase cardEntity, CustomerEntity customer, String sid, CoreRecurrentInfo coreRecurrentInfo, String paymentId, String receiptData, CoreRecipientInfo recipientInfo) {
        return new SaleRequest(cardEntity, customer, sid, paymentId, coreRecurrentInfo, receiptData, recipientInfo);
    }

    @Override
    protected void onPostExecute(TaskResponse<SaleResponse> taskResponse) {
        CoreUtils.log("PayTask finish");
        // Success is decided only by the absence of an exception; the SaleResponse is passed on
        // unchecked.
        if (taskResponse.getException() == null) {
            callbacks.onSuccess(taskResponse.getResponse());
        } else {
            callbacks.onError(taskResponse.getException());
        }
    }

}
