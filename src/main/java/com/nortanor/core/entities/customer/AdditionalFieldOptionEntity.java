package com.nortanor.core.entities.customer;

import androidx.annotation.Keep;

/**
 * One choice of a drop-down field: the name shown and the value sent.
 */
@Keep
public class AdditionalFieldOptionEntity {

    private final String name;
    private final String value;

    public AdditionalFieldOptionEntity(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
