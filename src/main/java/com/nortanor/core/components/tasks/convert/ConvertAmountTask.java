/*
 * Sends the single conversion request given to execute off the main thread and reports back on the
 * main thread. doInBackground wraps the ApiRunner reply or the caught exception in a TaskResponse,
 * and onPostExecute maps it to the callback.
 */
package com.nortanor.core.components.tasks.convert;

import android.os.AsyncTask;

import com.nortanor.core.api.ApiModule;
import com.nortanor.core.api.ApiRunner;
import com.nortanor.core.components.CoreUtils;
import com.nortanor.core.components.presenters.paymenttype.TaskResponse;

import retrofit2.Call;

/**
 * Converts one amount on the server. Any failure, or a reply without a body, is reported as
 * onError without details.
 */
public class ConvertAmountTask extends AsyncTask<ConvertAmountRequest, Void, TaskResponse<ConvertAmountResponse>> {

    private final ApiModule apiModule;
    private final ConvertAmountTaskCallback callback;

    public ConvertAmountTask(ApiModule apiModule, ConvertAmountTaskCallback callback) {
        this.apiModule = apiModule;
        this.callback = callback;
    }

    @Override
    protected TaskResponse<ConvertAmountResponse> doInBackground(ConvertAmountRequest... requests) {
        try {
            CoreUtils.log("ConvertAmountTask start");
            // Only the first request is used, so execute must be given one.
            Call<ConvertAmountResponse> call = apiModule.getServerApi().convertCurrency(requests[0]);
            return TaskResponse.success(new ApiRunner<>(call, apiModule.getGson()).execute());
        } catch (Exception e) {
            return TaskResponse.error(e);
        }
    }

    @Override
    protected void onPostExecute(TaskResponse<ConvertAmountResponse> taskResponse) {
        CoreUtils.log("ConvertAmountTask finish");
        // Both checks must pass; the amount inside may still be null and is passed on as it is.
        if (taskResponse.getException() == null && taskResponse.getResponse() != null) {
            callback.onSuccess(taskResponse.getResponse().getAmount());
        } else {
            // Any exception is dropped here.
            callback.onError();
        }
    }
}
