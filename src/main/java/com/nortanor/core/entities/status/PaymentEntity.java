/*
 * Holds a payment's state as read from JSON through Gson and reduces its detailed status to a
 * coarser group for callers. getStatus replaces a missing status with UNKNOWN, getGroupStatus
 * switches on that result, and getTryAgainAvailable tests the group, so a null status ends up as
 * FAIL instead of throwing. getConsentDataAsString picks one consent entry and leaves the link
 * formatting to ConsentData. Redirect info and the method type are not constructor arguments: they
 * start as "", null and null, and setters fill them in after construction.
 */
package com.nortanor.core.entities.status;

import com.google.gson.annotations.SerializedName;
import com.nortanor.core.components.d3s.AcsEntity;
import com.nortanor.core.entities.clarification.ClarificationEntity;
import com.nortanor.core.entities.completefield.CompleteFieldEntity;
import com.nortanor.core.entities.customer.AccountEntity;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;

import java.util.List;

public final class PaymentEntity {

    @SerializedName("status")
    private final Status status;

    @SerializedName("purchase")
    private final String purchase;

    @SerializedName("id")
    private final String id;

    @SerializedName("date")
    private final String date;

    @SerializedName("method")
    private final String method;

    @SerializedName("description")
    private final String description;

    @SerializedName("account")
    private final AccountEntity account;

    @SerializedName("sum")
    private final long sum;

    @SerializedName("acs")
    private final AcsEntity acsEntity;

    @SerializedName("type")
    private final String type;

    @SerializedName("token")
    private final String token;

    @SerializedName("clarification_fields")
    private final ClarificationEntity[] clarificationEntities;

    @SerializedName("complete_fields")
    private final CompleteFieldEntity[] completeFieldEntities;

    @SerializedName("currency")
    private final String currency;

    /**
     * Not final, because setCascadingWithRedirect can replace it; the getter reads null as false.
     */
    @SerializedName("cascading_with_redirect")
    private Boolean cascadingWithRedirect;

    @SerializedName("project_name")
    private final String projectName;

    @SerializedName("consent_data")
    private final List<ConsentData> consentDataArray;

    private String redirectInfo;

    private RedirectInfo redirectInfoObject;

    private SDKSupportedPaymentMethod.TypeMethod typeMethod;

    public PaymentEntity(
            Status status,
            String purchase,
            String id,
            String date,
            String method,
            String description,
            String projectName,
            List<ConsentData> consentDataArray,
            AccountEntity account,
            AcsEntity acsEntity,
            String token,
            ClarificationEntity[] clarificationEntities,
            CompleteFieldEntity[] completeFieldEntities,
            long sum,
            String currency,
            Boolean cascadingWithRedirect,
            String type
    ) {
        this.status = status;
        this.purchase = purchase;
        this.id = id;
        this.date = date;
        this.method = method;
        this.description = description;
        this.projectName = projectName;
        this.consentDataArray = consentDataArray;
        this.account = account;
        this.acsEntity = acsEntity;
        this.token = token;
        this.clarificationEntities = clarificationEntities;
        this.completeFieldEntities = completeFieldEntities;
        this.sum = sum;
        this.type = type;
        this.currency = currency;
        this.cascadingWithRedirect = cascadingWithRedirect;
        // Starts as "" instead of null, so getRedirectInfo returns a non-null string until
        // setRedirectInfo stores something else.
        this.redirectInfo = "";
        this.redirectInfoObject = null;
    }

    /**
     * Switches on getStatus, which never returns null. Any status without a case here, including
     * CANCELED and UNKNOWN, maps to FAIL. For example, AWAITING_REDIRECT_RESULT gives PROSESSING
     * and REFUNDED gives SUCCESS.
     */
    public PaymentEntity.GroupStatus getGroupStatus() {
        switch (getStatus()) {
            case PROCESSING:
            case AWAITING_REDIRECT_RESULT:
                return PaymentEntity.GroupStatus.PROSESSING;

            case AWAITING_3DS_RESULT:
                return PaymentEntity.GroupStatus.D3S;

            case AWAITING_CAPTURE:
            case SUCCESS:
            case REFUND_PROCESSING:
            case REVERSAL_PROCESSING:
            case REFUND_REVERSAL_PROCESSING:
            case REFUNDED:
            case REVERSED:
            case PARTIALLY_REFUNDED:
            // AWAITING_CAPTURE and AWAITING_CONFIRMATION are grouped with the completed and refund
            // states, so SUCCESS covers more than finished payments.
            case AWAITING_CONFIRMATION:
                return PaymentEntity.GroupStatus.SUCCESS;

            case AWAITING_CUSTOMER:
                return PaymentEntity.GroupStatus.TRY_AGAIN;

            case DECLINE:
                return PaymentEntity.GroupStatus.DECLINE;

            case AWAITING_CLARIFICATION:
                return GroupStatus.CLARIFICATION;

            default:
                return PaymentEntity.GroupStatus.FAIL;
        }
    }

