package com.nortanor.core.threeDSecure;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortanor.core.threeDSecure.mapper.ThreeDSecureInfoToRequestObjectMapper;

import java.util.List;

/**
 * Customer and purchase information for risk-based authorization and EMV 3-D Secure. It is sent
 * as the secure_info of the init request and signed with the payment data.
 */
public class CoreThreeDSecureInfo implements Parcelable {

    private CoreThreeDSecureCustomerInfo customerInfo;
    private CoreThreeDSecurePaymentInfo paymentInfo;

    protected CoreThreeDSecureInfo() {
    }

    public CoreThreeDSecureInfo(CoreThreeDSecureCustomerInfo customerInfo,
                                CoreThreeDSecurePaymentInfo paymentInfo) {
        this.customerInfo = customerInfo;
        this.paymentInfo = paymentInfo;
    }

    public CoreThreeDSecureCustomerInfo getCustomerInfo() {
        return customerInfo;
    }

    public CoreThreeDSecurePaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    /**
     * The "path:value" entries of the secure_info object that is sent, e.g.
     * "customer:shipping:city:London", unsorted. Null and empty values are left out.
     */
    public List<String> getParamsForSignature() {
        return new ThreeDSecureInfoToRequestObjectMapper().map(this).getParamsForSignature();
    }

    /**
     * Field order must mirror writeToParcel.
     */
    protected CoreThreeDSecureInfo(Parcel in) {
        customerInfo = in.readParcelable(CoreThreeDSecureCustomerInfo.class.getClassLoader());
        paymentInfo = in.readParcelable(CoreThreeDSecurePaymentInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(customerInfo, flags);
        dest.writeParcelable(paymentInfo, flags);
    }

    public static final Creator<CoreThreeDSecureInfo> CREATOR = new Creator<CoreThreeDSecureInfo>() {
        @Override
        public CoreThreeDSecureInfo createFromParcel(Parcel in) {
            return new CoreThreeDSecureInfo(in);
        }

        @Override
        public CoreThreeDSecureInfo[] newArray(int size) {
            return new CoreThreeDSecureInfo[size];
        }
    };
}
