/*
 * Runs one status request for the stored session id off the main thread and hands the outcome to
 * the callback on the main thread. doInBackground wraps the reply or the caught exception in a
 * TaskResponse, and onPostExecute picks onSuccess or onError from it.
 */
package com.nortanor.core.components.tasks;

import android.os.AsyncTask;

import com.nortanor.core.api.ApiModule;
import com.nortanor.core.api.ApiRunner;
import com.nortanor.core.components.CoreUtils;
import com.nortanor.core.components.presenters.paymenttype.TaskResponse;
import com.nortanor.core.components.presenters.paymenttype.card.interfaces.CheckStatusSimpleCallback;
import com.nortanor.core.entities.status.StatusRequest;
import com.nortanor.core.entities.status.StatusResponse;

/**
 * Asks the payment status once. The exception is handed on unchanged, so a caller can read the
 * code of a CoreApiException.
 */
public class CheckStatusTask extends AsyncTask<Void, Void, TaskResponse<StatusResponse>> {

    private final String sid;
    private final ApiModule apiModule;
    private final CheckStatusSimpleCallback callback;

    public CheckStatusTask(String sid, ApiModule apiModule, CheckStatusSimpleCallback callback) {
        this.sid = sid;
        this.apiModule = apiModule;
        this.callback = callback;
    }

    @Override
    protected TaskResponse<StatusResponse> doInBackground(Void... voids) {
        CoreUtils.log("CheckStatusTask start");
        try {
            // The ApiRunner's reply is passed on as a success, even when it is null.
            return TaskResponse.success(new ApiRunner<>(apiModule.getServerApi().status(new StatusRequest(sid)), apiModule.getGson()).execute());
        } catch (Exception e) {
            return TaskResponse.error(e);
        }
    }

    @Override
    protected void onPostExecute(TaskResponse<StatusResponse> taskResponse) {
        // Only the exception decides the branch, so a success holding a null response still
        // reaches onSuccess.
        if (taskResponse.getException() == null) {
            callback.onSuccess(taskResponse.getResponse());
        } else {
            callback.onError(taskResponse.getException());
        }
    }
}
