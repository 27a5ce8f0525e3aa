/*
 * Holds the payment values of 3-D Secure information (five Strings and an optional nested gift
 * card part) as a Parcelable that CoreThreeDSecureInfo wraps. The gift card is written with
 * writeParcelable and read with readParcelable, so null stays null and a set card is rebuilt
 * through its CREATOR. The mapper turns these values into the request's Payment part.
 */
package com.nortanor.core.threeDSecure;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Payment part of the 3-D Secure information. Every value may be null.
 */
public class CoreThreeDSecurePaymentInfo implements Parcelable {

    private String reorder;
    private String preorderPurchase;
    private String preorderDate;
    private String challengeIndicator;
    private String challengeWindow;
    /**
     * May be null; the mapper then maps it to a null GiftCard in the Payment request part.
     */
    private CoreThreeDSecureGiftCardInfo giftCard;

    protected CoreThreeDSecurePaymentInfo() {
    }

    public CoreThreeDSecurePaymentInfo(String reorder,
                                       String preorderPurchase,
                                       String preorderDate,
                                       String challengeIndicator,
                                       String challengeWindow,
                                       CoreThreeDSecureGiftCardInfo giftCard) {
        // Stores the arguments without checks; the five adjacent String parameters compile in any
        // order, so callers must follow the parameter order.
        this.reorder = reorder;
        this.preorderPurchase = preorderPurchase;
        this.preorderDate = preorderDate;
        this.challengeIndicator = challengeIndicator;
        this.challengeWindow = challengeWindow;
        this.giftCard = giftCard;
    }

    public String getReorder() {
        return reorder;
    }

    public String getPreorderPurchase() {
        return preorderPurchase;
    }

    public String getPreorderDate() {
        return preorderDate;
    }

    public String getChallengeIndicator() {
        return challengeIndicator;
    }

    public String getChallengeWindow() {
        return challengeWindow;
    }

    public CoreThreeDSecureGiftCardInfo getGiftCard() {
        return giftCard;
    }

    /**
     * Field order must mirror writeToParcel.
     */
    protected CoreThreeDSecurePaymentInfo(Parcel in) {
        reorder = in.readString();
        preorderPurchase = in.readString();
        preorderDate = in.readString();
        challengeIndicator = in.readString();
        challengeWindow = in.readString();
        // Last read, matching the last write. The gift card's own fields are read by its CREATOR
        // from the same Parcel, starting at this position.
        giftCard = in.readParcelable(CoreThreeDSecureGiftCardInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reorder);
        dest.writeString(preorderPurchase);
        dest.writeString(preorderDate);
        dest.writeString(challengeIndicator);
        dest.writeString(challengeWindow);
        // Passes flags on to the gift card's writeToParcel, which writes after the five Strings.
        dest.writeParcelable(giftCard, flags);
    }

    public static final Creator<CoreThreeDSecurePaymentInfo> CREATOR = new Creator<CoreThreeDSecurePaymentInfo>() {
        @Override
        public CoreThreeDSecurePaymentInfo createFromParcel(Parcel in) {
            return new CoreThreeDSecurePaymentInfo(in);
        }

        @Override
        public CoreThreeDSecurePaymentInfo[] newArray(int size) {
            return new CoreThreeDSecurePaymentInfo[size];
        }
    };
}
