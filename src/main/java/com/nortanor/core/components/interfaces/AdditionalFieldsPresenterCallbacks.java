package com.nortanor.core.components.interfaces;

import com.nortanor.core.CoreAdditionalField;

/**
 * Callbacks from the additional fields screen. isClarification travels with the submitted fields.
 */
public interface AdditionalFieldsPresenterCallbacks {
    void onBackPressed();
    void onClosePressed();
    void onAdditionalFieldsSubmitPress(CoreAdditionalField[] fields, boolean isClarification);
}
