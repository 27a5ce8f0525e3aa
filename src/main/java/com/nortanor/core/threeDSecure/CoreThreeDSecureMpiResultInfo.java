/*
 * Holds three String values from an earlier 3-D Secure authorization as a Parcelable nested in
 * CoreThreeDSecureCustomerInfo, and the mapper copies them in order into the request's MpiResult
 * part. All three fields are Strings, so both directions use writeString and readString, and null
 * values round-trip as null.
 */
package com.nortanor.core.threeDSecure;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of an earlier 3-D Secure authorization of the cardholder. Every value may be null.
 */
public class CoreThreeDSecureMpiResultInfo implements Parcelable {

    private String acsOperationId;
    private String authenticationFlow;
    private String authenticationTimestamp;

    /**
     * Leaves all three values null.
     */
    protected CoreThreeDSecureMpiResultInfo() {
    }

    public CoreThreeDSecureMpiResultInfo(String acsOperationId,
                                         String authenticationFlow,
                                         String authenticationTimestamp) {
        this.acsOperationId = acsOperationId;
        this.authenticationFlow = authenticationFlow;
        this.authenticationTimestamp = authenticationTimestamp;
    }

    public String getAcsOperationId() {
        return acsOperationId;
    }

    public String getAuthenticationFlow() {
        return authenticationFlow;
    }

    public String getAuthenticationTimestamp() {
        return authenticationTimestamp;
    }

    /**
     * Field order must mirror writeToParcel.
     */
    protected CoreThreeDSecureMpiResultInfo(Parcel in) {
        // Same order as writeToParcel. Because all three fields are Strings, a mismatch would not
        // fail; it would silently swap values, for example the flow would come back as the
        // operation id.
        acsOperationId = in.readString();
        authenticationFlow = in.readString();
        authenticationTimestamp = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(acsOperationId);
        dest.writeString(authenticationFlow);
        dest.writeString(authenticationTimestamp);
    }

    /**
     * Used by readParcelable in CoreThreeDSecureCustomerInfo to rebuild this part from the Parcel.
     */
    public static final Creator<CoreThreeDSecureMpiResultInfo> CREATOR = new Creator<CoreThreeDSecureMpiResultInfo>() {
        @Override
        public CoreThreeDSecureMpiResultInfo createFromParcel(Parcel in) {
            return new CoreThreeDSecureMpiResultInfo(in);
        }

        @Override
        public CoreThreeDSecureMpiResultInfo[] newArray(int size) {
            return new CoreThreeDSecureMpiResultInfo[size];
        }
    };
}
