/*
 * Builds a clarification request: a "fields" array with one single-property JSON object per
 * helper, keyed by the helper's name with its text as the value, sent alongside the session id.
 * The whole array is assembled once, in the constructor.
 */
package com.nortanor.core.entities.clarification;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.nortanor.core.ClarificationEntityHelper;
import com.nortanor.core.entities.BaseRequest;

import java.util.List;

public class ClarificationRequest extends BaseRequest {

    @SerializedName("fields")
    private final JsonArray mClarifications;

    @SerializedName("sid")
    private final String mSid;

    public ClarificationRequest(List<ClarificationEntityHelper> clarifications, String sid) {

        mSid = sid;

        JsonArray clarificationJson = new JsonArray();

        // Keeps the input order, and two helpers with the same name give two separate objects, for
        // example [{"a":"1"},{"a":"2"}], not one merged object.
        for (ClarificationEntityHelper clarification : clarifications) {
            Clarification entity = new Clarification(clarification.getName(), clarification.getText());
            clarificationJson.add(entity.getJsonElement());
        }

        this.mClarifications = clarificationJson;
    }

    /**
     * Turns one name and text pair into a JSON object with that single property.
     */
    class Clarification {
        private String mName;
        private String mValue;

        public Clarification(String name, String value) {
            this.mName = name;
            this.mValue = value;
        }

        public JsonElement getJsonElement() {

            JsonObject object = new JsonObject();
            object.addProperty(mName, mValue);
            return object;
        }
    }
}
