package com.weldaza.sdk;

import android.content.Context;
import android.content.Intent;

import com.nortanor.core.CoreActivity;
import com.nortanor.core.RuntimeStorage;
import com.nortanor.core.api.AppData;
import com.nortanor.core.components.ThemeManager;

/**
 * Static entry point that builds the Intent for CoreActivity. It keeps no state of its own, but
 * each build writes to shared singletons (RuntimeStorage, AppData and, for themed overloads,
 * ThemeManager).
 */
public class ECMPActivity {

    /**
     * Result codes and extra keys are public constants that client code compares against, so
     * changing a value changes behaviour in apps built on it.
     */
    public final static int RESULT_SUCCESS = 0;
    public final static int RESULT_DECLINE = 100;
    public final static String DATA_INTENT_SESSION_INTERRUPTED = "DATA_INTENT_SESSION_INTERRUPTED";
    public final static int RESULT_CANCELLED = 301;
    public final static int RESULT_FAILED = 501;
    public final static String DATA_INTENT_EXTRA_ERROR = "DATA_INTENT_EXTRA_ERROR";
    public final static String DATA_INTENT_EXTRA_TOKEN = "DATA_INTENT_EXTRA_TOKEN";
    public final static String SDK_VERSION = "1.17.0";
    public final static String ECMP_CALLBACK = "com.weldaza.sdk.callback";

    private static final String PAYMENT_DATA_EXTRA = "PAYMENT_DATA_EXTRA";
    private static final String URL_EXTRA = "URL_EXTRA";
    private static final String SOCKET_EXTRA = "SOCKET_EXTRA";
    private static final String IS_SECURE_KEYBOARD_ENABLED_DATA_EXTRA = "IS_SECURE_KEYBOARD_ENABLED_DATA_EXTRA";


    /**
     * Every intent built here carries these two endpoints; no overload lets the caller choose
     * others.
     */
    private static final String PROD_URL = "https://sdk.payment-provider.example/v1/";
    private static final String PROD_URL_SOCKET = "wss://paymentpage.payment-provider.example/ws";


    /**
     * Create intent with payment info and with secure keyboard (with default theme)
     *
     * @param context     app context
     * @param paymentData payment info class
     * @return intent to start
     */
    public static Intent buildIntent(Context context, ECMPPaymentInfo paymentData) {
        // The secure keyboard defaults to on. The theme already held by ThemeManager is left as it
        // is.
        return createIntent(context, paymentData, true);
    }

    /**
     * Create intent with payment info
     *
     * @param context                     app context
     * @param paymentData                 payment info class
     * @param isSecureKeyboardEnabled     enable secure keyboard
     * @return intent to start
     */
    public static Intent buildIntent(Context context, ECMPPaymentInfo paymentData, boolean isSecureKeyboardEnabled) {
        return createIntent(context, paymentData, isSecureKeyboardEnabled);
    }

    /**
     * Set theme settings (to ThemeManager) and create intent with payment info and with secure keyboard
     *
     * @param context     app context
     * @param paymentData payment info class
     * @param theme       set ThemeManager when build activity intent
     * @return intent to start
     */
    public static Intent buildIntent(Context context, ECMPPaymentInfo paymentData,
                                     ECMPTheme theme) {
        // The theme goes into the shared ThemeManager instance, not into the intent, so it stays
        // in effect for later intents built without a theme.
        ThemeManager.getInstance().setTheme(theme);
        return createIntent(context, paymentData, true);
    }

    /**
     * Set theme settings (to ThemeManager) and create intent with payment info
     *
     * @param context                 app context
     * @param paymentData             payment info class
     * @param theme                   set ThemeManager when build activity intent
     * @param isSecureKeyboardEnabled enable secure keyboard
     * @return intent to start
     */
    public static Intent buildIntent(Context context, ECMPPaymentInfo paymentData,
                                     ECMPTheme theme, boolean isSecureKeyboardEnabled) {
        ThemeManager.getInstance().setTheme(theme);
        return createIntent(context, paymentData, isSecureKeyboardEnabled);
    }

    /**
     * Mark RuntimeStorage as initialized and create intent with payment info
     *
     * @param context                 app context
     * @param paymentData             payment info class
     * @param isSecureKeyboardEnabled enable secure keyboard
     * @return intent to start
     */
    private static Intent createIntent(Context context, ECMPPaymentInfo paymentData, boolean isSecureKeyboardEnabled) {
        // Set on every build, before the intent exists, even if the intent is never started.
        RuntimeStorage.isInit = true;

        Intent intent = new Intent(context, CoreActivity.class);
        // Initialised from the caller's context on every build, so repeated builds re-run it.
        AppData.initInstance(context);
        intent.putExtra(PAYMENT_DATA_EXTRA, paymentData);
        intent.putExtra(URL_EXTRA, PROD_URL);
        intent.putExtra(SOCKET_EXTRA, PROD_URL_SOCKET);
        intent.putExtra(IS_SECURE_KEYBOARD_ENABLED_DATA_EXTRA, isSecureKeyboardEnabled);

        return intent;
    }
}
