/*
 * Submits the user's answers to clarification fields for one session and, once the server returns
 * a response, asks the callback to start status checking. The body is built once as {"fields":
 * {name: text, ...}, "sid": sid} and resent every 2 seconds. The response content is not passed
 * on. onPostExecute only checks whether an exception occurred.
 */
package com.nortanor.core.components.tasks;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nortanor.core.ClarificationEntityHelper;
import com.nortanor.core.api.ApiModule;
import com.nortanor.core.api.ApiRunner;
import com.nortanor.core.api.ServerApi;
import com.nortanor.core.components.CoreUtils;
import com.nortanor.core.components.interfaces.VerifyConsentCallback;
import com.nortanor.core.components.presenters.paymenttype.TaskResponse;
import com.nortanor.core.entities.card.SaleResponse;

import java.util.List;

import retrofit2.Call;

/**
 * The result type is the raw TaskResponse, so doInBackground may narrow its return type to
 * TaskResponse<SaleResponse> as a covariant override.
 */
public class VerifyClarificationTask extends AsyncTask<String, Void, TaskResponse> {
    private final ApiModule mApiModule;
    private final List<ClarificationEntityHelper> mClarificationField;
    private final String mSid;
    private final VerifyConsentCallback mCallback;

    public VerifyClarificationTask(List<ClarificationEntityHelper> clarificationField, ApiModule apiModule,
                          String sid, VerifyConsentCallback callback) {
        mClarificationField = clarificationField;
        mApiModule = apiModule;
        mSid = sid;
        mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected TaskResponse<SaleResponse> doInBackground(String... strings) {
        try {
            CoreUtils.log("VerifyClarificationTask start");
            JsonObject jsonObject = new JsonObject();
            JsonObject fieldObject = new JsonObject();
            ServerApi serverApi = mApiModule.getServerApi();
            Gson gson = mApiModule.getGson();

            // addProperty replaces an existing key, so duplicate names keep the last text. For
            // example, entities "code"→"1" then "code"→"2" send "code":"2". An empty list sends
            // "fields": {}.
            for (ClarificationEntityHelper entity: mClarificationField) {
                fieldObject.addProperty(entity.getName(), entity.getText());
            }

            jsonObject.add("fields", fieldObject);
            jsonObject.addProperty("sid", mSid);

            SaleResponse response = null;
            boolean isResumeRequest = true;
            // The same body is resent until a non-null response arrives or the task is cancelled.
            // An exception ends the loop and is reported through onError.
            while (isResumeRequest && !isCancelled()) {
                Call<SaleResponse> clarificationCall = serverApi.clarification(jsonObject);
                response = new ApiRunner<SaleResponse>(clarificationCall, gson).execute();
                if (response != null) {
                    isResumeRequest = false;
                }
                // This sleep also runs after a response has arrived, which delays the return by 2
                // seconds.
                Thread.sleep(2000L);
            }
            // If the task was cancelled before any response arrived, response is still null here.
            // AsyncTask then routes the result to onCancelled instead of onPostExecute, so the
            // callback is not called.
            return TaskResponse.success(response);
        } catch (Exception ex) {
            return TaskResponse.error(ex);
        }
    }

    @Override
    protected void onPostExecute(TaskResponse taskResponse) {
        super.onPostExecute(taskResponse);
        if (taskResponse.getException() == null) {
            // Only success or failure matters here, and the SaleResponse content is dropped.
            mCallback.startStatusCheck();
        } else {
            mCallback.onError(taskResponse.getException());
        }
    }
}
