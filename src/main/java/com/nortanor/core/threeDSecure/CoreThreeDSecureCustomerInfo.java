/*
 * Holds the customer values of 3-D Secure information: four Strings plus the nested account,
 * shipping and MPI result parts, each of which may be null. The nested parts are written with
 * writeParcelable and read back with readParcelable. A null part therefore survives the Parcel
 * round trip as null, and a set part is rebuilt through its own CREATOR.
 * ThreeDSecureInfoToRequestObjectMapper reads these getters to build the request's Customer part.
 */
package com.nortanor.core.threeDSecure;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Customer part of the 3-D Secure information. Every value may be null.
 */
public class CoreThreeDSecureCustomerInfo implements Parcelable {

    private String addressMatch;
    private String homePhone;
    private String workPhone;
    private String billingRegionCode;
    private CoreThreeDSecureAccountInfo accountInfo;
    private CoreThreeDSecureShippingInfo shippingInfo;
    private CoreThreeDSecureMpiResultInfo mpiResultInfo;

    /**
     * Leaves every field null, including the three nested parts.
     */
    protected CoreThreeDSecureCustomerInfo() {
    }

    /**
     * Keeps references to the nested parts as passed; it does not rebuild or check them.
     */
    public CoreThreeDSecureCustomerInfo(String addressMatch,
                                        String homePhone,
                                        String workPhone,
                                        String billingRegionCode,
                                        CoreThreeDSecureAccountInfo accountInfo,
                                        CoreThreeDSecureShippingInfo shippingInfo,
                                        CoreThreeDSecureMpiResultInfo mpiResultInfo) {
        this.addressMatch = addressMatch;
        this.homePhone = homePhone;
        this.workPhone = workPhone;
        this.billingRegionCode = billingRegionCode;
        this.accountInfo = accountInfo;
        this.shippingInfo = shippingInfo;
        this.mpiResultInfo = mpiResultInfo;
    }

    /**
     * The region code and the account, shipping and MPI result parts stay null.
     */
    public CoreThreeDSecureCustomerInfo(String addressMatch,
                                        String homePhone,
                                        String workPhone) {
        this.addressMatch = addressMatch;
        this.homePhone = homePhone;
        this.workPhone = workPhone;
    }

    public String getAddressMatch() {
        return addressMatch;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public String getBillingRegionCode() {
        return billingRegionCode;
    }

    public CoreThreeDSecureAccountInfo getAccountInfo() {
        return accountInfo;
    }

    public CoreThreeDSecureShippingInfo getShippingInfo() {
        return shippingInfo;
    }

    public CoreThreeDSecureMpiResultInfo getMpiResultInfo() {
        return mpiResultInfo;
    }

    /**
     * Field order must mirror writeToParcel.
     */
    protected CoreThreeDSecureCustomerInfo(Parcel in) {
        addressMatch = in.readString();
        homePhone = in.readString();
        workPhone = in.readString();
        billingRegionCode = in.readString();
        // readParcelable uses the class loader to find each nested class's CREATOR. The three
        // nested reads must stay in the same order as the writeParcelable calls, or each part
        // would be rebuilt from another part's data.
        accountInfo = in.readParcelable(CoreThreeDSecureAccountInfo.class.getClassLoader());
        shippingInfo = in.readParcelable(CoreThreeDSecureShippingInfo.class.getClassLoader());
        mpiResultInfo = in.readParcelable(CoreThreeDSecureMpiResultInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addressMatch);
        dest.writeString(homePhone);
        dest.writeString(workPhone);
        dest.writeString(billingRegionCode);
        // flags are passed down unchanged so the nested parts write with the same flags as this
        // object. A null part is written as a null marker, which readParcelable turns back into
        // null.
        dest.writeParcelable(accountInfo, flags);
        dest.writeParcelable(shippingInfo, flags);
        dest.writeParcelable(mpiResultInfo, flags);
    }

    /**
     * createFromParcel delegates to the Parcel constructor, which reads the Strings first and then
     * the three nested parts.
     */
    public static final Creator<CoreThreeDSecureCustomerInfo> CREATOR = new Creator<CoreThreeDSecureCustomerInfo>() {
        @Override
        public CoreThreeDSecureCustomerInfo createFromParcel(Parcel in) {
            return new CoreThreeDSecureCustomerInfo(in);
        }

        @Override
        public CoreThreeDSecureCustomerInfo[] newArray(int size) {
            return new CoreThreeDSecureCustomerInfo[size];
        }
    };
}
