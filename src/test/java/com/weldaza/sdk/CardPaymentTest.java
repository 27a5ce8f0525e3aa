/*
 * Runs card payments through HostSession against the test gateway: sales, auth, tokenize, verify,
 * saved cards, account tokens, the privacy link and a lost connection. Each payment fills either
 * the new-card form or only the CVV, presses Pay and then Done, and reads the result code the host
 * received. The test then checks the gateway's stored payment status, its saved accounts or the
 * request body it logged. Several tests start two payments one after another on the same host.
 */
package com.weldaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.nortanor.core.R;
import com.nortanor.core.components.custombrowser.CoreActivityWEB;
import com.nortanor.core.components.tranlsation.TranslationsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Card payments end to end, through buildIntent and CoreActivity against the gateway. */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {

    /** Project 42's saved card of "customer-saved" as the selection screen lists it. */
    private static final String SAVED = "\u2022\u2022\u2022\u2022 4444";

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh session and gateway.
     */
    private final HostSession host = new HostSession();

    /**
     * Declares Exception because the host field's initializer can throw a checked exception.
     */
    public CardPaymentTest() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** Fills the new-card form, pays, and presses Done on the result page. */
    private int payWithNewCard(String pan) {
        // Returns the result code the host received once Done closes the result page.
        host.payWithCard(pan);
        host.click(R.id.buttonDone);
        return host.waitResult();
    }

    @Test
    public void saleWithNewCardSucceedsOrDeclines() {
        host.start(host.info(42, "sale-1", "customer-1"));
        assertEquals(ECMPActivity.RESULT_SUCCESS, payWithNewCard("4111111111111111"));
        assertEquals("success", host.gateway.payment(42, "sale-1").get("status").getAsString());
        List<Intent> callbacks = host.callbacks();
        assertEquals(1, callbacks.size());
        // Exactly one callback is sent, and it names the payment that was paid.
        assertEquals("sale-1", HostSession.payment(callbacks.get(0)).getPayment().getId());

        // A second payment on the same host; this card is declined by the gateway.
        host.start(host.info(42, "sale-2", "customer-1"));
        // The result page's footer with one of its three keys translated, whose link is not in its text.
        TranslationsManager.getInstance().getLanguageDict().put("footer_privacy_policy", "{\"message\":\"Privacy\",\"links\":[{\"url\":\"http://localhost/privacy\",\"message_link\":\"policy\"}]}");
        assertEquals(ECMPActivity.RESULT_DECLINE, payWithNewCard("4000000000000002"));
        // The host receives the decline's reason in the error extra.
        assertEquals("decline", host.resultIntent().getStringExtra(ECMPActivity.DATA_INTENT_EXTRA_ERROR));
        assertEquals("decline", host.gateway.payment(42, "sale-2").get("status").getAsString());
    }

    /**
     * Project 42 payment with the requested action set before start.
     */
    private ECMPPaymentInfo info(String paymentId, String customerId, ECMPPaymentInfo.ActionType action) {
        ECMPPaymentInfo info = host.info(42, paymentId, customerId);
        info.setAction(action);
        return info;
    }

    @Test
    public void authTokenizeAndVerify() {
        host.start(info("auth-1", "customer-1", ECMPPaymentInfo.ActionType.Auth));
        assertEquals(ECMPActivity.RESULT_SUCCESS, payWithNewCard("4111111111111111"));
        // An auth is not captured, so the stored status is awaiting capture.
        assertEquals("awaiting capture", host.gateway.payment(42, "auth-1").get("status").getAsString());

        host.start(info("tokenize-1", "customer-1", ECMPPaymentInfo.ActionType.Tokenize));
        assertEquals(ECMPActivity.RESULT_SUCCESS, payWithNewCard("4111111111111111"));
        // The token returned to the host must equal the first saved account of customer-1 at the
        // gateway.
        assertEquals(host.gateway.savedAccounts(42, "customer-1").get(0).get("token").getAsString(),
                host.resultIntent().getStringExtra(ECMPActivity.DATA_INTENT_EXTRA_TOKEN));

        host.start(info("verify-1", "customer-1", ECMPPaymentInfo.ActionType.Verify));
        assertEquals(ECMPActivity.RESULT_SUCCESS, payWithNewCard("5555555555554444"));
        // The payment_id in the logged card/verify request shows the verify call was used.
        assertEquals("verify-1", host.gateway.requests("card/verify").get(0).get("payment_id").getAsString());
        assertEquals("success", host.gateway.payment(42, "verify-1").get("status").getAsString());
    }

    /** Pays with the saved card or token the screen shows: only its CVV is asked. */
    private int payWithCvv() {
        host.type(R.id.editTextCVV, "321");
        // The new-card form is absent: only the CVV is asked.
        assertNull(host.view(R.id.cardPan));
        host.click(R.id.buttonPay);
        host.click(R.id.buttonDone);
        return host.waitResult();
    }

    @Test
    public void payWithSavedCardThenDeleteIt() {
        host.start(host.info(42, "saved-1", "customer-saved"));
        host.clickText(SAVED);
        assertEquals(ECMPActivity.RESULT_SUCCESS, payWithCvv());
        // Only the saved card's id and the typed CVV are sent, compared as an exact string.
        assertEquals("{\"id\":1001,\"cvv\":\"321\"}", host.gateway.requests("card/sale-saved").get(0).get("card").toString());
        assertEquals("success", host.gateway.payment(42, "saved-1").get("status").getAsString());

        host.start(host.info(42, "saved-2", "customer-saved"));
        // Opens the saved-card selection, selects the card and deletes it.
        host.click(R.id.changeSavedCardButton);
        host.click(R.id.imageViewSelection);
        host.click(R.id.buttonDelete);
        // Waits until the card's row is gone, then the gateway must hold no saved account for this
        // customer.
        host.waitFor("the card off the selection screen", () -> host.text(SAVED) == null);
        assertTrue(host.gateway.savedAccounts(42, "customer-saved").isEmpty());
    }

    @Test
    public void payByAccountToken() {
        ECMPPaymentInfo info = host.info(42, "token-1", "customer-saved");
        // Paying with an account token sends the token and CVV instead of card data.
        info.setToken("tok-saved-5555");
        host.start(info);
        assertEquals(ECMPActivity.RESULT_SUCCESS, payWithCvv());
        assertEquals("{\"account_token\":\"tok-saved-5555\",\"cvv\":\"321\"}",
                host.gateway.requests("card/sale-token").get(0).get("card").toString());
        assertEquals("success", host.gateway.payment(42, "token-1").get("status").getAsString());
    }

    @Test
    public void privacyLinkOpensItsPage() {
        host.start(host.info(42, "privacy-1", "customer-1"));
        TextView privacy = host.waitView(R.id.textViewPrivacyPolicy);
        Spanned text = (Spanned) privacy.getText();
        assertEquals("By paying you accept the privacy policy.", text.toString());
        // Clicking the span starts an activity; building CoreActivityWEB from that intent must
        // load the gateway's privacy URL.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(privacy);
        Intent web = shadowOf((Activity) host.activity).getNextStartedActivity();
        CoreActivityWEB page = Robolectric.buildActivity(CoreActivityWEB.class, web).setup().get();
        assertEquals(host.gateway.url() + "privacy", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void lostConnectionAsksBeforeSendingTheCardAgain() throws Exception {
        host.start(host.info(42, "offline-1", "customer-1"));
        host.waitView(R.id.cardPan);
        // The gateway goes down after the form is shown, so the payment request fails.
        host.gateway.shutdown();
        host.payWithCard("4111111111111111");
        String offline = "No internet connection. Check your connection and try again.";
        host.waitText(offline);
        // Retry meets the same failure and shows the message again; the negative button then ends
        // with RESULT_FAILED and that message as the error.
        host.click(R.id.positiveButton);
        host.waitText(offline);
        host.click(R.id.negativeButton);
        assertEquals(ECMPActivity.RESULT_FAILED, host.waitResult());
        assertEquals(offline, host.resultIntent().getStringExtra(ECMPActivity.DATA_INTENT_EXTRA_ERROR));
    }
}
