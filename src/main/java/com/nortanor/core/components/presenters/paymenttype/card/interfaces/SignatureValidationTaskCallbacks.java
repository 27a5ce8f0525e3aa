/*
 * Callback pair that delivers either a bundle of initialisation data or an exception paired with a
 * fullInit flag.
 */
package com.nortanor.core.components.presenters.paymenttype.card.interfaces;

import com.nortanor.core.entities.init.LogoCardType;
import com.nortanor.core.entities.init.SavedAccountEntity;
import com.nortanor.core.entities.init.SecureLogo;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.nortanor.core.entities.status.PaymentEntity;

import java.util.HashMap;
import java.util.List;

public interface SignatureValidationTaskCallbacks {
    /**
     * Success passes a merchant id, saved accounts, supported payment methods, card-type and
     * secure-logo arrays, a payment entity, and a string-to-string map.
     */
    void onSuccess(String tempMerchantId, List<SavedAccountEntity> savedAccounts, List<SDKSupportedPaymentMethod> sdkSupportedPaymentMethods, LogoCardType[] cardTypes, SecureLogo[] secureLogos, PaymentEntity paymentEntity, HashMap<String, String> cardBinPoints);

    void onError(Exception e, boolean fullInit);
}
