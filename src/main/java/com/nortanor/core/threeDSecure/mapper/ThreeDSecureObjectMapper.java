package com.nortanor.core.threeDSecure.mapper;

import com.nortanor.core.entities.init.threeDSecure.ThreeDSecureRequestObject;

/**
 * Turns 3-D Secure information into the secure_info object of the init request.
 */
public interface ThreeDSecureObjectMapper<T> {
    ThreeDSecureRequestObject map(T object);
}
