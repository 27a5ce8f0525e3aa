/*
 * Callbacks for a status check: start, result, failure, a loading screen and showing a page.
 */
package com.nortanor.core.components.presenters.paymenttype.card.interfaces;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nortanor.core.entities.status.Method;
import com.nortanor.core.entities.status.StatusResponse;

public interface CheckStatusTaskCallbacks {

    void onPreExecute();

    void onSuccess(StatusResponse response);

    void onError(Exception e);

    void showLoadingScreen(String str);

    /**
     * Both showPage overloads take a URL and a Method and differ only in whether params come as a
     * JSON object or a JSON array.
     */
    void showPage(String acsUrl, JsonObject params, Method method);

    void showPage(String urlPaRes, JsonArray params, Method method);
}
