/*
 * Sends an init request built from the payment data and its 3-D Secure info. It then filters the
 * returned payment methods down to those the SDK supports and hands the session data to the
 * callback. The 3-D Secure mapping runs in the constructor on the calling thread, and the network
 * call runs in doInBackground. onPostExecute chooses between onSuccess and onError. The error flag
 * is true when the request threw or no payment method list came back, and false when a list came
 * back but nothing supported remained after filtering.
 */
package com.nortanor.core.components.tasks;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.nortanor.core.CorePaymentInfo;
import com.nortanor.core.api.ApiModule;
import com.nortanor.core.api.ApiRunner;
import com.nortanor.core.api.ServerApi;
import com.nortanor.core.components.CoreUtils;
import com.nortanor.core.components.presenters.paymenttype.TaskResponse;
import com.nortanor.core.components.presenters.paymenttype.card.interfaces.SignatureValidationTaskCallbacks;
import com.nortanor.core.entities.init.InitRequest;
import com.nortanor.core.entities.init.InitResponse;
import com.nortanor.core.entities.init.threeDSecure.ThreeDSecureRequestObject;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethodHelper;
import com.nortanor.core.threeDSecure.CoreThreeDSecureInfo;
import com.nortanor.core.threeDSecure.mapper.ThreeDSecureInfoToRequestObjectMapper;
import com.nortanor.core.threeDSecure.mapper.ThreeDSecureObjectMapper;

import java.util.List;

import retrofit2.Call;

public class SignatureValidationTask extends AsyncTask<Void, Void, TaskResponse<InitResponse>> {

    private final ApiModule apiModule;
    private final CorePaymentInfo paymentData;
    private final SignatureValidationTaskCallbacks callback;
    private final ThreeDSecureRequestObject secureInfo;
    /**
     * Field initializers run before the constructor body, so the mapper is already set when the
     * constructor uses it to convert the 3-D Secure info.
     */
    private ThreeDSecureObjectMapper<CoreThreeDSecureInfo> mapper = getMapper();

    public SignatureValidationTask(CorePaymentInfo paymentData, ApiModule apiModule,
            SignatureValidationTaskCallbacks callback) {
        // The 3-D Secure info is converted once, at construction. The request built later in
        // doInBackground uses this result instead of reading the payment data again.
        this.secureInfo = this.mapper.map(paymentData.getCoreThreeDSecureInfo());
        this.paymentData = paymentData;
        this.apiModule = apiModule;
        this.callback = callback;
    }

    private static ThreeDSecureObjectMapper<CoreThreeDSecureInfo> getMapper() {
        return new ThreeDSecureInfoToRequestObjectMapper();
    }

    @Override
    protected TaskResponse<InitResponse> doInBackground(Void... params) {
        try {
            CoreUtils.log("SignatureValidationTask start");
            ServerApi serverApi = this.apiModule.getServerApi();
            Gson gson = this.apiModule.getGson();
            // Both the request body and the network call are built on the background thread.
            InitRequest request = InitRequest.fromPaymentData(this.paymentData, secureInfo);
            Call<InitResponse> initCall = serverApi.init(request);
            InitResponse initResponse = new ApiRunner<InitResponse>(initCall, gson).execute();
            // Whatever ApiRunner returns is wrapped as success, so only a thrown exception
            // produces the error path.
            return TaskResponse.success(initResponse);
        } catch (Exception e) {
            return TaskResponse.error(e);
        }
    }

    @Override
    protected void onPostExecute(TaskResponse<InitResponse> initResponseTaskResponse) {
        CoreUtils.log("SignatureValidationTask finish");
        // Both conditions must hold. A thrown exception, or a response whose payment method list
        // is null, falls through to the outer else with the flag true.
        if ((initResponseTaskResponse.getException() == null)
                && (initResponseTaskResponse.getResponse().getPaymentMethods() != null)) {

            // The helper converts the raw server list into the SDK's supported methods. Only the
            // emptiness of the result is checked next.
            List<SDKSupportedPaymentMethod> supportedPaymentMethods = SDKSupportedPaymentMethodHelper.getPaymentMethods(
                    initResponseTaskResponse.getResponse().getPaymentMethods());

            // The exception is already known to be null here, so the emptiness of the filtered
            // list alone decides the branch.
            if ((initResponseTaskResponse.getException() == null) && (!supportedPaymentMethods.isEmpty())) {
                // Every argument except the filtered method list is taken directly from the init
                // response, in this fixed order.
                callback.onSuccess(
                        initResponseTaskResponse.getResponse().getSid(),
                        initResponseTaskResponse.getResponse().getSavedAccounts(),
                        supportedPaymentMethods,
                        initResponseTaskResponse.getResponse().getSupportedCardTypes(),
                        initResponseTaskResponse.getResponse().getSecureLogo(),
                        initResponseTaskResponse.getResponse().getPayment(),
                        initResponseTaskResponse.getResponse().getTranslations()
                );
            } else {
                // This case passes false, while the outer else passes true.
                callback.onError(new Exception("Payment methods is empty"), false);
            }
        } else {
            callback.onError(initResponseTaskResponse.getException(), true);
        }
    }
}