    /**
     * Returns the formatted text of the entry named "customer.psu_consent_text". If several
     * entries match, the last one wins, and if none match the result is "". consentDataArray must
     * be non-null.
     */
    public String getConsentDataAsString() {
        String consentString = "";
        for (ConsentData consentData : consentDataArray) {
            if (consentData.getConsentName().equals("customer.psu_consent_text")) {
                consentString = consentData.getFormattedText();
            }
        }
        return consentString;
    }

    public void setRedirectInfo(String redirectInfo) {
        this.redirectInfo = redirectInfo;
    }

    public void setRedirectInfoObject(RedirectInfo redirectInfoObject){
        this.redirectInfoObject = redirectInfoObject;
    }

    public void setTypeMethod(SDKSupportedPaymentMethod.TypeMethod typeMethod) {
        this.typeMethod = typeMethod;
    }

    /**
     * Substitutes UNKNOWN for a null status so the switch in getGroupStatus, which would throw on
     * a null enum, is never given null.
     */
    public Status getStatus() {
        if (this.status != null) {
            return this.status;
        } else {
            return Status.UNKNOWN;
        }
    }

    public long getSum() {
        return sum;
    }

    public void setCascadingWithRedirect(Boolean cascadingWithRedirect) {
        this.cascadingWithRedirect = cascadingWithRedirect;
    }

    public Boolean getCascadingWithRedirect() {
        // Returns false for null, so a stored false and a missing value look the same to callers.
        return cascadingWithRedirect == null ? false : cascadingWithRedirect;
    }

    public String getPurchase() {
        return this.purchase;
    }

    public String getId() {
        return this.id;
    }

    public String getDate() {
        return date;
    }

    public String getMethod() {
        return this.method;
    }

    public String getDescription() {
        return this.description;
    }

    public AccountEntity getAccount() {
        return account;
    }

    /**
     * True only for AWAITING_CUSTOMER, the one status that maps to TRY_AGAIN.
     */
    public boolean getTryAgainAvailable() {
        return getGroupStatus() == GroupStatus.TRY_AGAIN;
    }

    public AcsEntity getAcs() {
        return acsEntity;
    }

    public String getToken() {
        return token;
    }

    /**
     * A null array becomes a new empty array on each call, so callers can iterate without a null
     * check; a non-null array is returned itself, not a copy.
     */
    public ClarificationEntity[] getClarificationEntities() {
        if (clarificationEntities != null) {
            return clarificationEntities;
        } else {
            return new ClarificationEntity[]{};
        }
    }

    public CompleteFieldEntity[] getCompleteFieldEntities() {
        if (completeFieldEntities != null) {
            return completeFieldEntities;
        } else {
            return new CompleteFieldEntity[]{};
        }
    }

    public List<ConsentData> getConsentDataArray() {
        return consentDataArray;
    }

    public String getCurrency() {
        return currency;
    }

    public String getRedirectInfo() {
        return redirectInfo;
    }

    public RedirectInfo getRedirectInfoObject() { return redirectInfoObject; }

    public String getType() {
        return type;
    }

    public String getProjectName() {
        return projectName;
    }

    public enum Status {
        /**
         * Gson reads both "processing" and "external processing" as PROCESSING, and writes it back
         * as "processing".
         */
        @SerializedName(value= "processing", alternate={"external processing"})
        PROCESSING,
        @SerializedName("awaiting redirect result")
        AWAITING_REDIRECT_RESULT,
        @SerializedName("awaiting 3ds result")
        AWAITING_3DS_RESULT,
        @SerializedName("awaiting capture")
        AWAITING_CAPTURE,
        @SerializedName("canceled")
        CANCELED,
        @SerializedName("success")
        SUCCESS,
        @SerializedName("decline")
        DECLINE,
        @SerializedName("awaiting customer")
        AWAITING_CUSTOMER,
        @SerializedName("awaiting clarification")
        AWAITING_CLARIFICATION,
        @SerializedName("refund processing")
        REFUND_PROCESSING,
        @SerializedName("reversal processing")
        REVERSAL_PROCESSING,
        @SerializedName("refund reversal processing")
        REFUND_REVERSAL_PROCESSING,
        @SerializedName("refunded")
        REFUNDED,
        @SerializedName("reversed")
        REVERSED,
        @SerializedName("partially refunded")
        PARTIALLY_REFUNDED,
        @SerializedName("awaiting confirmation")
        AWAITING_CONFIRMATION,
        /**
         * Has no serialized name. getStatus returns it in place of a null status, which is also
         * what Gson leaves when the JSON string matches none of the listed names.
         */
        UNKNOWN
    }

    /**
     * Outcome buckets produced by getGroupStatus; several Status values share one bucket.
     */
    public enum GroupStatus {
        SUCCESS, FAIL, D3S, PROSESSING, TRY_AGAIN, DECLINE, CLARIFICATION
    }
}
