/*
 * Polls the payment status for one session id until the payment reaches one of five states. It
 * then calls the callback method that matches that state. In the loop, successful polls are spaced
 * 500 ms apart, a CoreNetworkException waits 3000 ms and retries, and any other exception stops
 * polling and becomes an error. onPostExecute re-tests the same five conditions in priority order:
 * clarification, then redirect, then the three group statuses, which all lead to onSuccess.
 */
package com.nortanor.core.components.tasks;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.nortanor.core.api.ApiModule;
import com.nortanor.core.api.ApiRunner;
import com.nortanor.core.api.ServerApi;
import com.nortanor.core.api.resolverkt.CoreNetworkException;
import com.nortanor.core.components.CoreUtils;
import com.nortanor.core.components.interfaces.StatusCheckCallback;
import com.nortanor.core.components.presenters.paymenttype.TaskResponse;
import com.nortanor.core.entities.status.PaymentEntity;
import com.nortanor.core.entities.status.StatusRequest;
import com.nortanor.core.entities.status.StatusResponse;

import retrofit2.Call;

public class StatusCheckTask extends AsyncTask<String, Void, TaskResponse<StatusResponse>> {
    private final String mSid;
    private final StatusCheckCallback mCallback;
    private final ApiModule mApiModule;

    public StatusCheckTask(ApiModule apiModule, String sid, StatusCheckCallback callback) {
        mApiModule = apiModule;
        mSid = sid;
        mCallback = callback;
    }

    @Override
    protected TaskResponse<StatusResponse> doInBackground(String... strings) {
        CoreUtils.log("SaleClarificationTask start");
        try {
            ServerApi serverApi = mApiModule.getServerApi();
            Gson gson = mApiModule.getGson();
            StatusResponse statusResponse = null;
            // The flag is cleared only when a response matches a stop condition. A null response
            // keeps the loop going.
            boolean isResumeRequest = true;
            // Poll until the payment reaches a state that needs handling; back off longer on network errors
            while (isResumeRequest) {
                // A fresh status Call with the same sid is built on every pass, since a Retrofit
                // Call cannot be executed twice.
                Call<StatusResponse> statusCall = serverApi.status(new StatusRequest(mSid));
                try {
                    statusResponse = new ApiRunner<StatusResponse>(statusCall, gson).execute();
                    if (statusResponse != null) {
                        if (statusResponse.getPayment().getStatus() == PaymentEntity.Status.AWAITING_CLARIFICATION
                                || statusResponse.getPayment().getStatus() == PaymentEntity.Status.AWAITING_REDIRECT_RESULT
                                || statusResponse.getPayment().getGroupStatus() == PaymentEntity.GroupStatus.DECLINE
                                || statusResponse.getPayment().getGroupStatus() == PaymentEntity.GroupStatus.SUCCESS
                                || statusResponse.getPayment().getGroupStatus() == PaymentEntity.GroupStatus.TRY_AGAIN) {
                            isResumeRequest = false;
                        }
                    }
                    // This sleep also runs after the stopping response has arrived, which delays
                    // the return by 500 ms.
                    Thread.sleep(500L);
                } catch (CoreNetworkException coreNetworkException) {
                    // Network failures are swallowed and polling continues after a longer pause,
                    // with no retry limit.
                    Thread.sleep(3000L);
                }
            }
            // statusResponse holds the last response fetched, which is the one that cleared the
            // flag.
            return TaskResponse.success(statusResponse);
        } catch (Exception ex) {
            // Any other exception, including an interrupt during either sleep, ends polling here.
            return TaskResponse.error(ex);
        }
    }

    @Override
    protected void onPostExecute(TaskResponse<StatusResponse> taskResponse) {
        super.onPostExecute(taskResponse);
        if (taskResponse.getException() == null) {
            StatusResponse statusResponse = taskResponse.getResponse();
            // The order of checks matters. For example, a payment with status
            // AWAITING_REDIRECT_RESULT and group status SUCCESS stops the loop, then reaches
            // onRedirect here rather than onSuccess.
            if (statusResponse.getPayment().getStatus() == PaymentEntity.Status.AWAITING_CLARIFICATION) {
                mCallback.onClarification(statusResponse);
            } else if (statusResponse.getPayment().getStatus() == PaymentEntity.Status.AWAITING_REDIRECT_RESULT) {
                mCallback.onRedirect(taskResponse.getResponse());
            } else if (statusResponse.getPayment().getGroupStatus() == PaymentEntity.GroupStatus.DECLINE
                    || statusResponse.getPayment().getGroupStatus() == PaymentEntity.GroupStatus.SUCCESS
                    || statusResponse.getPayment().getGroupStatus() == PaymentEntity.GroupStatus.TRY_AGAIN) {
                // DECLINE, SUCCESS and TRY_AGAIN all arrive through onSuccess, so the receiver
                // must read the response to tell them apart.
                mCallback.onSuccess(statusResponse);
            }
        } else {
            mCallback.onError(taskResponse.getException());
        }
    }
}
