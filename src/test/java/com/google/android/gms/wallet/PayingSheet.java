package com.google.android.gms.wallet;

/** Test-side: makes the Google Pay stand-in's sheet hand back payment data with a token, as a payer who pays. */
public final class PayingSheet {
    public static void pay(String token) {
        PaymentsClient.sheetAnswer = token == null ? null
                : new PaymentData("{\"paymentMethodData\":{\"type\":\"CARD\",\"tokenizationData\":{\"type\":\"PAYMENT_GATEWAY\",\"token\":\"" + token + "\"}}}");
    }
}
