/*
 * Holds one saved account from the init response: its id, masked number, type, token and optional
 * nested card details, all read by Gson. The two private nested classes mirror the JSON shape
 * additional.card.expiry. getExpiry walks that chain and returns "" when any link is missing.
 * Formatting of the number and the choice of its icon are passed to CoreUtils and
 * CardFieldParamsLogo.
 */
package com.nortanor.core.entities.init;

import com.google.gson.annotations.SerializedName;
import com.nortanor.core.components.CoreUtils;
import com.nortanor.core.components.presenters.paymenttype.card.CardFieldParamsLogo;

import java.io.Serializable;

public class SavedAccountEntity implements Serializable {

    @SerializedName("id")
    private final Long id;
    @SerializedName("number")
    private final String number;
    @SerializedName("type")
    private final String type;

    /**
     * Not final, unlike the fields above, and the constructor leaves it and token null; only Gson
     * fills them.
     */
    @SerializedName("additional")
    private SavedAccountEntity.AdditionalEntity additional;

    @SerializedName("token")
    private String token;

    public SavedAccountEntity(Long id, String number, String type) {
        this.id = id;
        this.number = number;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Example: {"additional":{"card":{}}} stops at the expiry check and returns "".
     */
    public String getExpiry() {
        if (additional != null
                && additional.card != null
                && additional.card.expiry != null) {
            return additional.card.expiry;
        }
        return "";
    }

    public String getNumberFormatted() {
        return CoreUtils.getNumberFormatted(number);
    }

    public String getType() {
        return type;
    }

    public String getToken() {
        return token;
    }

    /**
     * The icon is picked from the stored number alone: the lookup passes false, and the result's
     * iconExtra is returned.
     */
    public int getCardImgID(boolean isShowLightLogo) {
        CardFieldParamsLogo params = CardFieldParamsLogo.getByNumber(this.number, false);
        return params.iconExtra;
    }

    /**
     * Private and read only by getExpiry, and it matches the nested "additional" JSON object.
     */
    private class AdditionalEntity implements Serializable {
        @SerializedName("card")
        private SavedAccountEntity.SavedCardEntity card;
    }

    private class SavedCardEntity implements Serializable {
        @SerializedName("expiry")
        private String expiry;
    }
}
