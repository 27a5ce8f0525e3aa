/*
 * Sends extra field values to the server for a session and reports only whether the call
 * succeeded. The background step builds a JSON body, runs the call and wraps the result or the
 * exception in a TaskResponse. onPostExecute then calls onSuccess or onError on the UI thread.
 */
package com.nortanor.core.components.tasks;

import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.nortanor.core.CoreAdditionalField;
import com.nortanor.core.api.ApiModule;
import com.nortanor.core.api.ApiRunner;
import com.nortanor.core.api.ServerApi;
import com.nortanor.core.components.CoreUtils;
import com.nortanor.core.components.presenters.paymenttype.TaskResponse;
import com.nortanor.core.components.presenters.paymenttype.card.interfaces.ClarificationTaskCallbacks;
import com.nortanor.core.entities.card.SaleResponse;

import retrofit2.Call;

public class ClarificationTask extends AsyncTask<Void, Void, TaskResponse<SaleResponse>> {

    private final CoreAdditionalField[] fields;
    private ClarificationTaskCallbacks callbacks;
    private final String sid;
    private final ApiModule apiModule;

    public ClarificationTask(CoreAdditionalField[] fields, String sid, ApiModule apiModule, ClarificationTaskCallbacks callbacks) {
        this.fields = fields;
        this.sid = sid;
        this.apiModule = apiModule;
        this.callbacks = callbacks;
    }

    @Override
    protected TaskResponse<SaleResponse> doInBackground(Void... voids) {
        try {
            CoreUtils.log("ClarificationTask start");

            JsonObject merged = new JsonObject();
            JsonObject topLevel = new JsonObject();

            // Each field becomes one property keyed by its request title. If two fields share a
            // title, the later value replaces the earlier one. An empty array sends an empty
            // "fields" object.
            for (CoreAdditionalField field : fields) {
                merged.addProperty(field.getRequestTitle(), field.getValue());
            }

            // For fields A=1 and B=2 and session S, the body is
            // {"fields":{"A":"1","B":"2"},"sid":"S"}.
            topLevel.add("fields", merged);
            topLevel.addProperty("sid", sid);

            ServerApi serverApi = apiModule.getServerApi();
            Call<SaleResponse> saleResponseCall = serverApi.clarification(topLevel);
            SaleResponse saleResponse = new ApiRunner<>(saleResponseCall, apiModule.getGson()).execute();
            return TaskResponse.success(saleResponse);
        } catch (Exception e) {
            return TaskResponse.error(e);
        }
    }

    @Override
    protected void onPostExecute(TaskResponse<SaleResponse> taskResponse) {
        CoreUtils.log("ClarificationTask finish");
        if (taskResponse.getException() == null) {
            // The SaleResponse is dropped; callers only learn that no exception occurred.
            callbacks.onSuccess();
        } else {
            callbacks.onError(taskResponse.getException());
        }
    }

}
