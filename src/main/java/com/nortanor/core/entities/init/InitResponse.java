/*
 * Holds the init response that Gson reads: session id, raw payment methods JSON, saved accounts,
 * payment status, and three string maps keyed by name. Two methods turn the name-to-URL maps into
 * arrays of LogoCardType and SecureLogo. They skip entries with a null key or value, and they
 * return an empty array when the map is absent. getTranslations gives an empty map instead of
 * null, while the other getters return fields as stored, which may be null.
 */
package com.nortanor.core.entities.init;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.nortanor.core.entities.BaseResponse;
import com.nortanor.core.entities.status.PaymentEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class InitResponse extends BaseResponse {

    @SerializedName("sid")
    private final String sid;

    /**
     * Kept as raw JSON; getPaymentMethods hands it out unparsed.
     */
    @SerializedName("paymentMethods")
    private final JsonObject paymentMethods;

    @SerializedName("savedAccounts")
    private final List<SavedAccountEntity> savedAccounts;

    @SerializedName("payment")
    private final PaymentEntity payment;

    @SerializedName("cardTypes")
    private final Map<String, String> cardTypes;

    @SerializedName("secureLogos")
    private final Map<String, String> secureLogo;

    @SerializedName("translations")
    private final HashMap<String, String> translations;


    public InitResponse(JsonObject paymentMethods, List<SavedAccountEntity> savedAccounts, String sid, PaymentEntity payment, Map<String, String> cardTypes, Map<String, String> secureLogo, HashMap<String, String> translations) {
        super();
        this.paymentMethods = paymentMethods;
        this.savedAccounts = savedAccounts;
        this.sid = sid;
        this.payment = payment;
        this.cardTypes = cardTypes;
        this.secureLogo = secureLogo;
        this.translations = translations;
    }

    public List<SavedAccountEntity> getSavedAccounts() {
        return savedAccounts;
    }

    public PaymentEntity getPayment() {
        return payment;
    }

    public HashMap<String, String> getTranslations() {
        // When translations is null, each call makes a new empty map, so entries put into it are
        // not kept.
        return translations != null ? translations : new HashMap<String, String>();
    }

    /**
     * Example: {"visa":"u1","mc":null} gives a single LogoCardType named visa. The array follows
     * the map's iteration order.
     */
    public LogoCardType[] getSupportedCardTypes() {
        List<LogoCardType> logoCardTypes = new ArrayList<>();
        if (cardTypes != null) {
            for (Map.Entry<String, String> entry : cardTypes.entrySet()) {
                String name = entry.getKey();
                String url = entry.getValue();
                if (name != null && url != null) {
                    logoCardTypes.add(new LogoCardType(name, url));
                }
            }
        }
        // toArray with a zero-length array returns a new array of the right type and exact size,
        // which is empty when the map was null or held no complete entries.
        return logoCardTypes.toArray(new LogoCardType[0]);
    }

    /**
     * Applies the same null filtering and empty-array result as getSupportedCardTypes, for the
     * secure logo map.
     */
    public SecureLogo[] getSecureLogo() {
        List<SecureLogo> secureLogos = new ArrayList<>();
        if (secureLogo != null) {
            for (Map.Entry<String, String> entry : secureLogo.entrySet()) {
                String name = entry.getKey();
                String url = entry.getValue();
                if (name != null && url != null) {
                    secureLogos.add(new SecureLogo(name, url));
                }
            }
        }
        return secureLogos.toArray(new SecureLogo[0]);
    }

    public String getSid() {
        return sid;
    }

    public JsonObject getPaymentMethods() {
        return paymentMethods;
    }
}
