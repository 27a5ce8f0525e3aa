/*
 * Holds the gift card values of 3-D Secure payment information (an amount, a currency and a count)
 * as a Parcelable. CoreThreeDSecurePaymentInfo nests it, and the mapper copies it into the
 * request's GiftCard part.
 */
package com.nortanor.core.threeDSecure;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Gift card part of the 3-D Secure payment information. Every value may be null.
 */
public class CoreThreeDSecureGiftCardInfo implements Parcelable {

    /**
     * amount and count are boxed so either can be null. They are written with writeValue because
     * writeInt would unbox them and throw on null.
     */
    private Integer amount;
    private String currency;
    private Integer count;

    protected CoreThreeDSecureGiftCardInfo() {
    }

    public CoreThreeDSecureGiftCardInfo(Integer amount,
                                        String currency,
                                        Integer count) {
        this.amount = amount;
        this.currency = currency;
        this.count = count;
    }

    public Integer getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public Integer getCount() {
        return count;
    }

    /**
     * Field order must mirror writeToParcel.
     */
    protected CoreThreeDSecureGiftCardInfo(Parcel in) {
        // Reads amount, currency and count in the order writeToParcel wrote them. Reordering only
        // one side would put the currency where an Integer is expected.
        amount = (Integer) in.readValue(Integer.class.getClassLoader());
        currency = in.readString();
        count = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(amount);
        dest.writeString(currency);
        dest.writeValue(count);
    }

    public static final Creator<CoreThreeDSecureGiftCardInfo> CREATOR = new Creator<CoreThreeDSecureGiftCardInfo>() {
        @Override
        public CoreThreeDSecureGiftCardInfo createFromParcel(Parcel in) {
            return new CoreThreeDSecureGiftCardInfo(in);
        }

        @Override
        public CoreThreeDSecureGiftCardInfo[] newArray(int size) {
            return new CoreThreeDSecureGiftCardInfo[size];
        }
    };
}
