/*
 * Maps each constant to a fixed dictionary key and resolves it through the shared
 * TranslationsManager instance. The no-argument getString reads the loaded language dictionary
 * directly. Until setLanguageDict has filled that dictionary, it returns null for every constant.
 * The Context overload covers only VAT_INCLUDED and goes through TranslationsManager.getText. That
 * path falls back to a "core_"-prefixed string resource and then to the key itself.
 */
package com.nortanor.core.components.tranlsation;

import android.content.Context;

public enum TranslationBank {
    NOT_FOUND_BANKS_MESSAGE_TEXT,
    BANK_SEARCH_PLACEHOLDER_TEXT,
    BUTTON_PROCEED_TEXT,
    CONSENT_PAGE_ACCEPT_TITLE_TEXT,
    CONSENT_PAGE_PAYMENT_TOTAL_TEXT,
    CONSENT_PAGE_PAYMENT_REFERENCE_TEXT,
    CONSENT_PAGE_PAYMENT_DATE_TEXT,
    CONSENT_PAGE_PROJECT_TEXT,
    CONSENT_PAGE_ADDITION_INFO_TEXT,
    CONSENT_PAGE_SECURE_DESCRIPTION_TEXT,
    CONSENT_PAGE_ACCEPT_TEXT,
    TITLE_REQUIRED_FIELDS,
    BUTTON_PAYMENT_IN_PROGRESS,
    CONVERT_AMOUNT_DESCRIPTION,
    DESCRIPTION_AWAITING_CONFIRMATION,
    TITLE_TEXT_PAYMENT_IS_PREPARING,
    TITLE_TEXT_PAYMENT_IN_PROGRESS,
    VAT_INCLUDED;


    /**
     * Some constants map to keys that differ from their names. For example,
     * BUTTON_PAYMENT_IN_PROGRESS reads "button_pay_loading" and CONVERT_AMOUNT_DESCRIPTION reads
     * "real_amount", so search by key string rather than constant name.
     */
    public String getString() {
        switch (this) {
            case NOT_FOUND_BANKS_MESSAGE_TEXT:
                return getTranslateByKey("not_found_banks_message");
            case BANK_SEARCH_PLACEHOLDER_TEXT:
                return getTranslateByKey("banks_search_placeholder");
            case BUTTON_PROCEED_TEXT:
                return getTranslateByKey("button_proceed");
            case CONSENT_PAGE_ACCEPT_TITLE_TEXT:
                return getTranslateByKey("consent_page_accept_title");
            case CONSENT_PAGE_PAYMENT_TOTAL_TEXT:
                return getTranslateByKey("consent_page_payment_total");
            case CONSENT_PAGE_PAYMENT_REFERENCE_TEXT:
                return getTranslateByKey("consent_page_payment_reference");
            case CONSENT_PAGE_PAYMENT_DATE_TEXT:
                return getTranslateByKey("consent_page_payment_date");
            case CONSENT_PAGE_PROJECT_TEXT:
                return getTranslateByKey("consent_page_project");
            case CONSENT_PAGE_ADDITION_INFO_TEXT:
                return getTranslateByKey("consent_page_addition_info");
            case CONSENT_PAGE_SECURE_DESCRIPTION_TEXT:
                return getTranslateByKey("consent_page_secure_description");
            case CONSENT_PAGE_ACCEPT_TEXT:
                return getTranslateByKey("consent_page_accept");
            case TITLE_REQUIRED_FIELDS:
                return getTranslateByKey("title_required_fields");
            case BUTTON_PAYMENT_IN_PROGRESS:
                return getTranslateByKey("button_pay_loading");
            case CONVERT_AMOUNT_DESCRIPTION:
                return getTranslateByKey("real_amount");
            case DESCRIPTION_AWAITING_CONFIRMATION:
                return getTranslateByKey("awaiting_confirmation");
            case TITLE_TEXT_PAYMENT_IS_PREPARING:
                return getTranslateByKey("title_text_payment_is_preparing");
            case TITLE_TEXT_PAYMENT_IN_PROGRESS:
                return getTranslateByKey("title_text_payment_in_progress");
            case VAT_INCLUDED:
                return getTranslateByKey("vat_included");
            // Every listed constant has a case, so this branch returns an empty string only for a
            // constant added without one.
            default:
                return "";
        }
    }

    /**
     * Only VAT_INCLUDED is resolved here; every other constant yields an empty string, unlike the
     * no-argument form.
     */
    public String getString(Context context) {
        switch (this) {
            case VAT_INCLUDED:
                return getTranslateByKey("vat_included", context);
            default:
                return "";
        }
    }

    /**
     * HashMap.get gives null for a missing key; there is no resource or raw-key fallback on this
     * path.
     */
    private String getTranslateByKey(String key) {
        return TranslationsManager.getInstance().getLanguageDict().get(key);
    }

    /**
     * Goes through the manager's lookup order: dictionary, then string resource, then the key
     * itself.
     */
    private String getTranslateByKey(String key, Context context) {
        return TranslationsManager.getText(key, context);
    }
}
