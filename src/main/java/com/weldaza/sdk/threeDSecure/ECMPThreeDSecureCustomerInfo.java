package com.weldaza.sdk.threeDSecure;

import com.nortanor.core.threeDSecure.CoreThreeDSecureAccountInfo;
import com.nortanor.core.threeDSecure.CoreThreeDSecureCustomerInfo;
import com.nortanor.core.threeDSecure.CoreThreeDSecureMpiResultInfo;
import com.nortanor.core.threeDSecure.CoreThreeDSecureShippingInfo;

/**
 * Information about cardholder.
 */
public class ECMPThreeDSecureCustomerInfo extends CoreThreeDSecureCustomerInfo {

    /**
     * Constructor of the object ECMPThreeDSecureCustomerInfo
     * All parameters in threeDSecure block is optional, and you can leave null when not fill all parameters.
     *
     * @param addressMatch                [optional]	Indicates whether the shipping address and address are the same.
     * @param homePhone                   [optional]	Phone number of the cardholder's home.
     * @param workPhone                   [optional]	Phone number of the cardholder's work.
     * @param billingRegionCode           [optional]	ISO code of the state, region, or province of residence.
     * @param accountInfo                 [optional]	Information about card holder account.
     * @param shippingInfo                [optional]	Information about customer shipping.
     * @param mpiResultInfo               [optional]	Information about 3ds authorization.
     */
    public ECMPThreeDSecureCustomerInfo(String addressMatch,
                                        String homePhone,
                                        String workPhone,
										String billingRegionCode,
                                        CoreThreeDSecureAccountInfo accountInfo,
                                        CoreThreeDSecureShippingInfo shippingInfo,
                                        CoreThreeDSecureMpiResultInfo mpiResultInfo){
        // This constructor takes the core types, not the ECMP ones. Either a core instance or an
        // ECMP subclass such as ECMPThreeDSecureAccountInfo can be passed. Any of the seven
        // arguments may be null.
        super(addressMatch, homePhone, workPhone, billingRegionCode, accountInfo, shippingInfo, mpiResultInfo );
    }

    /**
     * Constructor of the object ECMPThreeDSecureCustomerInfo
     * All parameters in threeDSecure block is optional, and you can leave null when not fill all parameters.
     *
     * @param addressMatch                [optional]	Indicates whether the shipping address and address are the same.
     * @param homePhone                   [optional]	Phone number of the cardholder's home.
     * @param workPhone                   [optional]	Phone number of the cardholder's work.
     */
    public ECMPThreeDSecureCustomerInfo(String addressMatch,
                                        String homePhone,
                                        String workPhone){
        // This form sets only the three contact strings. billingRegionCode and the nested account,
        // shipping and MPI result objects are left to the core constructor.
        super( addressMatch, homePhone, workPhone);
    }

    /**
     * Constructor for the ECMPThreeDSecureCustomerInfo without parameters.
     */
    public ECMPThreeDSecureCustomerInfo(){

    }
}
