/*
 * Describes one payment method, read by Gson, with its ids, codes, URL, icons, customer fields,
 * card types, banks and translations. Most getters return fields as read. A few normalize them:
 * translation becomes an empty map in the constructor when null, and getBanks replaces a null
 * list. getShowSaveCard turns an int flag into a boolean, and getIcons parses the raw icons JSON
 * on each call with an empty fallback.
 */
package com.nortanor.core.entities.init;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.nortanor.core.entities.customer.AdditionalFieldEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentMethodEntity {

    @SerializedName("name")
    private final String name;
    @SerializedName("code")
    private final String code;
    @SerializedName("family")
    private final String family;
    @SerializedName("type")
    private final String type;
    @SerializedName("subtype_code")
    private final String subtypeCode;
    @SerializedName("payment_method_id")
    private final int paymentMethodId;
    @SerializedName("alias_id")
    private final int aliasId;
    @SerializedName("subtype_id")
    private final int subtypeId;
    /**
     * Read from "wallet_mode_ask" as an int; getShowSaveCard reads only the value 1 as true.
     */
    @SerializedName("wallet_mode_ask")
    private final int showSaveCard;
    @SerializedName("payment_url")
    private final String paymentUrl;
    /**
     * Kept as a raw JsonElement so any JSON shape can be read here; getIcons parses only a JSON
     * object.
     */
    @SerializedName("icons")
    private final JsonElement icons;
    @SerializedName("customer_fields")
    private final AdditionalFieldEntity[] customerFields;
    @SerializedName("card_types")
    private final List<ServerCardType> serverCardTypes;
    @SerializedName("banks")
    private final List<Bank> banks;
    @SerializedName("translations")
    private final Map<String, String> translation;
    @SerializedName("vat_info")
    private final boolean isShowVatInfo;

    public PaymentMethodEntity(String name, String code, String family, String type, String subtypeCode, int paymentMethodId, int aliasId, int subtypeId, int showSaveCard, String paymentUrl, JsonElement icons, AdditionalFieldEntity[] customerFields, List<ServerCardType> serverCardTypes, List<Bank> banks, Map<String, String> translation, boolean isShowVatInfo) {
        this.name = name;
        this.code = code;
        this.family = family;
        this.type = type;
        this.subtypeCode = subtypeCode;
        this.paymentMethodId = paymentMethodId;
        this.aliasId = aliasId;
        this.subtypeId = subtypeId;
        this.showSaveCard = showSaveCard;
        this.paymentUrl = paymentUrl;
        this.icons = icons;
        this.customerFields = customerFields;
        this.serverCardTypes = serverCardTypes;
        this.banks = banks;
        this.isShowVatInfo = isShowVatInfo;
        // The empty-map default applies only to objects built through this constructor. Gson,
        // finding no no-argument constructor, makes instances without running it, so
        // getTranslation can still return null, as its note says.
        if (translation == null) {
            this.translation = new HashMap<>();
        } else {
            this.translation = translation;
        }
    }

    public List<ServerCardType> getServerCardTypes() {
        return serverCardTypes;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getFamily() {
        return family;
    }

    public boolean isShowVatInfo() {
        return isShowVatInfo;
    }

    public String getSubtypeCode() {
        return subtypeCode;
    }

    public int getPaymentMethodId() {
        return paymentMethodId;
    }

    public int getAliasId() {
        return aliasId;
    }

    public int getSubtypeId() {
        return subtypeId;
    }

    /**
     * Only 1 gives true; 0, 2 or -1 give false.
     */
    public boolean getShowSaveCard() {
        return showSaveCard == 1;
    }

    public AdditionalFieldEntity[] getCustomerFields() {
        return customerFields;
    }

    /**
     * This method returns the translation map for all language
     * <br/><br/>
     * The map returns in format {@code Map<Language, Translation> }
     * <br/><br/>
     * <b>Important</b> Note you can return null result
     *
     * @return translation map
     */
    public Map<String, String> getTranslation() {
        return this.translation;
    }

    /**
     * This method returns the Banks list
     * <br/><br/>
     *
     * @return banks list, empty if none
     */
    public List<Bank> getBanks() {
        // Returns the stored list when there is one. Otherwise it makes a new empty list on each
        // call, so items added to that list are not kept.
        return (this.banks == null ? new ArrayList<>() : this.banks);
    }

    /**
     * This method returns the icons parsed from the icons object
     *
     * @return icons entity, or an empty one if the icons are missing or can't be parsed
     */
    public PaymentMethodIconEntity getIcons() {
        // isJsonObject rules out a null field and also non-object elements such as a JSON null, an
        // array or a string.
        if (icons != null && icons.isJsonObject()) {
            try {
                // A new Gson parses the icons on every call, and the result is not cached, so each
                // call returns a new object.
                return new Gson().fromJson(icons.getAsJsonObject(), PaymentMethodIconEntity.class);
            } catch (Exception e) {
                // Any parse failure is printed and swallowed, and the code then falls through to
                // the fallback below.
                e.printStackTrace();
            }
        }
        // Callers always get an entity, never null.
        return new PaymentMethodIconEntity("");
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

}
