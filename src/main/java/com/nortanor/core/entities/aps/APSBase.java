/*
 * Holds the shared state of every APS sale request: a method type and endpoint path that stay out
 * of the JSON body, and a receipt_data value that is serialized.
 */
package com.nortanor.core.entities.aps;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nortanor.core.entities.BaseRequest;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;

public class APSBase extends BaseRequest {

    /**
     * Gson skips transient fields by default, so url and type route the request without appearing
     * in its JSON.
     */
    @Expose(serialize = false)
    private transient String url;

    @Expose(serialize = false)
    private transient SDKSupportedPaymentMethod.TypeMethod type;


    @SerializedName("receipt_data")
    private String receiptData;


    public APSBase(SDKSupportedPaymentMethod.TypeMethod type, String url) {
        super();
        this.type = type;
        this.url = url;
    }


    public SDKSupportedPaymentMethod.TypeMethod getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getReceiptData() {
        return receiptData;
    }

    public void setReceiptData(String receiptData) {
        this.receiptData = receiptData;
    }
}
