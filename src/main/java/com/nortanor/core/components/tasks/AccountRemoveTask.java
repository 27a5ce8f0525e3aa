/*
 * Asks the server to remove one saved account and reports the outcome. The background step sends
 * the account id and session id and wraps the parsed response or the thrown exception in a
 * TaskResponse. On the UI thread, onPostExecute reports success only when no exception occurred
 * and the response status equals "success"; every other case goes to onError.
 */
package com.nortanor.core.components.tasks;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.nortanor.core.api.ApiModule;
import com.nortanor.core.api.ApiRunner;
import com.nortanor.core.api.ServerApi;
import com.nortanor.core.components.CoreUtils;
import com.nortanor.core.components.presenters.paymenttype.TaskResponse;
import com.nortanor.core.components.presenters.paymenttype.card.interfaces.AccountRemoveTaskCallbacks;
import com.nortanor.core.entities.customer.AccountRemoveRequest;
import com.nortanor.core.entities.customer.AccountRemoveResponse;

import retrofit2.Call;

public class AccountRemoveTask extends AsyncTask<Void, Void, TaskResponse> {

    /**
     * The status must match this text exactly, case included, for the removal to count as done.
     */
    private final String SUCCESS_MESSAGE= "success";

    private final Long accountID;
    private final String sid;
    private final AccountRemoveTaskCallbacks callback;
    private final ApiModule apiModule;

    public AccountRemoveTask(Long accountID, String sid, ApiModule apiModule, AccountRemoveTaskCallbacks callback) {
        this.accountID = accountID;
        this.sid = sid;
        this.apiModule = apiModule;
        this.callback = callback;
    }

    @Override
    protected TaskResponse doInBackground(Void... voids) {
        try {
            CoreUtils.log("START: Account remove task");
            ServerApi serverApi = apiModule.getServerApi();
            Gson gson = apiModule.getGson();
            // The request carries only the account id and the session id.
            Call<AccountRemoveResponse> accountRemoveCall = serverApi.accountRemove(new AccountRemoveRequest(accountID, sid));
            AccountRemoveResponse accountRemoveResponse = new ApiRunner<>(accountRemoveCall, gson).execute();
            return TaskResponse.success(accountRemoveResponse);
        } catch (Exception e) {
            return TaskResponse.error(e);
        }
    }

    @Override
    protected void onPostExecute(TaskResponse taskResponse) {
        CoreUtils.log("FINISH: Account remove task");
        if (taskResponse.getException() == null) {
            // The raw TaskResponse type requires this cast; doInBackground only ever puts an
            // AccountRemoveResponse into a success result.
            if (((AccountRemoveResponse) taskResponse.getResponse()).getStatus().equals(SUCCESS_MESSAGE)) {
                // Passes back the id given to the constructor, not a value from the response.
                callback.onSuccessRemove(accountID);
            } else {
                // A reply that parses but has any other status still counts as a failure, with a
                // generic exception.
                callback.onError(new Exception("Unknown error while removing credit card"));
            }
        } else {
            callback.onError(taskResponse.getException());
        }
    }

}
