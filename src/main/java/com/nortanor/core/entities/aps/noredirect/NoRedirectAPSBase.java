/*
 * Common parent of the noredirect requests; it adds nothing and passes the method type and
 * endpoint path straight to APSBase.
 */
package com.nortanor.core.entities.aps.noredirect;

import com.nortanor.core.entities.aps.APSBase;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;

public class NoRedirectAPSBase extends APSBase {

    public NoRedirectAPSBase(SDKSupportedPaymentMethod.TypeMethod type, String url) {
        super(type, url);
    }
}
