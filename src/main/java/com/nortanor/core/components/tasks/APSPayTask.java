/*
 * Sends one redirect sale request built from an APSBase and delivers the result to
 * PayTaskCallbacks. onPreExecute and onPostExecute run on the UI thread, and the request runs on a
 * background thread. That thread wraps the response or the exception in a TaskResponse, and
 * onPostExecute sends it to onSuccess or onError according to whether an exception is set.
 */
package com.nortanor.core.components.tasks;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.nortanor.core.api.ApiModule;
import com.nortanor.core.api.ApiRunner;
import com.nortanor.core.api.resolverkt.CoreNetworkException;
import com.nortanor.core.components.CoreUtils;
import com.nortanor.core.components.presenters.paymenttype.TaskResponse;
import com.nortanor.core.components.presenters.paymenttype.card.interfaces.PayTaskCallbacks;
import com.nortanor.core.entities.aps.APSBase;
import com.nortanor.core.entities.aps.redirect.RedirectResponse;

import retrofit2.Call;

public class APSPayTask extends AsyncTask<Void, Void, TaskResponse<RedirectResponse>> {

    private final PayTaskCallbacks callbacks;
    private final APSBase apsBase;
    private final ApiModule apiModule;

    public APSPayTask(APSBase apsBase,
                      ApiModule apiModule,
                      PayTaskCallbacks callbacks) {
        this.apsBase = apsBase;
        this.apiModule = apiModule;
        this.callbacks = callbacks;
    }

    @Override
    protected void onPreExecute() {
        callbacks.onPreExecute();
    }

    @Override
    protected TaskResponse<RedirectResponse> doInBackground(Void... voids) {
        CoreUtils.log("RedirectPayTask start");
        Gson gson = apiModule.getGson();
        // The request is posted to the URL held by apsBase, with apsBase itself as the body.
        Call<RedirectResponse> redirectCall = apiModule.getServerApi().APSSale(apsBase.getUrl(), apsBase);
        try {
            // A missing call becomes an exception inside the try, so the generic catch turns it
            // into an onError result.
            if (redirectCall == null) {
                throw new NullPointerException("Unknown payment method redirect");
            }
            RedirectResponse saleResponse = new ApiRunner<>(redirectCall, gson).execute();
            return TaskResponse.success(saleResponse);
        } catch (CoreNetworkException coreNetworkException) {
            // After a network failure, the worker thread waits 3 seconds before returning, which
            // delays onError by that time.
            try {
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag, which catching InterruptedException clears, so code
                // further up can still see the interruption.
                Thread.currentThread().interrupt();
            }
            return TaskResponse.error(coreNetworkException);
        } catch (Exception e) {
            return TaskResponse.error(e);
        }
    }

    @Override
    protected void onPostExecute(TaskResponse<RedirectResponse> taskResponse) {
        CoreUtils.log("RedirectPayTask finish");
        if (taskResponse.getException() == null) {
            callbacks.onSuccess(taskResponse.getResponse());
        } else {
            callbacks.onError(taskResponse.getException());
        }
    }

}
