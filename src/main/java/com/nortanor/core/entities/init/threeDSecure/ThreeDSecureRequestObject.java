/*
 * Models the 3-D Secure data of the init request as nested objects that Gson serializes, and
 * flattens that same JSON into colon-joined entries for signing. getParamsForSignature turns the
 * whole object into a JSON tree, and addParams walks it depth first, carrying the keys seen so far
 * as a prefix. Gson leaves null fields out of the tree by default, so an unset part or value
 * yields no entry, and an empty string is skipped as well. Customer embeds only the shipping
 * object of a ThreeDSecureShippingRequest.
 */
package com.nortanor.core.entities.init.threeDSecure;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The secure_info object of the init request:
 * {"customer":{..., "account":{...}, "shipping":{...}, "mpi_result":{...}}, "payment":{..., "gift_card":{...}}}.
 * The shipping part is the one ThreeDSecureShippingRequest builds. Null parts and values are left
 * out of the JSON.
 */
public class ThreeDSecureRequestObject {

    /**
     * First segment of every signature entry that comes from the customer part.
     */
    @SerializedName("customer")
    private final Customer customer;

    @SerializedName("payment")
    private final Payment payment;

    public ThreeDSecureRequestObject(Customer customer, Payment payment) {
        this.customer = customer;
        this.payment = payment;
    }

    /**
     * One "key:key:value" entry per non-empty value of the JSON, in the form of
     * ThreeDSecureShippingRequest's entries, e.g. "customer:shipping:city:London" or
     * "payment:gift_card:amount:1000". Unsorted.
     */
    public List<String> getParamsForSignature() {
        List<String> params = new ArrayList<>();
        // The tree is rebuilt from the current fields on each call, and the empty prefix makes
        // each entry begin with a top-level key.
        addParams(params, "", new Gson().toJsonTree(this).getAsJsonObject());
        return params;
    }

