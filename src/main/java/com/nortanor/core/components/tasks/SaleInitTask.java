/*
 * Sends a bank sale request to a caller-supplied URL on a background thread, retrying once per
 * second for as long as no response object comes back. It then either starts status polling or
 * reports an error through the callback. doInBackground wraps the outcome in a TaskResponse, and
 * onPostExecute, on the UI thread, branches only on whether that wrapper carries an exception. Any
 * arguments passed to execute are ignored, because the URL and the request come from the
 * constructor.
 */
package com.nortanor.core.components.tasks;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.nortanor.core.api.ApiModule;
import com.nortanor.core.api.ApiRunner;
import com.nortanor.core.api.ServerApi;
import com.nortanor.core.components.CoreUtils;
import com.nortanor.core.components.interfaces.SaleInitCallback;
import com.nortanor.core.components.presenters.paymenttype.TaskResponse;
import com.nortanor.core.entities.banks.BankSaleRequest;
import com.nortanor.core.entities.banks.BankSaleResponse;

import retrofit2.Call;

public class SaleInitTask extends AsyncTask<String, Void, TaskResponse<BankSaleResponse>> {
    private final String mUrl;
    private final BankSaleRequest mRequest;
    private final SaleInitCallback mCallback;
    private final ApiModule mApiModule;

    public SaleInitTask(ApiModule apiModule, BankSaleRequest request, String url, SaleInitCallback callback) {
        mApiModule = apiModule;
        mRequest = request;
        mUrl = url;
        mCallback = callback;
    }

    @Override
    protected TaskResponse<BankSaleResponse> doInBackground(String... strings) {
        CoreUtils.log("SaleInit start: ");
        try {
            ServerApi serverApi = mApiModule.getServerApi();
            Gson gson = mApiModule.getGson();

            // Retry every second until the server returns a response
            while (true) {
                // A new Call is built on every pass because a Retrofit Call can be executed only
                // once. The same URL and request object are resent each time.
                Call<BankSaleResponse> bankSaleCall = serverApi.banksSale(this.mUrl, this.mRequest);
                BankSaleResponse bankSaleResponse = new ApiRunner<BankSaleResponse>(bankSaleCall, gson).execute();
                if (bankSaleResponse != null) {
                   // This is a substring match, so any status text containing "success" counts as
                   // success. Any other status is reported through onError.
                   return bankSaleResponse.getStatus().contains("success") ? TaskResponse.success(bankSaleResponse)
                           : TaskResponse.error(new Exception("Bank sale status: " + bankSaleResponse.getStatus()));
                } else {
                    // A null result only waits 1000 ms and loops again, and there is no retry
                    // limit. Thrown exceptions, including an interrupt during this sleep, leave
                    // the loop through the catch below.
                    Thread.sleep(1000L);
                }
            }
        } catch (Exception ex) {
            // Turning the exception into an error response lets onPostExecute report it on the UI
            // thread instead of the worker thread failing.
            return TaskResponse.error(ex);
        }
    }

    @Override
    protected void onPostExecute(TaskResponse<BankSaleResponse> taskResponse) {
        CoreUtils.log("PaymentSaleTask finish");
        if (taskResponse.getException() == null) {
            // The response body is not passed on, so the callback learns only that the status
            // matched "success".
            mCallback.startStatusCheck();
        } else {
            mCallback.onError(taskResponse.getException());
        }
    }
}
