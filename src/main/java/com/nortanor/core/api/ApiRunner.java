/*
 * Runs a Retrofit call synchronously and turns its outcome into either the response body or an
 * exception. HTTP errors become a CoreApiException carrying an ErrorEntity, while unknown-host,
 * refused-connection and timeout failures become a CoreNetworkException.
 */
package com.nortanor.core.api;

import com.google.gson.Gson;
import com.nortanor.core.api.resolverkt.CoreApiException;
import com.nortanor.core.api.resolverkt.CoreNetworkException;
import com.nortanor.core.components.CoreUtils;
import com.nortanor.core.entities.ErrorEntity;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Wraps a single Call; Retrofit allows a Call to be executed only once, so each ApiRunner serves
 * one request.
 */
public class ApiRunner<T> {
    private final Call<T> call;
    private static final boolean LOCAL_TESTING = false;
    private final Gson gson;

    public ApiRunner(Call<T> call, Gson gson) {
        this.call = call;
        this.gson = gson;
    }

    public T execute() throws Exception {
        T result;
        try {
            // Blocks the calling thread until the response arrives.
            Response<T> response = call.execute();
            if (response.isSuccessful()) {
                // A successful response can still have a null body; the log then gets an empty
                // string and null is returned.
                result = response.body();
                CoreUtils.logIn(result != null ? result.toString() : "");
            } else {
                CoreApiException exception = null;
                ResponseBody errorBody = response.errorBody();
                if (errorBody != null) {
                    String error = errorBody.string();
                    try {
                        // If the error text is not valid JSON for ErrorEntity, the catch below
                        // keeps the raw text as the entity's first value instead.
                        ErrorEntity errorEntity = gson.fromJson(error, ErrorEntity.class);
                        exception = new CoreApiException(errorEntity);
                    } catch (Exception e) {
                        exception = new CoreApiException(new ErrorEntity(error, null, null));
                    }
                }
                // A response with no error body still yields an exception, carrying an all-null
                // ErrorEntity.
                if (exception == null) {
                    exception = new CoreApiException(new ErrorEntity(null, null, null));
                }
                CoreUtils.logError(exception.getLocalizedMessage());
                throw exception;
            }
        } catch (UnknownHostException e) {
            throw new CoreNetworkException(e.getLocalizedMessage());
        } catch (ConnectException e) {
            throw new CoreNetworkException(e.getLocalizedMessage());
        } catch (SocketTimeoutException e) {
            throw new CoreNetworkException(e.getLocalizedMessage());
        }
        return result;
    }
}
