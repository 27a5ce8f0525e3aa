/*
 * Holds the cardholder account values of 3-D Secure customer information as a Parcelable with no
 * setters. Either the public constructor or the Parcel constructor sets the fields, the getters
 * only read them, and ThreeDSecureInfoToRequestObjectMapper copies them into the request's Account
 * part. writeToParcel and the Parcel constructor share one fixed field order, so an instance
 * written and then read back through CREATOR holds the same values, nulls included.
 */
package com.nortanor.core.threeDSecure;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Cardholder account part of the 3-D Secure customer information. Every value may be null.
 */
public class CoreThreeDSecureAccountInfo implements Parcelable {

    private String additional;
    private String ageIndicator;
    private String date;
    private String changeIndicator;
    private String changeDate;
    private String passChangeIndicator;
    private String passChangeDate;
    /**
     * The four counters are boxed Integers so that a value not given can be null. They go through
     * writeValue and readValue rather than writeInt and readInt because those take a primitive
     * int, and unboxing null would throw a NullPointerException.
     */
    private Integer purchaseNumber;
    private Integer provisionAttempts;
    private Integer activityDay;
    private Integer activityYear;
    private String paymentAgeIndicator;
    private String paymentAge;
    private String suspiciousActivity;
    private String authMethod;
    private String authTime;
    private String authData;

    /**
     * Leaves every field null. Being protected, only this class, its subclasses or its package can
     * create such an empty instance.
     */
    protected CoreThreeDSecureAccountInfo() {
    }

    /**
     * Stores the arguments as given, with no checks or copies. Many parameters are adjacent
     * Strings, so swapped arguments still compile and only show up as wrong values in the request.
     */
    public CoreThreeDSecureAccountInfo(String additional,
                                       String ageIndicator,
                                       String date,
                                       String changeIndicator,
                                       String changeDate,
                                       String passChangeIndicator,
                                       String passChangeDate,
                                       Integer purchaseNumber,
                                       Integer provisionAttempts,
                                       Integer activityDay,
                                       Integer activityYear,
                                       String paymentAgeIndicator,
                                       String paymentAge,
                                       String suspiciousActivity,
                                       String authMethod,
                                       String authTime,
                                       String authData) {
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

    public String getAdditional() {
        return additional;
    }

    public String getAgeIndicator() {
        return ageIndicator;
    }

    public String getDate() {
        return date;
    }

    public String getChangeIndicator() {
        return changeIndicator;
    }

    public String getChangeDate() {
        return changeDate;
    }

    public String getPassChangeIndicator() {
        return passChangeIndicator;
    }

    public String getPassChangeDate() {
        return passChangeDate;
    }

    public Integer getPurchaseNumber() {
        return purchaseNumber;
    }

    public Integer getProvisionAttempts() {
        return provisionAttempts;
    }

    public Integer getActivityDay() {
        return activityDay;
    }

    public Integer getActivityYear() {
        return activityYear;
    }

    public String getPaymentAgeIndicator() {
        return paymentAgeIndicator;
    }

    public String getPaymentAge() {
        return paymentAge;
    }

    public String getSuspiciousActivity() {
        return suspiciousActivity;
    }

    public String getAuthMethod() {
        return authMethod;
    }

    public String getAuthTime() {
        return authTime;
    }

    public String getAuthData() {
        return authData;
    }

    /**
     * Field order must mirror writeToParcel.
     */
    protected CoreThreeDSecureAccountInfo(Parcel in) {
        additional = in.readString();
        ageIndicator = in.readString();
        date = in.readString();
        changeIndicator = in.readString();
        changeDate = in.readString();
        passChangeIndicator = in.readString();
        passChangeDate = in.readString();
        // readValue reads back the type tag that writeValue stored, so a null counter comes back
        // as null and a set one as the same Integer. A read order that differs from writeToParcel
        // would shift every later field.
        purchaseNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        provisionAttempts = (Integer) in.readValue(Integer.class.getClassLoader());
        activityDay = (Integer) in.readValue(Integer.class.getClassLoader());
        activityYear = (Integer) in.readValue(Integer.class.getClassLoader());
        paymentAgeIndicator = in.readString();
        paymentAge = in.readString();
        suspiciousActivity = in.readString();
        authMethod = in.readString();
        authTime = in.readString();
        authData = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor, which is what the describeContents flags
        // report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it as null, so every String field
        // round-trips whether it is set or not.
        dest.writeString(additional);
        dest.writeString(ageIndicator);
        dest.writeString(date);
        dest.writeString(changeIndicator);
        dest.writeString(changeDate);
        dest.writeString(passChangeIndicator);
        dest.writeString(passChangeDate);
        dest.writeValue(purchaseNumber);
        dest.writeValue(provisionAttempts);
        dest.writeValue(activityDay);
        dest.writeValue(activityYear);
        dest.writeString(paymentAgeIndicator);
        dest.writeString(paymentAge);
        dest.writeString(suspiciousActivity);
        dest.writeString(authMethod);
        dest.writeString(authTime);
        dest.writeString(authData);
    }

    /**
     * Android needs this public static CREATOR to rebuild instances from a Parcel.
     * createFromParcel hands the Parcel to the protected constructor, which reads the fields back
     * in write order.
     */
    public static final Creator<CoreThreeDSecureAccountInfo> CREATOR = new Creator<CoreThreeDSecureAccountInfo>() {
        @Override
        public CoreThreeDSecureAccountInfo createFromParcel(Parcel in) {
            return new CoreThreeDSecureAccountInfo(in);
        }

        @Override
        public CoreThreeDSecureAccountInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the Parcel uses for typed
            // arrays of this class.
            return new CoreThreeDSecureAccountInfo[size];
        }
    };
}
