package com.nortanor.core.entities;

import com.google.gson.Gson;
import com.nortanor.core.components.CoreUtils;

/**
 * Base of every request body. It declares no serialized fields, so subclasses own all JSON names.
 */
public class BaseRequest {

    public BaseRequest() {
    }

    /**
     * Logs the request as the JSON that is sent.
     */
    public void log() {
        CoreUtils.logOut(new Gson().toJson(this));
    }
}
