/*
 * Stand-in for Google Pay (play-services-wallet), which no registry here serves: only the members
 * that the SDK calls. It talks to no Google service.
 */
package com.google.android.gms.wallet;

public final class WalletConstants {
    public static final int ENVIRONMENT_PRODUCTION = 1;
    public static final int ENVIRONMENT_TEST = 3;
    public static final int THEME_LIGHT = 1;
    public static final int PAYMENT_METHOD_CARD = 1;
    public static final int PAYMENT_METHOD_TOKENIZED_CARD = 2;

    private WalletConstants() {
    }
}
