/*
 * Holds the data the result screen shows for one payment: amount, currency, payment id, method
 * name, error text, card number and optional extras such as customer name, valid date, QR code
 * link, barcode link and barcode number. It has no logic beyond getters and setters. The six core
 * fields start empty or zero, so an instance built with the no-argument constructor returns
 * non-null values for them. The five extras stay null until set, which is why the presenter checks
 * each of them for both null and empty before showing a row or loading an image.
 */
package com.nortanor.core.components.presenters.result;

public class ResultInfo {
    /**
     * These defaults apply only until a constructor or setter replaces them; passing null through
     * a constructor makes the getter return null.
     */
    private String currency = "";
    private String error = "";
    private String cardNumber = "";
    private String paymentId = "";
    private String namePaymentMethod = "";
    private long amount = 0;


    private String customerName;
    private String validDate;
    private String qrCode;
    private String barCodeLink;
    private String barCodeNumber;

    public ResultInfo(){
        // empty
    }

    /**
     * Amount is the last argument here but the sixth in the shorter constructor, so callers must
     * not mix the two orders.
     */
    public ResultInfo(String currency, String error, String cardNumber, String paymentId, String namePaymentMethod, String customerName, String validDate, String qrCode, String barCodeLink, String barCodeNumber, long amount) {
        this.currency = currency;
        this.error = error;
        this.cardNumber = cardNumber;
        this.paymentId = paymentId;
        this.namePaymentMethod = namePaymentMethod;
        this.amount = amount;
        this.customerName = customerName;
        this.validDate = validDate;
        this.qrCode = qrCode;
        this.barCodeLink = barCodeLink;
        this.barCodeNumber = barCodeNumber;
    }

    /**
     * Leaves all five optional extras null, so the result screen shows no customer name, valid
     * date, QR code or barcode.
     */
    public ResultInfo(String currency, String error, String cardNumber, String paymentId, String namePaymentMethod, long amount) {
        this.currency = currency;
        this.error = error;
        this.cardNumber = cardNumber;
        this.paymentId = paymentId;
        this.namePaymentMethod = namePaymentMethod;
        this.amount = amount;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getBarCodeLink() {
        return barCodeLink;
    }

    public void setBarCodeLink(String barCodeLink) {
        this.barCodeLink = barCodeLink;
    }

    public String getBarCodeNumber() {
        return barCodeNumber;
    }

    public void setBarCodeNumber(String barCodeNumber) {
        this.barCodeNumber = barCodeNumber;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getNamePaymentMethod() {
        return namePaymentMethod;
    }

    public void setNamePaymentMethod(String namePaymentMethod) {
        this.namePaymentMethod = namePaymentMethod;
    }
}
