/*
 * Polls the status of one session off the main thread and, once a reply's group status is final,
 * hands that reply to the callback on the main thread. doInBackground loops over status requests
 * with a pause between them, isFinal decides when to stop, and onPostExecute turns the
 * TaskResponse into onSuccess or onError. setCallback must be called before the task finishes,
 * because the constructor leaves the callback unset.
 */
package com.nortanor.core.components.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.nortanor.core.api.ApiModule;
import com.nortanor.core.api.ApiRunner;
import com.nortanor.core.api.resolverkt.CoreNetworkException;
import com.nortanor.core.components.CoreUtils;
import com.nortanor.core.components.presenters.paymenttype.TaskResponse;
import com.nortanor.core.components.presenters.paymenttype.card.interfaces.CheckStatusSimpleCallback;
import com.nortanor.core.entities.status.PaymentEntity;
import com.nortanor.core.entities.status.StatusRequest;
import com.nortanor.core.entities.status.StatusResponse;

/**
 * Polls the status of the session id passed to execute until the payment is final (success,
 * decline, try again or fail). Network errors are retried after a longer pause; any other error
 * ends the task with onError. The activity is not used.
 */
public class FinalStatusPaymentTask extends AsyncTask<String, Void, TaskResponse<StatusResponse>> {

    private final ApiModule apiModule;
    private CheckStatusSimpleCallback callback;

    public FinalStatusPaymentTask(ApiModule apiModule, Activity activity) {
        this.apiModule = apiModule;
    }

    public void setCallback(CheckStatusSimpleCallback callback) {
        this.callback = callback;
    }

    @Override
    protected TaskResponse<StatusResponse> doInBackground(String... sids) {
        CoreUtils.log("FinalStatusPaymentTask start");
        try {
            // Each pass asks once. A non-final reply waits 500 ms and a network failure waits 3000
            // ms, so a pending reply followed by a dropped request costs 3.5 s before the third
            // request.
            while (!isCancelled()) {
                try {
                    // Needs at least one session id from execute; any extra ids are ignored. A
                    // null response is polled again like a non-final one.
                    StatusResponse response = new ApiRunner<>(apiModule.getServerApi().status(new StatusRequest(sids[0])), apiModule.getGson()).execute();
                    if (response != null && isFinal(response.getPayment().getGroupStatus())) {
                        return TaskResponse.success(response);
                    }
                    Thread.sleep(500L);
                } catch (CoreNetworkException e) {
                    Thread.sleep(3000L);
                }
            }
            // Reached only after cancel. AsyncTask then calls onCancelled instead of
            // onPostExecute, so this result is not delivered.
            return TaskResponse.success(null);
        } catch (Exception e) {
            return TaskResponse.error(e);
        }
    }

    /**
     * Any other group status, null included, keeps the loop going.
     */
    private static boolean isFinal(PaymentEntity.GroupStatus groupStatus) {
        return groupStatus == PaymentEntity.GroupStatus.SUCCESS
                || groupStatus == PaymentEntity.GroupStatus.DECLINE
                || groupStatus == PaymentEntity.GroupStatus.TRY_AGAIN
                || groupStatus == PaymentEntity.GroupStatus.FAIL;
    }

    @Override
    protected void onPostExecute(TaskResponse<StatusResponse> taskResponse) {
        if (taskResponse.getException() == null) {
            callback.onSuccess(taskResponse.getResponse());
        } else {
            callback.onError(taskResponse.getException());
        }
    }
}
