package com.nortanor.core.entities;

/**
 * Base of every response body. It declares no serialized fields, so subclasses own all JSON names.
 */
public class BaseResponse {

    public BaseResponse() {
    }
}
