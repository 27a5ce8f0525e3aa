/*
 * Carries recipient details as eight nullable strings: wallet owner and id, country, address,
 * cardholder, PAN, city and state code. @SerializedName maps each field to a snake_case JSON key,
 * and the Parcel code writes and reads them in one fixed order. An instance can be built empty and
 * filled through setters, or filled all at once through the full constructor. No value is checked
 * or required, and any of them may stay null.
 */
package com.nortanor.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CoreRecipientInfo  implements Parcelable {
    /**
     * These constants are the JSON key names used by the annotations below, so a Java field can be
     * renamed without changing its key.
     */
    private static final String WALLET_OWNER = "wallet_owner";
    private static final String WALLET_ID = "wallet_id";
    private static final String COUNTRY = "country";
    private static final String ADDRESS = "address";
    private static final String CARDHOLDER = "card_holder";
    private static final String PAN = "pan";
    private static final String CITY = "city";
    private static final String STATE_CODE = "state_code";


    @SerializedName(WALLET_OWNER)
    private String walletOwner;

    @SerializedName(WALLET_ID)
    private String walletId;

    @SerializedName(COUNTRY)
    private String country;

    @SerializedName(ADDRESS)
    private String address;

    @SerializedName(CARDHOLDER)
    private String cardholder;

    @SerializedName(PAN)
    private String pan;

    @SerializedName(CITY)
    private String city;

    @SerializedName(STATE_CODE)
    private String stateCode;

    /**
     * Leaves every field null; Gson by default writes no key for a null field.
     */
    public CoreRecipientInfo() { }

    /**
     * Parameters follow the same order as the fields and the parcel layout; all are plain strings,
     * so swapped arguments are not detected.
     */
    public CoreRecipientInfo(String walletOwner,
                         String walletId,
                         String country,
                         String address,
                         String cardholder,
                         String pan,
                         String city,
                         String stateCode
                         ) {
        this.walletOwner = walletOwner;
        this.walletId = walletId;
        this.country = country;
        this.address = address;
        this.cardholder = cardholder;
        this.pan = pan;
        this.city = city;
        this.stateCode = stateCode;
    }

    public String getWalletOwner() {
        return walletOwner;
    }

    public void setWalletOwner(String walletOwner) {
        this.walletOwner = walletOwner;
    }

    public String getWalletId() {
        return walletId;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCardholder() {
        return cardholder;
    }

    public void setCardholder(String cardholder) {
        this.cardholder = cardholder;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    /**
     * Reads the strings in the exact order writeToParcel writes them. Adding a field means adding
     * it at the same position in both methods.
     */
    protected CoreRecipientInfo(Parcel in) {
        walletOwner = in.readString();
        walletId = in.readString();
        country = in.readString();
        address = in.readString();
        cardholder = in.readString();
        pan = in.readString();
        city = in.readString();
        stateCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeString accepts null, so unset fields round-trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(walletOwner);
        dest.writeString(walletId);
        dest.writeString(country);
        dest.writeString(address);
        dest.writeString(cardholder);
        dest.writeString(pan);
        dest.writeString(city);
        dest.writeString(stateCode);
    }

    /**
     * Android's unmarshalling uses this to rebuild instances through the Parcel constructor.
     */
    public static final Creator<CoreRecipientInfo> CREATOR = new Creator<CoreRecipientInfo>() {
        @Override
        public CoreRecipientInfo createFromParcel(Parcel in) {
            return new CoreRecipientInfo(in);
        }

        @Override
        public CoreRecipientInfo[] newArray(int size) {
            return new CoreRecipientInfo[size];
        }
    };
}
