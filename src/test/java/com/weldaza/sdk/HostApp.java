/*
 * Runs one payment end to end against the gateway and prints what it sees, driven by system
 * properties. It builds a payment whose id comes from the current time, starts it through
 * HostSession and waits for the first screen. With a card given, it fills in the form and pays. It
 * then prints the result code, the extras and any callback broadcasts.
 */
package com.weldaza.sdk;

import android.content.Intent;
import android.os.Bundle;

import com.nortanor.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README, "Run it"): the SDK in its host, Robolectric, against the stand-in gateway on
 * 127.0.0.1. It prints the first screen and, given -Dcard, -Dexpiry (MM/YY) and -Dcvv, pays with
 * that card and prints what the host receives. Other settings: -Dproject (42), -Dcustomer
 * (customer-1), -Dholder (JOHN DOE). Not a test: surefire runs it only when asked by -Dtest=HostApp.
 */
@RunWith(RobolectricTestRunner.class)
public class HostApp {

    /**
     * Written as a JUnit test so that the Robolectric runner provides Android.
     */
    @Test
    public void run() throws Exception {
        // Try-with-resources shuts the gateway down even when a wait times out.
        try (HostSession host = new HostSession()) {
            // A non-numeric project property makes Integer.parseInt throw. The millisecond suffix
            // gives each run a new payment id.
            ECMPPaymentInfo info = host.info(Integer.parseInt(System.getProperty("project", "42")),
                    "order-" + System.currentTimeMillis(), System.getProperty("customer", "customer-1"));
            System.out.println("Gateway: " + host.gateway.url() + "; payment " + info.getPaymentId()
                    + " of project " + info.getProjectId() + " for " + info.getCustomerId());
            host.start(info);
            // The first screen is whichever shows first: the new-card form, a saved card's CVV,
            // the payment method list, or an early finish.
            host.waitFor("the first screen", () -> host.activity.isFinishing() || host.view(R.id.cardPan) != null
                    || host.view(R.id.editTextCVV) != null || host.view(R.id.listViewPaymentMethods) != null);
            System.out.println("First screen:\n" + host.screen());

            String card = System.getProperty("card");
            // Without a card, or once the session has already ended, it only reports.
            if (card == null || host.activity.isFinishing()) {
                report(host);
                return;
            }
            host.type(R.id.cardPan, card);
            // pickExpiry reads the month from the first two characters and the year as "20" plus
            // the rest, so 12/30 picks month 12 and year 2030.
            host.pickExpiry(R.id.cardDate, System.getProperty("expiry", "12/30"));
            host.type(R.id.cardCvv, System.getProperty("cvv", ""));
            host.type(R.id.cardHolder, System.getProperty("holder", "JOHN DOE"));
            System.out.println("Filled in:\n" + host.screen());
            host.click(R.id.buttonPay);
            host.waitFor("the result page", () -> host.activity.isFinishing() || host.view(R.id.buttonDone) != null);
            System.out.println("Result page:\n" + host.screen());
            // When the activity is already finishing (for example when a final page is hidden)
            // there is no Done to press.
            if (!host.activity.isFinishing()) host.click(R.id.buttonDone);
            host.waitResult();
            report(host);
        }
    }

    private static void report(HostSession host) {
        // Until the activity finishes no result has been set, so nothing is printed.
        if (!host.activity.isFinishing()) return;
        int code = host.resultCode();
        // Any code other than the four known ones is printed with an empty name.
        String name = code == ECMPActivity.RESULT_SUCCESS ? "RESULT_SUCCESS" : code == ECMPActivity.RESULT_DECLINE ? "RESULT_DECLINE"
                : code == ECMPActivity.RESULT_CANCELLED ? "RESULT_CANCELLED" : code == ECMPActivity.RESULT_FAILED ? "RESULT_FAILED" : "";
        System.out.println("The host receives: result " + code + " " + name);
        Intent data = host.resultIntent();
        // A result with no intent prints no extras.
        Bundle extras = data == null ? null : data.getExtras();
        if (extras != null) for (String key : extras.keySet()) System.out.println("  " + key + " = " + extras.get(key));
        for (Intent callback : host.callbacks()) {
            System.out.println("Callback broadcast " + callback.getAction() + ": " + HostSession.payment(callback).getPayment());
        }
    }
}
