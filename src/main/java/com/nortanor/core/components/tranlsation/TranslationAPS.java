/*
 * Pairs one payment method type with its own map of translated strings. TranslationsManager scans
 * these pairs by type to resolve keys for that method.
 */
package com.nortanor.core.components.tranlsation;

import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;

import java.util.Map;

public class TranslationAPS {
    private SDKSupportedPaymentMethod.TypeMethod type;
    private Map<String, String> translation;

    public TranslationAPS(SDKSupportedPaymentMethod.TypeMethod type, Map<String, String> translation) {
        this.type = type;
        this.translation = translation;
    }

    public SDKSupportedPaymentMethod.TypeMethod getType() {
        return type;
    }

    /**
     * Returns the key itself when the map lacks it, so a miss still yields visible text, and no
     * resource lookup follows on this path.
     */
    String getTranslation(String key){
        if(!translation.containsKey(key)){
            return key;
        }
        return translation.get(key);
    }
}
