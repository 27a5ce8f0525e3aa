/*
 * Builds the customer part of a payment request from a list of additional fields. Each field's
 * value is routed by its type into a plain field, into the nested billing or identify object, or
 * into a map of custom keys; boolean and number values are parsed leniently and fall back to
 * defaults. getJSONObject then turns an entity into a Gson JSON tree. It removes "ssn" when it is
 * unset or not positive, removes "mir" unless a mir field arrived, and adds every custom entry as
 * a top-level string property.
 */
package com.nortanor.core.entities.customer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.nortanor.core.CoreAdditionalField;
import com.nortanor.core.components.CoreUtils;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public final class CustomerEntity {

    private static final String SSN_KEY = "ssn";
    private static final String MIR_KEY = "mir";

    private String email;
    private String zip;
    private String address;
    private String country;
    private String first_name;

    private String middle_name;
    private String last_name;
    private String phone;
    private String state;
    private String city;
    private String day_of_birth;
    private String birthplace;

    private String domain;

    private BillingEntity billing;
    private IdentifyEntity identify;

    @SerializedName(MIR_KEY)
    private boolean mir = false;
    private String account_id;
    private String language;
    private String screen_res;

    /**
     * Defaults to true, so "save" is sent as true unless a customer_save field changes it.
     */
    private boolean save = true;

    @SerializedName(SSN_KEY)
    private Integer ssn;

    /**
     * Transient, so Gson skips it. It only records that some customer_mir field arrived, which
     * lets getJSONObject keep "mir" even when the parsed value is false.
     */
    private transient boolean wasMir = false;
    /**
     * Also transient: custom entries are not written by reflection but added by hand in
     * getJSONObject. Hashtable rejects null keys and values, so put throws if a CUSTOM field's
     * title or value is null.
     */
    private transient Map<String, String> customItems = new Hashtable<>();

    /**
     * Each field overwrites the earlier value for its target, so with duplicates the last one
     * wins; for example, customer_email and doku_customer_email both fill email, and whichever
     * comes later is kept. Billing and identify are always created, so Gson writes them as objects
     * even when nothing was set.
     */
    public CustomerEntity(List<CoreAdditionalField> additionalFields) {
        billing = new BillingEntity();
        identify = new IdentifyEntity();

        for (CoreAdditionalField field : additionalFields) {
            switch (field.getType()){
                case customer_email:
                case doku_customer_email:
                    this.email = field.getValue();
                    break;
                case customer_zip:
                    this.zip = field.getValue();
                    break;
                case customer_address:
                    this.address = field.getValue();
                    break;
                case customer_country:
                    this.country = field.getValue();
                    break;
                case customer_first_name:
                case doku_customer_first_name:
                    this.first_name = field.getValue();
                    break;
                case customer_middle_name:
                    this.middle_name = field.getValue();
                    break;
                case customer_last_name:
                    this.last_name = field.getValue();
                    break;
                case customer_birthplace:
                    this.birthplace = field.getValue();
                    break;
                case customer_city:
                    this.city = field.getValue();
                    break;
                case customer_day_of_birth:
                    this.day_of_birth = field.getValue();
                    break;
                case customer_phone:
                    this.phone = field.getValue();
                    break;
                case customer_ssn:
                    // A value that does not parse becomes 0, which getJSONObject then removes as
                    // not positive.
                    this.ssn = tryToParseSSN(field.getValue());
                    break;
                case customer_state:
                    this.state = field.getValue();
                    break;
                case customer_account_id:
                    this.account_id = field.getValue();
                    break;
                case customer_domain:
                    this.domain = field.getValue();
                    break;
                case customer_language:
                    this.language = field.getValue();
                    break;
                case customer_mir:
                    this.mir = tryToParseMir(field.getValue());
                    // Set whether or not the value parsed, so a "mir" key is sent whenever such a
                    // field was present.
                    wasMir = true;
                    break;
                case customer_save:
                    this.save = tryToParseSave(field.getValue());
                    break;
                case customer_screen_res:
                    this.screen_res = field.getValue();
                    break;
                case billing_postal:
                    this.billing.setPostal(field.getValue());
                    break;
                case billing_country:
                    this.billing.setCountry(field.getValue());
                    break;
                case billing_region:
                    this.billing.setRegion(field.getValue());
                    break;
                case billing_city:
                    this.billing.setCity(field.getValue());
                    break;
                case billing_address:
                    this.billing.setAddress(field.getValue());
                    break;

                case identify_doc_issue_by:
                    this.identify.setDoc_issue_by(field.getValue());
                    break;
                case identify_doc_issue_date:
                    this.identify.setDoc_issue_date(field.getValue());
                    break;
                case identify_doc_number:
                    this.identify.setDoc_number(field.getValue());
                    break;
                case identify_doc_type:
                    this.identify.setDoc_type(field.getValue());
                    break;

                case CUSTOM:
                    // Keyed by the request title; a later CUSTOM field with the same title
                    // replaces the earlier value.
                    customItems.put(field.getRequestTitle(), field.getValue());
                    break;

                // Field types not listed above are ignored.
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Boolean.parseBoolean does not throw: it returns true only for "true" in any letter case, and
     * false for anything else, including null. So "yes" gives false even though result starts as
     * true.
     */
    private boolean tryToParseSave(String value) {
        boolean result = true;
        try {
            result = Boolean.parseBoolean(value);
        } catch (Exception ex) {
            CoreUtils.logError(ex.getLocalizedMessage());
        }

        return result;
    }

    /**
     * Uses the same lenient parse: "TRUE" gives true, and any other text or null gives false.
     */
    private boolean tryToParseMir(String value) {

        boolean result = false;
        try {
            result = Boolean.parseBoolean(value);
        } catch (Exception ex) {
            CoreUtils.logError(ex.getLocalizedMessage());
        }

        return result;
    }

    /**
     * Integer.parseInt throws on null, empty or non-numeric text, or a number outside the int
     * range; the error is logged and 0 returned. For example, "12345" gives 12345 and "12a" gives
     * 0.
     */
    private int tryToParseSSN(String ssn) {

        int result = 0;
        try {
            result = Integer.parseInt(ssn);
        } catch (Exception ex) {
            CoreUtils.logError(ex.getLocalizedMessage());
        }

        return result;
    }

    /**
     * Static so it can read the private and transient fields of any entity while building the tree
     * Gson writes.
     */
    public static JsonObject getJSONObject(CustomerEntity src)
    {
        Gson gson = new Gson();
        // The cast holds because a non-null entity serialises to a JSON object.
        JsonObject jObj = (JsonObject) gson.toJsonTree(src);

        // For example, an ssn of 0 or -5 is removed, while 123 is kept.
        if ((src.ssn == null) || (src.ssn <= 0))
            jObj.remove(SSN_KEY);

        if (!src.wasMir)
            jObj.remove(MIR_KEY);

        // Runs after the removals, and addProperty replaces any existing member, so a custom entry
        // named "email" overwrites the email field in the output.
        for (Map.Entry<String, String> entry : src.customItems.entrySet()) {
            jObj.addProperty(entry.getKey(), entry.getValue());
        }
        return jObj;
    }

}
