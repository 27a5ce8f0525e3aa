/*
 * Stand-in for Google Pay (play-services-wallet), which no registry here serves: only the members
 * that the SDK calls. It talks to no Google service.
 */
package com.google.android.gms.wallet;

import android.content.Context;

public final class Wallet {

    private Wallet() {
    }

    public static PaymentsClient getPaymentsClient(Context context, WalletOptions options) {
        return new PaymentsClient(options);
    }

    public static final class WalletOptions {
        final int environment;
        final int theme;

        private WalletOptions(int environment, int theme) {
            this.environment = environment;
            this.theme = theme;
        }

        public static final class Builder {
            private int environment = WalletConstants.ENVIRONMENT_PRODUCTION;
            private int theme = WalletConstants.THEME_LIGHT;

            public Builder setEnvironment(int environment) {
                this.environment = environment;
                return this;
            }

            public Builder setTheme(int theme) {
                this.theme = theme;
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions(environment, theme);
            }
        }
    }
}
