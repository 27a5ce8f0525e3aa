package com.weldaza.sdk.threeDSecure;

import com.nortanor.core.threeDSecure.CoreThreeDSecureInfo;

/**
 * Customer and purchase information to support risk-based authorization and EMV 3DS authentication.
 */
public class ECMPThreeDSecureInfo extends CoreThreeDSecureInfo {

    /**
     * Constructor of the object ECMPThreeDSecureInfo
     * All parameters in threeDSecure block is optional, and you can leave null when not fill all parameters.
     *
     * @param threeDSecureCustomerInfo      [optional]	Information about cardholder.
     * @param threeDSecurePaymentInfo       [optional]	Information about payment.
     */
    public ECMPThreeDSecureInfo(ECMPThreeDSecureCustomerInfo threeDSecureCustomerInfo,
                                ECMPThreeDSecurePaymentInfo threeDSecurePaymentInfo){
        // Unlike the customer info constructor, this one accepts only the ECMP subclasses, so
        // plain core instances cannot be passed. Either argument may be null.
        super(threeDSecureCustomerInfo, threeDSecurePaymentInfo);

    }

    /**
     * Constructor for the ECMPThreeDSecureInfo without parameters.
     */
    public ECMPThreeDSecureInfo(){

    }
}
