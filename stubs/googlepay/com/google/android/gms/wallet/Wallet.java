/*
 * Stand-in for Google Pay (play-services-wallet), which no registry here serves: only the members
 * that the SDK calls. It talks to no Google service, so the environment and theme are not kept.
 */
package com.google.android.gms.wallet;

import android.content.Context;

public final class Wallet {

    private Wallet() {
    }

    public static PaymentsClient getPaymentsClient(Context context, WalletOptions options) {
        return new PaymentsClient();
    }

    public static final class WalletOptions {

        private WalletOptions() {
        }

        public static final class Builder {

            public Builder setEnvironment(int environment) {
                return this;
            }

            public Builder setTheme(int theme) {
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions();
            }
        }
    }
}
