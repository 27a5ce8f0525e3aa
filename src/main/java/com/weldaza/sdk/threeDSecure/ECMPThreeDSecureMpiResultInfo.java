package com.weldaza.sdk.threeDSecure;

import com.nortanor.core.threeDSecure.CoreThreeDSecureMpiResultInfo;

/**
 * Information about 3ds authorization.
 */
public class ECMPThreeDSecureMpiResultInfo extends CoreThreeDSecureMpiResultInfo {

    /**
     * Constructor of the object ECMPThreeDSecureMpiResultInfo
     * All parameters in threeDSecure block is optional, and you can leave null when not fill all parameters.
     *
     * @param acsOperationId              Universally unique transaction identifier assigned by the ACS set by MPI.
     * @param authenticationFlow          Indicates whether challenge flow was used for 3-D Secure authentication or not.
     * @param authenticationTimestamp     Timestamp of the authentication.
     */
    public ECMPThreeDSecureMpiResultInfo(String acsOperationId,
                                         String authenticationFlow,
                                         String authenticationTimestamp){
        // The three strings are forwarded unchanged in this order. They share one type, so
        // swapping two still compiles, and call sites must follow the parameter order.
        super(acsOperationId, authenticationFlow, authenticationTimestamp );
    }

    /**
     * Constructor for the ECMPThreeDSecureMpiResultInfo without parameters.
     */
    public ECMPThreeDSecureMpiResultInfo(){

    }
}
