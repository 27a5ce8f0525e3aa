package com.nortanor.core.entities.init;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a payment method's "card_types" list. Gson also reads lengths sent as strings,
 * e.g. "13".
 */
public class ServerCardType {

    @SerializedName("code")
    private String code;
    @SerializedName("regExp")
    private String regExp;
    @SerializedName("minLength")
    private int minLength;
    @SerializedName("maxLength")
    private int maxLength;

    public String getCode() {
        return code;
    }

    public String getRegExp() {
        return regExp;
    }

    public int getMinLength() {
        return minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }
}