    /**
     * Appends to params in place; prefix is either empty or ends with a colon.
     */
    private static void addParams(List<String> params, String prefix, JsonObject object) {
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            // Trace for a city of London: customer: at the top, customer:shipping: one level down,
            // then customer:shipping:city: before the value.
            String key = prefix + entry.getKey() + ":";
            // A nested object adds no entry of its own; its key becomes the prefix of its members.
            if (entry.getValue().isJsonObject()) {
                addParams(params, key, entry.getValue().getAsJsonObject());
            } else if (entry.getValue().isJsonPrimitive() && !entry.getValue().getAsString().isEmpty()) {
                // Only non-empty primitives reach this line. Numbers are read as text, so a gift
                // card count of 2 gives payment:gift_card:count:2, while an empty string or an
                // array value adds nothing.
                params.add(key + entry.getValue().getAsString());
            }
        }
    }

    /**
     * Its account, shipping and mpi_result objects give entries prefixed customer:account:,
     * customer:shipping: and customer:mpi_result:.
     */
    public static class Customer {
        @SerializedName("address_match")
        private final String addressMatch;
        @SerializedName("home_phone")
        private final String homePhone;
        @SerializedName("work_phone")
        private final String workPhone;
        @SerializedName("billing_region_code")
        private final String billingRegionCode;
        @SerializedName("account")
        private final Account account;
        @SerializedName("shipping")
        private final ThreeDSecureShippingRequest.Shipping shipping;
        @SerializedName("mpi_result")
        private final MpiResult mpiResult;

        /**
         * The shipping argument is the whole request, unlike the other parts, which are stored as
         * given.
         */
        public Customer(String addressMatch, String homePhone, String workPhone, String billingRegionCode,
                        Account account, ThreeDSecureShippingRequest shipping, MpiResult mpiResult) {
            this.addressMatch = addressMatch;
            this.homePhone = homePhone;
            this.workPhone = workPhone;
            this.billingRegionCode = billingRegionCode;
            this.account = account;
            // Keeps only the inner shipping object, so its fields sit directly under
            // customer:shipping: rather than repeating the request's own customer nesting; a null
            // request leaves shipping out.
            this.shipping = shipping == null ? null : shipping.getCustomer().getShipping();
            this.mpiResult = mpiResult;
        }
    }

    public static class Account {
        @SerializedName("additional")
        private final String additional;
        @SerializedName("age_indicator")
        private final String ageIndicator;
        @SerializedName("date")
        private final String date;
        @SerializedName("change_indicator")
        private final String changeIndicator;
        @SerializedName("change_date")
        private final String changeDate;
        @SerializedName("pass_change_indicator")
        private final String passChangeIndicator;
        @SerializedName("pass_change_date")
        private final String passChangeDate;
        /**
         * Counts are boxed so that an unset one stays null and is left out, rather than being sent
         * and signed as 0.
         */
        @SerializedName("purchase_number")
        private final Integer purchaseNumber;
        @SerializedName("provision_attempts")
        private final Integer provisionAttempts;
        @SerializedName("activity_day")
        private final Integer activityDay;
        @SerializedName("activity_year")
        private final Integer activityYear;
        @SerializedName("payment_age_indicator")
        private final String paymentAgeIndicator;
        @SerializedName("payment_age")
        private final String paymentAge;
        @SerializedName("suspicious_activity")
        private final String suspiciousActivity;
        @SerializedName("auth_method")
        private final String authMethod;
        @SerializedName("auth_time")
        private final String authTime;
        @SerializedName("auth_data")
        private final String authData;

        /**
         * Seventeen positional arguments, most of them Strings, so a swapped pair still compiles
         * and sends each value under the other's key.
         */
        public Account(String additional, String ageIndicator, String date, String changeIndicator,
                       String changeDate, String passChangeIndicator, String passChangeDate,
                       Integer purchaseNumber, Integer provisionAttempts, Integer activityDay,
                       Integer activityYear, String paymentAgeIndicator, String paymentAge,
                       String suspiciousActivity, String authMethod, String authTime, String authData) {
            this.additional = additional;
            this.ageIndicator = ageIndicator;
            this.date = date;
            this.changeIndicator = changeIndicator;
            this.changeDate = changeDate;
            this.passChangeIndicator = passChangeIndicator;
            this.passChangeDate = passChangeDate;
            this.purchaseNumber = purchaseNumber;
            this.provisionAttempts = provisionAttempts;
            this.activityDay = activityDay;
            this.activityYear = activityYear;
            this.paymentAgeIndicator = paymentAgeIndicator;
            this.paymentAge = paymentAge;
            this.suspiciousActivity = suspiciousActivity;
            this.authMethod = authMethod;
            this.authTime = authTime;
            this.authData = authData;
        }
    }

    /**
     * Nested under customer as mpi_result, so its entries start with customer:mpi_result:.
     */
    public static class MpiResult {
        @SerializedName("acs_operation_id")
        private final String acsOperationId;
        @SerializedName("authentication_flow")
        private final String authenticationFlow;
        @SerializedName("authentication_timestamp")
        private final String authenticationTimestamp;

        public MpiResult(String acsOperationId, String authenticationFlow, String authenticationTimestamp) {
            this.acsOperationId = acsOperationId;
            this.authenticationFlow = authenticationFlow;
            this.authenticationTimestamp = authenticationTimestamp;
        }
    }

    /**
     * Serialized under payment; gift_card is its only nested object and adds one more key segment.
     */
    public static class Payment {
        @SerializedName("reorder")
        private final String reorder;
        @SerializedName("preorder_purchase")
        private final String preorderPurchase;
        @SerializedName("preorder_date")
        private final String preorderDate;
        @SerializedName("challenge_indicator")
        private final String challengeIndicator;
        @SerializedName("challenge_window")
        private final String challengeWindow;
        @SerializedName("gift_card")
        private final GiftCard giftCard;

        public Payment(String reorder, String preorderPurchase, String preorderDate,
                       String challengeIndicator, String challengeWindow, GiftCard giftCard) {
            this.reorder = reorder;
            this.preorderPurchase = preorderPurchase;
            this.preorderDate = preorderDate;
            this.challengeIndicator = challengeIndicator;
            this.challengeWindow = challengeWindow;
            this.giftCard = giftCard;
        }
    }

    public static class GiftCard {
        /**
         * Boxed like the account counts, so an unset amount or count is left out instead of
         * appearing as 0.
         */
        @SerializedName("amount")
        private final Integer amount;
        @SerializedName("currency")
        private final String currency;
        @SerializedName("count")
        private final Integer count;

        public GiftCard(Integer amount, String currency, Integer count) {
            this.amount = amount;
            this.currency = currency;
            this.count = count;
        }
    }
}
