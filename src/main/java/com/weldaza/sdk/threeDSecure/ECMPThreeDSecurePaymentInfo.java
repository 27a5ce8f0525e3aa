package com.weldaza.sdk.threeDSecure;

import com.nortanor.core.threeDSecure.CoreThreeDSecureGiftCardInfo;
import com.nortanor.core.threeDSecure.CoreThreeDSecurePaymentInfo;

/**
 * Information about payment.
 */
public class ECMPThreeDSecurePaymentInfo extends CoreThreeDSecurePaymentInfo  {

    /**
     * Constructor of the object ECMPThreeDSecurePaymentInfo
     * All parameters in threeDSecure block is optional, and you can leave null when not fill all parameters.
     *
     * @param reorder                     [optional]	Indicates whether the customer has merchandise in the cart.
     * @param preorderPurchase            [optional]	Indicates whether the customer is purchasing items in the future or immediately.
     * @param preorderDate                [optional]	The expected delivery date of the purchase in YYYYMMDD.
     * @param challengeIndicator          [optional]	Specifies what the merchant prefers for authentication: challenge or no challenge.
     * @param challengeWindow             [optional]	The size of a window to display the challenge window.
     * @param giftCard                    [optional]	Information about gift card transaction.
     */
    public ECMPThreeDSecurePaymentInfo(String reorder,
                                       String preorderPurchase,
                                       String preorderDate,
                                       String challengeIndicator,
                                       String challengeWindow,
                                       CoreThreeDSecureGiftCardInfo giftCard){
        // giftCard is typed as the core class, so either an ECMPThreeDSecureGiftCardInfo or a core
        // instance fits. The five strings go on unchanged and in order; because they share one
        // type, a swapped pair still compiles.
        super(reorder, preorderPurchase, preorderDate, challengeIndicator, challengeWindow, giftCard);
    }

    /**
     * Constructor for the ECMPThreeDSecurePaymentInfo without parameters.
     */
    public ECMPThreeDSecurePaymentInfo(){

    }

}
