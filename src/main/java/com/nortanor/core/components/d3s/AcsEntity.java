/*
 * Immutable holder for four strings set once in the constructor; Gson maps the fields to the JSON
 * keys pa_req, acs_url, md and TermUrl.
 */
package com.nortanor.core.components.d3s;

import com.google.gson.annotations.SerializedName;

public class AcsEntity {
    @SerializedName("pa_req")
    private final String paReq;

    @SerializedName("acs_url")
    private final String acsUrl;

    @SerializedName("md")
    private final String md;

    /**
     * This key is spelled differently from the snake_case keys, so the JSON must use exactly
     * TermUrl.
     */
    @SerializedName("TermUrl")
    private final String termUrl;

    public AcsEntity(String paReq, String acsUrl, String md, String termUrl){
        this.paReq = paReq;
        this.acsUrl = acsUrl;
        this.md = md;
        this.termUrl = termUrl;
    }

    public String getPaReq() {
        return paReq;
    }

    public String getAcsUrl() {
        return acsUrl;
    }

    public String getMd() {
        return md;
    }

    public String getTermUrl() {
        return termUrl;
    }
}
