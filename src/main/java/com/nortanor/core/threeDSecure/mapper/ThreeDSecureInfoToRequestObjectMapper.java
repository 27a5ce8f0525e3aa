/*
 * Builds the request's secure_info object from a CoreThreeDSecureInfo by walking the same tree of
 * parts. The public map handles the root, and one private overload per part copies that part's
 * getters into the matching request class and recurses into its nested parts. Every overload
 * returns null for a null input, so a missing part yields a null field in its parent and a null
 * root yields no request object. CoreThreeDSecureInfo.getParamsForSignature runs this mapper to
 * get its signature entries.
 */
package com.nortanor.core.threeDSecure.mapper;

import com.nortanor.core.entities.init.threeDSecure.ThreeDSecureRequestObject;
import com.nortanor.core.entities.init.threeDSecure.ThreeDSecureShippingRequest;
import com.nortanor.core.threeDSecure.CoreThreeDSecureAccountInfo;
import com.nortanor.core.threeDSecure.CoreThreeDSecureCustomerInfo;
import com.nortanor.core.threeDSecure.CoreThreeDSecureGiftCardInfo;
import com.nortanor.core.threeDSecure.CoreThreeDSecureInfo;
import com.nortanor.core.threeDSecure.CoreThreeDSecureMpiResultInfo;
import com.nortanor.core.threeDSecure.CoreThreeDSecurePaymentInfo;
import com.nortanor.core.threeDSecure.CoreThreeDSecureShippingInfo;

/**
 * Copies each part of the info into its request part. Missing info maps to null, so no secure_info
 * is sent; a missing part maps to null and is left out.
 */
public class ThreeDSecureInfoToRequestObjectMapper implements ThreeDSecureObjectMapper<CoreThreeDSecureInfo> {

    @Override
    public ThreeDSecureRequestObject map(CoreThreeDSecureInfo info) {
        if (info == null) {
            return null;
        }
        // Java picks the overload by the static type of each getter's result, so
        // map(info.getCustomerInfo()) calls the Customer overload. A bare map(null) would not
        // compile, since no overload is more specific than the others.
        return new ThreeDSecureRequestObject(map(info.getCustomerInfo()), map(info.getPaymentInfo()));
    }

    private ThreeDSecureRequestObject.Customer map(CoreThreeDSecureCustomerInfo customer) {
        if (customer == null) {
            return null;
        }
        // Nested parts are mapped first, as arguments. For example, a customer with shipping info
        // but a null account and MPI result gives a Customer whose account and MPI result are null
        // and whose shipping is a ThreeDSecureShippingRequest.
        return new ThreeDSecureRequestObject.Customer(customer.getAddressMatch(), customer.getHomePhone(),
                customer.getWorkPhone(), customer.getBillingRegionCode(), map(customer.getAccountInfo()),
                map(customer.getShippingInfo()), map(customer.getMpiResultInfo()));
    }

    private ThreeDSecureRequestObject.Account map(CoreThreeDSecureAccountInfo account) {
        if (account == null) {
            return null;
        }
        // Copies the seventeen account values positionally, in the order of the
        // CoreThreeDSecureAccountInfo constructor. Adjacent String arguments swapped here would
        // compile and only show as wrong request values.
        return new ThreeDSecureRequestObject.Account(account.getAdditional(), account.getAgeIndicator(),
                account.getDate(), account.getChangeIndicator(), account.getChangeDate(),
                account.getPassChangeIndicator(), account.getPassChangeDate(), account.getPurchaseNumber(),
                account.getProvisionAttempts(), account.getActivityDay(), account.getActivityYear(),
                account.getPaymentAgeIndicator(), account.getPaymentAge(), account.getSuspiciousActivity(),
                account.getAuthMethod(), account.getAuthTime(), account.getAuthData());
    }

    private ThreeDSecureShippingRequest map(CoreThreeDSecureShippingInfo shipping) {
        if (shipping == null) {
            return null;
        }
        // The eleven shipping Strings go in the same order as CoreThreeDSecureShippingInfo's
        // fields; this part has no nested parts to recurse into.
        return new ThreeDSecureShippingRequest(shipping.getType(), shipping.getDeliveryTime(),
                shipping.getDeliveryEmail(), shipping.getAddressUsageIndicator(), shipping.getAddressUsage(),
                shipping.getCity(), shipping.getCountry(), shipping.getAddress(), shipping.getPostal(),
                shipping.getRegionCode(), shipping.getNameIndicator());
    }

    private ThreeDSecureRequestObject.MpiResult map(CoreThreeDSecureMpiResultInfo mpiResult) {
        if (mpiResult == null) {
            return null;
        }
        return new ThreeDSecureRequestObject.MpiResult(mpiResult.getAcsOperationId(),
                mpiResult.getAuthenticationFlow(), mpiResult.getAuthenticationTimestamp());
    }

    private ThreeDSecureRequestObject.Payment map(CoreThreeDSecurePaymentInfo payment) {
        if (payment == null) {
            return null;
        }
        // The gift card is mapped by its own overload, so a payment without a gift card gives a
        // Payment with a null GiftCard.
        return new ThreeDSecureRequestObject.Payment(payment.getReorder(), payment.getPreorderPurchase(),
                payment.getPreorderDate(), payment.getChallengeIndicator(), payment.getChallengeWindow(),
                map(payment.getGiftCard()));
    }

    /**
     * Reached only through the Payment overload; the amount, currency and count are passed through
     * unchanged.
     */
    private ThreeDSecureRequestObject.GiftCard map(CoreThreeDSecureGiftCardInfo giftCard) {
        if (giftCard == null) {
            return null;
        }
        return new ThreeDSecureRequestObject.GiftCard(giftCard.getAmount(), giftCard.getCurrency(),
                giftCard.getCount());
    }
}
