/*
 * Describes one extra input field: its name, label, required and hidden flags, hint, placeholder,
 * input type, selectable options, validator, and flags for tokenising and verifying. The fields
 * have no @SerializedName, so a JSON mapper must match them by their Java names, and @Keep stops
 * code shrinking from removing or renaming them.
 */
package com.nortanor.core.entities.customer;

import androidx.annotation.Keep;

@Keep
public class AdditionalFieldEntity {

    private String name;
    /**
     * Every String field except name starts as "", while the Boolean wrappers start as null, so
     * callers must null-check required, hidden and tokenize; verify is a primitive and defaults to
     * false.
     */
    private String label = "";
    private Boolean required;
    private Boolean hidden;
    private String hint = "";
    private String placeholder = "";
    private String type = "";
    private Boolean tokenize;
    private AdditionalFieldOptionEntity[] options;
    private String validator = "";
    private boolean verify;

    public String getName() {
        return name;
    }

    public Boolean getRequired() {
        return required;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public Boolean getTokenize() {
        return tokenize;
    }

    public AdditionalFieldOptionEntity[] getOptions() {
        return options;
    }

    public boolean getVerify() {
        return verify;
    }

    public String getHint() {
        return hint;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getDisplayName() {
        // Exposes the label, not the name, as the display name.
        return label;
    }

    public String getInputType() {
        return type;
    }

    public String getValidator() {
        return validator;
    }
}
