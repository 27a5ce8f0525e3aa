package com.weldaza.sdk.threeDSecure;

import com.nortanor.core.threeDSecure.CoreThreeDSecureShippingInfo;

/**
 * Information about customer shipping.
 */
public class ECMPThreeDSecureShippingInfo extends CoreThreeDSecureShippingInfo {

    /**
     * Constructor of the object ECMPThreeDSecureShippingInfo
     * All parameters in threeDSecure block is optional, and you can leave null when not fill all parameters.
     *
     * @param type                Shipping method chosen for the transaction. If one or more items are included in the sale,
     *                            use the shipping indicator code that matches the physical goods (03-09).
     * @param deliveryTime        Merchandise delivery time.
     * @param deliveryEmail       Email address associated with the shipping address.
     * @param addressUsageIndicator   Indicates how long the shipping address has been used.
     * @param addressUsage        Date when the shipping address used for this transaction was first used.
     * @param city                City of shipping address.
     * @param country             Country code of shipping address.
     * @param address             Shipping address.
     * @param postal              Shipping postal code.
     * @param regionCode          ISO code of the state, region, or province of shipping address.
     * @param nameIndicator       [optional]	Indicates if the Card holder name on the account is identical to the shipping name used for this transaction.
     */
    public ECMPThreeDSecureShippingInfo (String type,
                                         String deliveryTime,
                                         String deliveryEmail,
                                         String addressUsageIndicator,
                                         String addressUsage,
                                         String city,
                                         String country,
                                         String address,
                                         String postal,
                                         String regionCode,
                                         String nameIndicator){
        // All eleven parameters are Strings forwarded by position, so swapping two still
        // compiles; keep call sites in the Javadoc order. No format check happens here, for
        // example on the 03-09 type codes or the country code. Values reach the core object as
        // given.
        super(type, deliveryTime,deliveryEmail,addressUsageIndicator,addressUsage,city, country, address, postal, regionCode,nameIndicator);
    }

    /**
     * Constructor for the ECMPThreeDSecureShippingInfo without parameters.
     */
    public ECMPThreeDSecureShippingInfo(){

    }
}
