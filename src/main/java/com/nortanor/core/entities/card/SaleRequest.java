/*
 * Builds the body of a card sale request from a card of any CardEntityBase subtype, a customer, a
 * session id and optional payment id, recurring, recipient and receipt data. Each of the four
 * constructors assigns every final field, setting the ones it does not take to null, and then
 * calls the inherited log(). Gson writes the fields under the keys in their annotations.
 */
package com.nortanor.core.entities.card;

import com.google.gson.annotations.SerializedName;
import com.nortanor.core.CoreRecipientInfo;
import com.nortanor.core.CoreRecurrentInfo;
import com.nortanor.core.entities.BaseRequest;
import com.nortanor.core.entities.customer.CustomerEntity;

public class SaleRequest extends BaseRequest {

    /**
     * Declared as the base type, so a full card, a saved card or a token card can be passed here.
     */
    @SerializedName("card")
    private final CardEntityBase card;

    @SerializedName("customer")
    private final CustomerEntity customer;

    @SerializedName("sid")
    private final String sid;

    @SerializedName("payment_id")
    private final String paymentId;

    @SerializedName("recurring")
    private final CoreRecurrentInfo recurrent;

    @SerializedName("recipient")
    private final CoreRecipientInfo recipientInfo;

    @SerializedName("receipt_data")
    private final String receiptData;

    public SaleRequest(CardEntityBase card, CustomerEntity customer, String sid, String paymentId, CoreRecurrentInfo recurrentInfo, String receiptData, CoreRecipientInfo recipientInfo)
    {
        this.card = card;
        this.customer = customer;
        this.sid = sid;
        // Turns an empty payment id into null so that Gson omits it; null and non-empty ids pass
        // through unchanged. For example, "" becomes null and "42" stays "42".
        this.paymentId = paymentId == null || !paymentId.isEmpty() ? paymentId : null;
        this.recurrent = recurrentInfo;
        this.receiptData = receiptData;
        this.recipientInfo = recipientInfo;

        // Called only after every field is assigned, so any field it reads is already set.
        log();
    }

    /**
     * Same as the full form, but recipient and receipt data are null; the payment id still gets
     * the empty-to-null rule.
     */
    public SaleRequest(CardEntityBase card, CustomerEntity customer, String sid, String paymentId, CoreRecurrentInfo recurrentInfo)
    {
        this.card = card;
        this.customer = customer;
        this.sid = sid;
        this.paymentId = paymentId == null || !paymentId.isEmpty() ? paymentId : null;
        this.recurrent = recurrentInfo;
        this.recipientInfo = null;
        this.receiptData = null;

        log();
    }

    /**
     * Has no payment id parameter: payment id, recipient and receipt data are all set to null.
     */
    public SaleRequest(CardEntityBase card, CustomerEntity customer, String sid, CoreRecurrentInfo recurrentInfo)
    {
        this.card = card;
        this.customer = customer;
        this.sid = sid;
        this.recurrent = recurrentInfo;
        this.recipientInfo = null;
        this.paymentId = null;
        this.receiptData = null;

        log();
    }

    /**
     * Like the four-argument form, but keeps the receipt data; payment id and recipient stay null.
     */
    public SaleRequest(CardEntityBase card, CustomerEntity customer, String sid, CoreRecurrentInfo recurrentInfo, String receiptData)
    {
        this.card = card;
        this.customer = customer;
        this.sid = sid;
        this.recurrent = recurrentInfo;
        this.recipientInfo = null;
        this.receiptData = receiptData;
        this.paymentId = null;

        log();
    }

    public CardEntityBase getCard() { return this.card; }

    public CustomerEntity getCustomer() {return this.customer;}

    public String getSid() {return this.sid;}

    public String getPaymentId() { return paymentId; }

    public String getReceiptData() { return receiptData; }
}
