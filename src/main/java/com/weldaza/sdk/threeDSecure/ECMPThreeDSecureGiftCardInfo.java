package com.weldaza.sdk.threeDSecure;

import com.nortanor.core.threeDSecure.CoreThreeDSecureGiftCardInfo;

/**
 * A thin subclass that adds no state; all values live in CoreThreeDSecureGiftCardInfo.
 */
public class ECMPThreeDSecureGiftCardInfo extends CoreThreeDSecureGiftCardInfo {

    /**
     * Constructor of the object ECMPThreeDSecureGiftCardInfo
     * All parameters in threeDSecure block is optional, and you can leave null when not fill all parameters.
     *
     * @param amount         Amount of card.
     * @param currency       Currency used for the gift card purchase.
     * @param count          Count of gift cards purchased.
     */
    public ECMPThreeDSecureGiftCardInfo (Integer amount,
                                         String currency,
                                         Integer count){
        // amount and count are boxed, so null passes through as a value that was not provided.
        super(amount, currency, count);
    }

    /**
     * Constructor for the ECMPThreeDSecureGiftCardInfo without parameters.
     */
    public ECMPThreeDSecureGiftCardInfo(){

    }
}
