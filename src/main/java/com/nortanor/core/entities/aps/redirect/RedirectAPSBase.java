/*
 * Common parent of redirect requests; adds nothing, just hands the method type and path to
 * APSBase.
 */
package com.nortanor.core.entities.aps.redirect;

import com.nortanor.core.entities.aps.APSBase;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;

public class RedirectAPSBase extends APSBase {

    public RedirectAPSBase(SDKSupportedPaymentMethod.TypeMethod type, String url) {
        super(type, url);
    }
}
