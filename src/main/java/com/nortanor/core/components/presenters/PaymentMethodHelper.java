/*
 * Static lookups that turn a payment-method type into display data: its additional fields, its
 * supported-list entry, a logo drawable, a display name and a tint colour. The list lookups scan
 * linearly and take the first entry whose method equals the requested type. Logo choice depends on
 * two theme flags, one for the selection screen and one for the payment screen, each choosing
 * between two parallel switch tables.
 */
package com.nortanor.core.components.presenters;

import android.content.Context;

import com.nortanor.core.CoreAdditionalField;
import com.nortanor.core.R;
import com.nortanor.core.components.ThemeManager;
import com.nortanor.core.components.tranlsation.TranslationsManager;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodHelper {
    /**
     * Returns the fields of the first matching entry; a miss, including an empty list, yields a
     * new empty mutable list rather than null.
     */
    public static List<CoreAdditionalField> getAdditionalFieldsForPaymentMethod(SDKSupportedPaymentMethod.TypeMethod method, List<SDKSupportedPaymentMethod> supportedPaymentMethods) {
        for(SDKSupportedPaymentMethod paymentMethod : supportedPaymentMethods) {
            if (paymentMethod.getMethod().equals(method)) {
                return paymentMethod.getPaymentMethod().getFields();
            }
        }

        return new ArrayList<>();
    }

    /**
     * Same first-match scan, but a miss returns null, so callers must check the result.
     */
    public static SDKSupportedPaymentMethod getSDKSupportedPaymentMethod(SDKSupportedPaymentMethod.TypeMethod method, List<SDKSupportedPaymentMethod> supportedPaymentMethods) {
        for(SDKSupportedPaymentMethod paymentMethod : supportedPaymentMethods) {
            if (paymentMethod.getMethod().equals(method)) {
                return paymentMethod;
            }
        }

        return null;
    }

    public static int getPaymentMethodOnSelectionLogo(SDKSupportedPaymentMethod.TypeMethod paymentMethod, String locale) {
        // When showLightAPSLogosOnSelection is true the logo comes from DarkTheme, whose table
        // holds the _light drawables; false uses LightTheme's regular drawables.
        boolean showLightLogosOnSelection = ThemeManager.getInstance().getTheme().showLightAPSLogosOnSelection;
        if(showLightLogosOnSelection){
            return DarkTheme(paymentMethod,locale);
        }else{
            return LightTheme(paymentMethod, locale);
        }
    }

    /**
     * Same choice as the selection variant but driven by showLightAPSLogosOnPayment, so the two
     * screens can show different logo styles.
     */
    public static int getPaymentMethodOnPaymentLogo(SDKSupportedPaymentMethod.TypeMethod paymentMethod, String locale) {
        boolean showLightLogosOnPayment = ThemeManager.getInstance().getTheme().showLightAPSLogosOnPayment;
        if(showLightLogosOnPayment){
            return DarkTheme(paymentMethod,locale);
        }else{
            return LightTheme(paymentMethod, locale);
        }
    }

    /**
     * Maps each type to its regular drawable; two constants share one logo, and any unlisted type
     * falls through to the default APS logo.
     */
    private static int LightTheme(SDKSupportedPaymentMethod.TypeMethod paymentMethod, String locale) {
        switch (paymentMethod) {
            case NETELLER_WALLET:
                return R.drawable.core_neteller_logo;
            case QIWI:
                return R.drawable.core_qiwi_logo;
            case CREDIT_CARD:
                return R.drawable.core_new_card_logo;
            case SKRILL_WALLET:
                return R.drawable.core_skrill_icon;
            case DOKU:
                return R.drawable.core_doku_icon;
            case YANDEX_MONEY: {
                // locale must be non-null here because equals is called on it; only the exact
                // string "ru" picks the _ru drawable, so "RU" or "ru-RU" get the _en one.
                if (locale.equals("ru")) {
                    return R.drawable.core_logo_yandex_ru;
                } else {
                    return R.drawable.core_logo_yandex_en;
                }
            }
            case MALAYSIA:
                return R.drawable.core_malaysia_logo;
            case BIGC:
                return R.drawable.core_bigc_logo;
            case MCASH:
                return R.drawable.core_mcash_logo;
            case BOOST:
                return R.drawable.core_boost_logo;
            case THAILAND:
                return R.drawable.core_thailand_logo;
            case ALIPAY:
                return R.drawable.core_alipay_logo;
            case WEBMONEY_CLASSIC:
            case WEBMONEY_LIGHT:
                return R.drawable.core_webmoney_logo;
            case BANK:
                return R.drawable.core_default_logo_bank;
            case GOOGLE_PAY:
                return R.drawable.core_google_pay_logo_dark;
            default:
                return R.drawable.core_default_aps_logo;
        }
    }


    /**
     * Parallel table returning the _light drawables, except that a few cases reuse the same
     * drawable as the regular table, and unlisted types get the light default.
     */
    private static int DarkTheme(SDKSupportedPaymentMethod.TypeMethod paymentMethod,String locale) {
        switch (paymentMethod) {
            case NETELLER_WALLET:
                return R.drawable.core_neteller_logo_light;
            case QIWI:
                return R.drawable.core_qiwi_logo_light;
            case CREDIT_CARD:
                return R.drawable.core_new_card_logo_light;
            case SKRILL_WALLET:
                return R.drawable.core_skrill_logo_light;
            case DOKU:
                return R.drawable.core_doku_icon;
            case YANDEX_MONEY: {
                if (locale.equals("ru")) {
                    return R.drawable.core_logo_yandex_ru;
                } else {
                    return R.drawable.core_logo_yandex_en;
                }
            }
            case MALAYSIA:
                return R.drawable.core_malaysia_logo_light;
            case BIGC:
                return R.drawable.core_bigc_logo_light;
            case MCASH:
                return R.drawable.core_mcash_logo_light;
            case BOOST:
                return R.drawable.core_boost_logo_light;
            case THAILAND:
                return R.drawable.core_thailand_logo_light;
            case ALIPAY:
                return R.drawable.core_alipay_logo_light;
            case WEBMONEY_CLASSIC:
            case WEBMONEY_LIGHT:
                return R.drawable.core_webmoney_logo_light;
            case BANK:
                return R.drawable.core_default_bank_light;
            case GOOGLE_PAY:
                return R.drawable.core_google_pay_logo_dark;
            default:
                return R.drawable.core_default_aps_logo_light;
        }
    }

    /**
     * Credit cards use the caller-given translation key, the four listed types use the name
     * carried by the payment method itself, and every other type goes through getTextAPS, which
     * receives the same key.
     */
    public static String getPaymentMethodName(SDKSupportedPaymentMethod paymentMethod, Context context, String creditCardLocalKey) {
        switch (paymentMethod.getMethod()) {
            case CREDIT_CARD:
                return TranslationsManager.getText(creditCardLocalKey, context);
            case MALAYSIA:
            case THAILAND:
            case BANK:
            case UNKNOWN:
                return paymentMethod.getPaymentMethod().getName();
            default:
                return TranslationsManager.getTextAPS(paymentMethod.getMethod(), creditCardLocalKey, context);
        }
    }

    /**
     * Only CREDIT_CARD gets the theme's primary tint; every other type returns 0.
     */
    public static int getPaymentMethodTint(SDKSupportedPaymentMethod.TypeMethod paymentMethod) {
        switch (paymentMethod) {
            case CREDIT_CARD:
                return ThemeManager.getInstance().getTheme().primaryTintColor;
            default:
                return 0;
        }
    }
}
