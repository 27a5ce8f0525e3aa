package com.nortanor.core.components.tasks;

import android.os.AsyncTask;

import com.google.gson.JsonArray;
import com.nortanor.core.api.ApiModule;
import com.nortanor.core.api.ApiRunner;
import com.nortanor.core.api.resolverkt.CoreNetworkException;
import com.nortanor.core.components.CoreUtils;
import com.nortanor.core.components.presenters.paymenttype.TaskResponse;
import com.nortanor.core.components.presenters.paymenttype.card.interfaces.CheckStatusTaskCallbacks;
import com.nortanor.core.entities.status.Method;
import com.nortanor.core.entities.status.PaymentEntity;
import com.nortanor.core.entities.status.RedirectInfo;
import com.nortanor.core.entities.status.StatusRequest;
import com.nortanor.core.entities.status.StatusResponse;

/**
 * Polls the payment status until a state the caller acts on: a final group, clarification, 3-D
 * Secure (unless the ACS page was already shown, then it waits for the 3-D Secure result), or, in
 * the BIGC flow, the redirect result. Any other redirect is handed to showPage once per new page
 * while polling goes on. Network errors are retried after a longer pause; any other error ends the
 * task with onError. onSuccess and onError arrive on the main thread, showPage and
 * showLoadingScreen on the polling thread.
 */
public class CheckStatusForPaymentProceedTask extends AsyncTask<Void, Void, TaskResponse<StatusResponse>> {

    private static final String TITLE_TEXT_PAYMENT_IN_PROGRESS = "title_text_payment_in_progress";

    private final String sid;
    private final ApiModule apiModule;
    private final boolean is3dsShow;
    private final boolean isBigcFlow;
    private final boolean isWasCascading;
    private final CheckStatusTaskCallbacks callbacks;

    // The redirect last handed to showPage; null while no redirect page is shown.
    private String shownRedirect;

    public CheckStatusForPaymentProceedTask(String sid, ApiModule apiModule, boolean is3dsShow, boolean isBigcFlow,
                                            boolean isWasCascading, CheckStatusTaskCallbacks callbacks) {
        this.sid = sid;
        this.apiModule = apiModule;
        this.is3dsShow = is3dsShow;
        this.isBigcFlow = isBigcFlow;
        this.isWasCascading = isWasCascading;
        this.callbacks = callbacks;
    }

    @Override
    protected void onPreExecute() {
        callbacks.onPreExecute();
    }

    @Override
    protected TaskResponse<StatusResponse> doInBackground(Void... voids) {
        CoreUtils.log("CheckStatusForPaymentProceedTask start");
        try {
            while (!isCancelled()) {
                try {
                    StatusResponse response = new ApiRunner<>(apiModule.getServerApi().status(new StatusRequest(sid)), apiModule.getGson()).execute();
                    if (response != null && isResult(response.getPayment())) {
                        return TaskResponse.success(response);
                    }
                    if (response != null) {
                        handleRedirect(response.getPayment());
                    }
                    Thread.sleep(500L);
                } catch (CoreNetworkException e) {
                    Thread.sleep(3000L);
                }
            }
            return TaskResponse.success(null);
        } catch (Exception e) {
            return TaskResponse.error(e);
        }
    }

    private boolean isResult(PaymentEntity payment) {
        switch (payment.getGroupStatus()) {
            case D3S:
                // After the ACS page returned, "awaiting 3ds result" only means the result is
                // still on its way.
                return !is3dsShow && (payment.getAcs() != null || (payment.getCascadingWithRedirect() && !isWasCascading));
            case PROSESSING:
                return isBigcFlow && payment.getStatus() == PaymentEntity.Status.AWAITING_REDIRECT_RESULT;
            default:
                return true;
        }
    }

    private void handleRedirect(PaymentEntity payment) {
        RedirectInfo redirect = payment.getRedirectInfoObject();
        String url = redirect != null ? redirect.getUrl() : payment.getRedirectInfo();
        if (payment.getStatus() != PaymentEntity.Status.AWAITING_REDIRECT_RESULT || url == null || url.isEmpty()) {
            // Back from the redirect page while the payment goes on: show the progress again.
            if (shownRedirect != null) {
                shownRedirect = null;
                callbacks.showLoadingScreen(TITLE_TEXT_PAYMENT_IN_PROGRESS);
            }
            return;
        }
        String key = url + (redirect != null ? " " + redirect.getMethod() + " " + redirect.getBodyObj() + " " + redirect.getBodyArray() : "");
        if (key.equals(shownRedirect)) return;
        shownRedirect = key;
        Method method = redirect != null && redirect.getMethod() != null ? redirect.getMethod() : Method.GET;
        if (redirect != null && redirect.getBodyObj() != null) {
            callbacks.showPage(url, redirect.getBodyObj(), method);
        } else {
            // A page without a body object is loaded as it is.
            callbacks.showPage(url, redirect != null && redirect.getBodyArray() != null ? redirect.getBodyArray() : new JsonArray(), method);
        }
    }

    @Override
    protected void onPostExecute(TaskResponse<StatusResponse> taskResponse) {
        CoreUtils.log("CheckStatusForPaymentProceedTask finish");
        if (taskResponse.getException() == null) {
            callbacks.onSuccess(taskResponse.getResponse());
        } else {
            callbacks.onError(taskResponse.getException());
        }
    }
}
