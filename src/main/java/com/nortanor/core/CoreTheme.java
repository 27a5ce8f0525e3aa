package com.nortanor.core;

import android.graphics.Color;

/**
 * This class provides its users the ability to alter the colors and background(s) to match applications styling
 */

public class CoreTheme {
    /**
     * Color overlay above all fields, default: #6604040f
     */
    public int overlayColor = Color.parseColor("#6604040f");
    /**
     * Colored at top is status bar(level of battery, signal, etc.), default: #303F9F
     */
    public int statusBarColor = Color.parseColor("#303F9F");
    /**
     * Background of all modal windows(popup), default: #EFF3FA
     */
    public int modalBackgroundColor = Color.parseColor("#EFF3FA");

    /**
     * full screen background color - The first screen and loading
     */
    public int fullScreenBackgroundColor = Color.parseColor("#EEF3FB");

    /**
     * Header text color, default: #000000
     */
    public int headingTextColor = Color.parseColor("#000000");
    /**
     * Not active color text in modal window, default: #007aff
     */
    public int menuTextColor = Color.parseColor("#007aff");
    /**
     * Background color for the disabled state, default: #252525
     */
    public int disableBackgroundColor = Color.parseColor("#252525");
    /**
     * Background color for the disabled state, default: #252525
     */
    public int wv_disableBackgroundColor = Color.parseColor("#252525");

    /**
     * The text color in the fields, default: #293347
     */
    public int fieldTextColor = Color.parseColor("#293347");
    /**
     * Default text color in fields, default: #b3bdd1
     */
    public int fieldPlaceholderTextColor = Color.parseColor("#b3bdd1");
    /**
     * Tint color on the field image, default: #b3bdd1
     */
    public int fieldImageTintColor = Color.parseColor("#b3bdd1");
    /**
     * Fields background color, default: #ffffff
     */
    public int fieldBackgroundColor = Color.WHITE;
    /**
     * Field bottom highlight color for selected field, default: #58b7df
     */
    public int fieldUnderlineSelectedColor = Color.parseColor("#58b7df");
    /**
     * Field bottom highlight color for default field, default: #d3d7db
     */
    public int fieldUnderlineDefaultColor = Color.parseColor("#d3d7db");
    /**
     * Field bottom highlight color for error field, default: #ff7a45
     */
    public int fieldUnderlineErrorColor = Color.parseColor("#ff7a45");
    /**
     * Field header color, default: #5c6367
     */
    public int fieldTitleColor = Color.parseColor("#5c6367");
    /**
     * Navigation header text color, default: #ffffff.
     */
    public int navigationBarItemsColor = Color.WHITE;
    /**
     * Navigation header text color, default: #ffffff.
     */
    public int wv_navigationBarItemsColor = Color.WHITE;
    /**
     * The color of the navigation header in the windows of entering data, default: #4168cc
     */
    public int navigationBarColor = Color.parseColor("#4168cc");
    /**
     * The color of the navigation header in the windows of entering data, default: #4168cc
     */
    public int wv_navigationBarColor = Color.parseColor("#4168cc");
    /**
     * Selector color of any items, default: #000000
     */
    public int selectorColor = Color.parseColor("#000000");
    /**
     * Touch selector background color, default: #AAAAAA
     */
    public int selectorBackgroundColor = Color.parseColor("#AAAAAA");
    /**
     * The color of the switches and primary text buttons, default: #007AFF
     */
    public int primaryTintColor = Color.parseColor("#007AFF");
    /**
     * The color of the switches and primary text buttons, default: #007AFF
     */
    public int wv_primaryTintColor = Color.parseColor("#007AFF");
    /**
     * Secondary tint color, default: #8d8d8d
     */
    public int secondaryTintColor = Color.parseColor("#8d8d8d");
    /**
     * The actionButton disable background color, default: #b2bdd2
     */
    public int actionButtonDisableBackgroundColor = Color.parseColor("#b2bdd2");
    /**
     * The actionButton disable text color, default: #56627c
     */
    public int actionButtonDisableTextColor = Color.parseColor("#56627c");
    /**
     * The actionButton text color, default: #FFFFFF
     */
    public int actionButtonTextColor = Color.WHITE;

    /**
     * This color will be used to display the selected state of payment methods that are after entering the payment information
     */
    public int afterEnteringInformationField = Color.parseColor("#E5EFFF");

    /**
     * Color card field background
     */
    public int lockImageBackground = Color.parseColor("#D9E7FF");

    /**
     * Color supportive field text
     */
    public int supportiveTextColor = Color.parseColor("#56627C");

    /**
     * Color text on secure keyboard
     */
    public int secureKeyboardTextColor = Color.parseColor("#000000");
    /**
     * Redirect view background color
     */
    public int backgroundRedirectViewColor = Color.parseColor("#eef3fb");

    /**
     * Redirect view background color
     */
    public int wv_backgroundRedirectViewColor = Color.parseColor("#eef3fb");


    /**
     * Color text on redirect screen
     */
    public int textPreloaderRedirectViewColor = Color.parseColor("#000000");


    /**
     * Color text on redirect screen
     */
    public int wv_textPreloaderRedirectViewColor = Color.parseColor("#000000");

    /**
     * Color for 3 dots on loading progress bar
     */
    public int loadingScreenAdditionalFieldsColor = Color.parseColor("#FFFFFF");

    /**
     * Enable shadow display for any card
     */
    public boolean showShadow = true;
    /**
     * This parameter shows logos like (Visa, Master Card, etc.)
     */
    public boolean showLightSupportiveLogosOnPayment = false;
    /**
     * This parameter shows name method payment
     * When set to value 'true' show name method like 'Alfa Bank'
     * when set to 'false', no name method and its equivalent logo method payment will not be displayed
     */
    public boolean isShowNameAPS = false;

    /**
     *  on select payment screen system shows light alternative payment logos
     *  true - show light logos
     *  false - show default logos
    */
    public boolean showLightAPSLogosOnSelection = false;

    /**
     * This parameter shows light alternative payment logos on the payment screen
     *  the default is true
     */
    public boolean showLightAPSLogosOnPayment = true;

    /**
     * Shows light Google Pay logo button to user
     * off (false)
     * on (true)
     */
    public boolean lightGooglePayMode = false;

}
