/*
 * Holds the shipping values of 3-D Secure customer information (eleven Strings) as a Parcelable
 * nested in CoreThreeDSecureCustomerInfo. The mapper passes them positionally to the
 * ThreeDSecureShippingRequest constructor. writeToParcel and the Parcel constructor use the same
 * fixed order, so all eleven values, null ones included, survive a Parcel round trip.
 */
package com.nortanor.core.threeDSecure;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Shipping part of the 3-D Secure customer information. Every value may be null.
 */
public class CoreThreeDSecureShippingInfo implements Parcelable {

    private String type;
    private String deliveryTime;
    private String deliveryEmail;
    private String addressUsageIndicator;
    private String addressUsage;
    private String city;
    private String country;
    private String address;
    private String postal;
    private String regionCode;
    private String nameIndicator;

    /**
     * Leaves all eleven values null.
     */
    protected CoreThreeDSecureShippingInfo() {
    }

    /**
     * Stores the eleven arguments as given. All are Strings, so the compiler cannot catch a
     * swapped pair such as city and country, and callers must follow the parameter order.
     */
    public CoreThreeDSecureShippingInfo(String type,
                                        String deliveryTime,
                                        String deliveryEmail,
                                        String addressUsageIndicator,
                                        String addressUsage,
                                        String city,
                                        String country,
                                        String address,
                                        String postal,
                                        String regionCode,
                                        String nameIndicator) {
        this.type = type;
        this.deliveryTime = deliveryTime;
        this.deliveryEmail = deliveryEmail;
        this.addressUsageIndicator = addressUsageIndicator;
        this.addressUsage = addressUsage;
        this.city = city;
        this.country = country;
        this.address = address;
        this.postal = postal;
        this.regionCode = regionCode;
        this.nameIndicator = nameIndicator;
    }

    public String getType() {
        return type;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public String getDeliveryEmail() {
        return deliveryEmail;
    }

    public String getAddressUsageIndicator() {
        return addressUsageIndicator;
    }

    public String getAddressUsage() {
        return addressUsage;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getAddress() {
        return address;
    }

    public String getPostal() {
        return postal;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getNameIndicator() {
        return nameIndicator;
    }

    /**
     * Field order must mirror writeToParcel.
     */
    protected CoreThreeDSecureShippingInfo(Parcel in) {
        // The read order must stay the order writeToParcel uses. With only Strings in the Parcel,
        // inserting or moving one field shifts every later value without an error; for example,
        // city would receive the country.
        type = in.readString();
        deliveryTime = in.readString();
        deliveryEmail = in.readString();
        addressUsageIndicator = in.readString();
        addressUsage = in.readString();
        city = in.readString();
        country = in.readString();
        address = in.readString();
        postal = in.readString();
        regionCode = in.readString();
        nameIndicator = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString takes null, so unset fields need no check here.
        dest.writeString(type);
        dest.writeString(deliveryTime);
        dest.writeString(deliveryEmail);
        dest.writeString(addressUsageIndicator);
        dest.writeString(addressUsage);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(address);
        dest.writeString(postal);
        dest.writeString(regionCode);
        dest.writeString(nameIndicator);
    }

    /**
     * Used by readParcelable in CoreThreeDSecureCustomerInfo to rebuild the shipping part.
     */
    public static final Creator<CoreThreeDSecureShippingInfo> CREATOR = new Creator<CoreThreeDSecureShippingInfo>() {
        @Override
        public CoreThreeDSecureShippingInfo createFromParcel(Parcel in) {
            return new CoreThreeDSecureShippingInfo(in);
        }

        @Override
        public CoreThreeDSecureShippingInfo[] newArray(int size) {
            return new CoreThreeDSecureShippingInfo[size];
        }
    };
}
