/*
 * Keeps one process-wide instance holding a language dictionary and a list of per-payment-method
 * dictionaries, and resolves text keys against them. Plain lookups try the dictionary, then an
 * Android string resource named "core_" plus the key, then return the key itself. Payment-method
 * lookups use the first list entry whose type matches, otherwise the same resource fallback.
 * setLanguage changes the resource locale and stores the language code in the dictionary under
 * LANGUAGE_KEY, which getLanguage reads back. setLanguageDict replaces the whole map, so it
 * discards a language code stored earlier.
 */
package com.nortanor.core.components.tranlsation;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.nortanor.core.CoreAdditionalFieldEnums;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TranslationsManager {
    /**
     * Created lazily by getInstance; every static helper reaches the shared state through it.
     */
    private static TranslationsManager INSTANCE = null;
    private HashMap<String, String> languageDict;
    /**
     * Starts as an empty list, so payment-method lookups before setTranslationsAPS fall straight
     * through to resources.
     */
    private List<TranslationAPS> translationsAPS = Collections.emptyList();

    /**
     * Dictionary entry under which setLanguage stores the current language code.
     */
    private static String LANGUAGE_KEY = "LANGUAGE_KEY";

    private TranslationsManager() {
        languageDict = new HashMap<>();
    }

    public static TranslationsManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TranslationsManager();
        }
        return INSTANCE;
    }

    public void setTranslationsAPS(List<TranslationAPS> translationsAPS) {
        this.translationsAPS = translationsAPS;
    }

    /**
     * Replaces the map reference. Entries put by setLanguage before this call are lost, and later
     * puts land in the caller's map.
     */
    public void setLanguageDict(HashMap<String, String> languageDict) {
        this.languageDict = languageDict;
    }

    /**
     * Only the first entry with a matching type is consulted, and its miss returns the key without
     * trying resources. For example, a QIWI entry lacking "title" returns "title" even if
     * core_title exists.
     */
    public String getTranslationAPS(SDKSupportedPaymentMethod.TypeMethod typeMethod, String key, Context context){
        for (TranslationAPS translationAPS: translationsAPS) {
            if(translationAPS.getType().equals(typeMethod)){
                return translationAPS.getTranslation(key);
            }
        }

        // getIdentifier returns 0 when no resource matches, so id > 0 picks between the resource
        // text and the raw key.
        int id = context.getResources().getIdentifier("core_"+key, "string", context.getPackageName());
        if (id > 0) {
            return context.getString(id);
        }
        return key;
    }

    /**
     * Routes additional field types to payment method types through the public overload. Any
     * unlisted field type returns the key untranslated, skipping both dictionary and resources.
     */
    private String getTranslationAPS(CoreAdditionalFieldEnums.AdditionalFieldType additionalFieldType, String key, Context context){
        switch (additionalFieldType){
            case qiwi_account_number:
                return getTranslationAPS(SDKSupportedPaymentMethod.TypeMethod.QIWI, key, context);
            case neteller_account_number:
                return getTranslationAPS(SDKSupportedPaymentMethod.TypeMethod.NETELLER_WALLET, key, context);
            case neteller_security_code:
                return getTranslationAPS(SDKSupportedPaymentMethod.TypeMethod.NETELLER_WALLET, key, context);
            case doku_customer_email:
                return getTranslationAPS(SDKSupportedPaymentMethod.TypeMethod.DOKU, key, context);
            case doku_customer_first_name:
                return getTranslationAPS(SDKSupportedPaymentMethod.TypeMethod.DOKU, key, context);
            case webmoney_account_number:
            case webmoney_account_type:
                return getTranslationAPS(SDKSupportedPaymentMethod.TypeMethod.WEBMONEY_CLASSIC, key, context);
            default:
                return key;
        }
    }

    /**
     * A missing key and a stored null value both take the resource fallback.
     */
    private String getTranslation(String key, Context context) {
        String translate = languageDict.get(key);
        if (translate != null) {
            return translate;
        } else {

            // For example, key "button_ok" looks up the string resource core_button_ok in the
            // app's package.
            int id = context.getResources().getIdentifier("core_"+key, "string", context.getPackageName());
            if (id > 0) {
                return context.getString(id);
            }
            return key;
        }
    }

    public static String getText(String key, Context context) {
        return getInstance().getTranslation(key, context);
    }

    public static String getTextAPS(CoreAdditionalFieldEnums.AdditionalFieldType additionalFieldType, String key, Context context) {
        return getInstance().getTranslationAPS(additionalFieldType, key, context);
    }

    public static String getTextAPS(SDKSupportedPaymentMethod.TypeMethod type, String key, Context context){
        return getInstance().getTranslationAPS(type,key, context);
    }

    /**
     * A failure while changing the locale is printed and ignored, so the language code is still
     * stored and getLanguage still returns it.
     */
    public static void setLanguage(String language, Context context) {
        try {
            setupLocaleFromSettingSDK(language, context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        getInstance().languageDict.put(LANGUAGE_KEY, language);
    }

    /**
     * Changes the configuration of the given context's Resources in place. On API 24 and later it
     * builds a configuration context first, then copies that context's configuration and metrics
     * back.
     */
    private static void setupLocaleFromSettingSDK(String language, Context context) {
        Locale locale = new Locale(language);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            Context newContext = context.createConfigurationContext(configuration);
            context.getResources().updateConfiguration(newContext.getResources().getConfiguration(), newContext.getResources().getDisplayMetrics());
        } else {

            resources.updateConfiguration(configuration, displayMetrics);
        }
    }

    /**
     * Before setLanguage runs, LANGUAGE_KEY is absent, so this returns a core_LANGUAGE_KEY
     * resource if one exists, else the literal "LANGUAGE_KEY".
     */
    public static String getLanguage(Context context) {
        return getInstance().getTranslation(LANGUAGE_KEY, context);
    }

    /**
     * Returns the live map rather than a copy; TranslationBank reads it directly.
     */
    public HashMap<String, String> getLanguageDict() {
        return this.languageDict;
    }
}
