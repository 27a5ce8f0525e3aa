/*
 * Builds the body of the payment init request, which Gson writes under the key constants declared
 * here. Every constructor ends in the full one, and fromPaymentData copies each field out of a
 * CorePaymentInfo. The full constructor turns null or empty strings into null, which Gson's
 * default settings leave out of the JSON, and then calls the inherited log().
 */
package com.nortanor.core.entities.init;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.nortanor.core.CorePaymentInfo;
import com.nortanor.core.entities.BaseRequest;
import com.nortanor.core.entities.init.threeDSecure.ThreeDSecureRequestObject;

import java.util.Locale;

public final class InitRequest extends BaseRequest {

    /**
     * Each constant is the JSON key of exactly one field below, and it is public so other code can
     * use the same key names.
     */
    public static final String PROJECT_ID = "project_id";
    public static final String PAYMENT_ID = "payment_id";
    public static final String PAYMENT_AMOUNT = "payment_amount";
    public static final String PAYMENT_DESCRIPTION = "payment_description";
    public static final String PAYMENT_CURRENCY = "payment_currency";
    public static final String CUSTOMER_ID = "customer_id";
    public static final String REGION_CODE = "region_code";
    public static final String SIGNATURE_CODE = "signature";
    public static final String TOKEN_CODE = "account_token";
    public static final String LANGUAGE_CODE = "language_code";
    public static final String FORCE_PAYMENT_METHOD_CODE = "force_payment_method";
    public static final String THREEDSECURE_INFO_CODE = "secure_info";
    public static final String HIDE_SAVE_WALLETS_CODE = "hide_saved_wallets";
    public static final String RECEIPT_DATA_CODE = "receipt_data";

    @SerializedName(PROJECT_ID)
    private final int projectId;
    @SerializedName(PAYMENT_ID)
    private final String paymentId;
    @SerializedName(PAYMENT_AMOUNT)
    private final long paymentAmount;
    @SerializedName(PAYMENT_DESCRIPTION)
    private final String paymentDescription;
    @SerializedName(PAYMENT_CURRENCY)
    private final String paymentCurrency;
    @SerializedName(CUSTOMER_ID)
    private final String customerId;
    @SerializedName(REGION_CODE)
    private final String regionCode;
    @SerializedName(SIGNATURE_CODE)
    private final String signature;
    @SerializedName(TOKEN_CODE)
    private final String token;
    @SerializedName(LANGUAGE_CODE)
    private final String languageCode;
    @SerializedName(FORCE_PAYMENT_METHOD_CODE)
    private final String forcePaymentMethod;
    @SerializedName(RECEIPT_DATA_CODE)
    private final String receiptData;
    /**
     * A Boolean rather than a boolean, so null (not set) can be told apart from an explicit false.
     */
    @SerializedName(HIDE_SAVE_WALLETS_CODE)
    private final Boolean hideSavedWallets;
    /**
     * Stored exactly as passed, null included; only the String fields go through getValue.
     */
    @SerializedName(THREEDSECURE_INFO_CODE)
    private final ThreeDSecureRequestObject secureInfo;


    /**
     * Arguments are passed by position to the full constructor, and most of them are Strings.
     * Swapping two of them, such as description and currency, would still compile but send values
     * under the wrong keys. paymentData must not be null.
     */
    public static InitRequest fromPaymentData(CorePaymentInfo paymentData, ThreeDSecureRequestObject secureInfo) {
        return new InitRequest(
                paymentData.getProjectId(),
                paymentData.getPaymentId(),
                paymentData.getPaymentAmount(),
                paymentData.getPaymentDescription(),
                paymentData.getPaymentCurrency(),
                paymentData.getCustomerId(),
                paymentData.getRegionCode(),
                paymentData.getSignature(),
                paymentData.getToken(),
                paymentData.getLanguageCode(),
                paymentData.getForcePaymentMethod(),
                paymentData.getReceiptData(),
                secureInfo,
                paymentData.getHideSavedWallets()
        );
    }

    /**
     * Short form: description, customer, region, token, forced method, receipt data and 3-D Secure
     * info are all null. The language comes from the device default locale, so on an English
     * device it is "en". If the locale has no language, the value is an empty string, which
     * getValue turns into null.
     */
    public InitRequest(int projectId,
                       String paymentId,
                       long paymentAmount,
                       String paymentCurrency,
                       String signature,
                       Boolean hideSavedWallets) {
        this(
                projectId,
                paymentId,
                paymentAmount,
                null,
                paymentCurrency,
                null,
                null,
                signature,
                null,
                Locale.getDefault().getLanguage(),
                null,
                null,
                null,
                hideSavedWallets
        );
    }

    public InitRequest(int projectId,
                       String paymentId,
                       long paymentAmount,
                       String paymentDescription,
                       String paymentCurrency,
                       String customerId,
                       String regionCode,
                       String signature,
                       String token,
                       String languageCode,
                       String forcePaymentMethod,
                       String receiptData,
                       ThreeDSecureRequestObject secureInfo,
                       Boolean hideSavedWallets) {
        this.projectId = projectId;
        // Each String goes through getValue, so for example "" and null both become null while
        // "USD" stays "USD".
        this.paymentId = getValue(paymentId);
        this.paymentAmount = paymentAmount;
        this.paymentDescription = getValue(paymentDescription);
        this.paymentCurrency = getValue(paymentCurrency);
        this.customerId = getValue(customerId);
        this.regionCode = getValue(regionCode);
        this.signature = getValue(signature);
        this.token = getValue(token);
        this.languageCode = getValue(languageCode);
        this.forcePaymentMethod = getValue(forcePaymentMethod);
        this.receiptData = getValue(receiptData);
        this.secureInfo = secureInfo;
        this.hideSavedWallets = hideSavedWallets;

        // log() runs after every assignment, so any field it reads already holds its final value.
        log();
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so both become null. A string of spaces is
     * not empty and is kept as it is.
     */
    private String getValue(String value) {
        return TextUtils.isEmpty(value) ? null : value;
    }

    public int getProjectId() {
        return projectId;
    }

    /**
     * The String getters return null, never an empty string, because the constructor ran their
     * values through getValue.
     */
    public String getPaymentId() {
        return paymentId;
    }

    public long getPaymentAmount() {
        return paymentAmount;
    }

    public String getPaymentDescription() {
        return paymentDescription;
    }

    public String getPaymentCurrency() {
        return paymentCurrency;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getSignature() {
        return signature;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getForcePaymentMethod() {
        return forcePaymentMethod;
    }
}
