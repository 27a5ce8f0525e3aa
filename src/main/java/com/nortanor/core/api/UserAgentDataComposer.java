/*
 * Builds short descriptive strings from device and app state: an agent line from OS release,
 * maker, model and SDK version, a WIDTHxHEIGHT screen size, the first locale's language, a
 * comma-separated language list, and the app's display name with its application id. Every method
 * is static and keeps no state; each call reads system resources, Build fields or the AppData
 * singleton again, so results follow the current configuration.
 */
package com.nortanor.core.api;

import android.content.res.Resources;
import android.os.Build;

import com.nortanor.core.BuildConfig;

import java.util.Locale;

class UserAgentDataComposer {
    static String composeUserAgentData() {
        String userAgent;
        ///compose system version
        String systemVersion = Build.VERSION.RELEASE;

        ///Brand and model
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        //SDK version
        String SDKVersion = BuildConfig.SDK_VERSION;

        // For example, release 13 and SDK version 1.17.0 give "weldazaSDK; Android; 13;
        // <manufacturer> <model>; mobile SDK; 1.17.0".
        userAgent = "weldazaSDK; Android; " + systemVersion + "; " + manufacturer + " " + model + "; mobile SDK; " + SDKVersion;
        return userAgent;
    }

    /**
     * Reads the system display metrics, so a 1080 by 2400 display gives "1080x2400".
     */
    static String composeScreenResolutionData() {
        int widthScreen, heightScreen;

        widthScreen = Resources.getSystem().getDisplayMetrics().widthPixels;
        heightScreen = Resources.getSystem().getDisplayMetrics().heightPixels;

        return widthScreen + "x" + heightScreen;
    }

    @SuppressWarnings("deprecation")
    static String composeXLanguageData() {
        String language = "";

        // From N on, the first entry of the locale list is used and an empty list leaves the
        // result as ""; older releases fall back to the single deprecated locale field, and before
        // Lollipop to the default Locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (Resources.getSystem().getConfiguration().getLocales().size() != 0)
                language = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            language = Resources.getSystem().getConfiguration().locale.getLanguage();
        } else {
            language = Locale.getDefault().getLanguage();
        }

        return language;
    }

    @SuppressWarnings("deprecation")
    static String composeAcceptLanguageData() {
        String language = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (Resources.getSystem().getConfiguration().getLocales().size() != 0) {
                // Keeps each tag's language, dropping all from its first '-', then spaces the
                // commas. For example, "en-US,zh-Hans-CN" becomes "en,zh" and then "en, zh".
                language = Resources.getSystem().getConfiguration().getLocales().toLanguageTags().replaceAll("-[^,]*", "").replaceAll("[,]", ", ");

            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Between Lollipop and N the whole tag of the single locale is returned, for example
            // "en-US", while the N branch keeps only the language part of each tag.
            language = Resources.getSystem().getConfiguration().locale.toLanguageTag();
        } else {
            language = Locale.getDefault().getLanguage();
        }

        return language;
    }

    static String composeAppData() {
        String returnString = "";

        // Returns "" when getInstance(null) yields null; otherwise the result reads "displayName;
        // applicationId".
        if (AppData.getInstance(null) != null) {
            returnString = AppData.getInstance(null).displayName + "; " + AppData.getInstance(null).applicationId;
        }

        return returnString;
    }


}
