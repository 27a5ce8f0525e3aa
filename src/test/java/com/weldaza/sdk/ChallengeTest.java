package com.weldaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebViewClient;

import com.google.gson.JsonObject;
import com.nortanor.core.CoreActivity;
import com.nortanor.core.R;
import com.nortanor.core.components.customelements.CoreAdditionalFieldElement;
import com.nortanor.core.components.d3s.Core3dsActivity;
import com.nortanor.core.components.d3s.D3SView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A payment that asks 3-D Secure, and one that asks clarification. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {

    private final HostSession host = new HostSession();

    public ChallengeTest() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private ShadowActivity.IntentForResult acs;
    private ActivityController<Core3dsActivity> screenController;

    /** Pays with a card that asks 3-D Secure and opens the 3-D Secure screen the SDK asks for. */
    private Core3dsActivity challenge(String paymentId) {
        host.start(host.info(42, paymentId, "customer-1"));
        host.payWithCard("4000000000000010");
        host.waitFor("the 3-D Secure screen", () -> shadowOf((Activity) host.activity).peekNextStartedActivityForResult() != null);
        acs = shadowOf((Activity) host.activity).getNextStartedActivityForResult();
        assertEquals(CoreActivity.ACS_REQUEST_CODE, acs.requestCode);
        screenController = Robolectric.buildActivity(Core3dsActivity.class, acs.intent).setup();
        return screenController.get();
    }

    /** The 3-D Secure screen's result goes back to the SDK. */
    private void handBack(Core3dsActivity screen) {
        host.idle();
        assertTrue(screen.isFinishing());
        shadowOf((Activity) host.activity).receiveResult(acs.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        host.idle();
    }

    /** The ACS page can't be loaded: the 3-D Secure screen reports the error to the SDK. */
    private void pageFails(Core3dsActivity screen) {
        D3SView view = screen.findViewById(R.id.authenticator);
        shadowOf(view).getWebViewClient().onReceivedError(view, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", acs.intent.getStringExtra("ACS_URL"));
        handBack(screen);
    }

    @Test
    public void threeDSecureChallengeAnsweredThenPaid() throws Exception {
        Core3dsActivity screen = challenge("3ds-1");
        D3SView view = screen.findViewById(R.id.authenticator);

        // The browser's part: D3SView's post goes to the ACS, the cardholder answers its form, and
        // the answer's form posts MD and PaRes on to TermUrl, where the view arrives.
        Intent extras = acs.intent;
        String acsUrl = extras.getStringExtra("ACS_URL");
        String termUrl = extras.getStringExtra("POSTBACK_URL");
        String form = HostSession.post(acsUrl, "MD", extras.getStringExtra("MD"), "TermUrl", termUrl, "PaReq", extras.getStringExtra("PA_REQ"));
        String answer = HostSession.post(acsUrl, "MD", field(form, "MD"), "TermUrl", field(form, "TermUrl"), "code", "1234");
        HostSession.post(termUrl, "MD", field(answer, "MD"), "PaRes", field(answer, "PaRes"));
        shadowOf(view).getWebViewClient().onPageStarted(view, termUrl, null);
        handBack(screen);

        host.click(R.id.buttonDone);
        assertEquals(ECMPActivity.RESULT_SUCCESS, host.waitResult());
        assertEquals("success", host.gateway.payment(42, "3ds-1").get("status").getAsString());
    }

    @Test
    public void threeDSecurePageFailsOrIsClosed() {
        // The ACS page can't be loaded: the decline page shows, and the host learns why.
        pageFails(challenge("3ds-2"));
        host.click(R.id.buttonDone);
        assertEquals(ECMPActivity.RESULT_DECLINE, host.waitResult());
        assertEquals("net::ERR_CONNECTION_REFUSED", host.resultIntent().getStringExtra(ECMPActivity.DATA_INTENT_EXTRA_ERROR));

        // The payer closes the 3-D Secure screen.
        Core3dsActivity screen = challenge("3ds-3");
        screen.findViewById(R.id.buttonCloseNavigation).performClick();
        handBack(screen);
        assertEquals(ECMPActivity.RESULT_CANCELLED, host.waitResult());
    }

    @Test
    public void clarificationFieldsAskedSentThenPaid() {
        host.start(host.info(42, "clar-1", "customer-1"));
        host.payWithCard("4000000000000036");

        host.waitFor("the clarification fields", () -> host.fields().size() == 2);
        List<CoreAdditionalFieldElement> fields = host.fields();
        fields.get(0).editText.setText("10115");
        fields.get(1).editText.setText("1 Main St");
        host.idle();
        host.click(R.id.buttonPay);

        host.click(R.id.buttonDone);
        assertEquals(ECMPActivity.RESULT_SUCCESS, host.waitResult());
        JsonObject sent = host.gateway.requests("clarification").get(0).getAsJsonObject("fields");
        assertEquals("10115", sent.get("avs_data.avs_post_code").getAsString());
        assertEquals("1 Main St", sent.get("avs_data.avs_street_address").getAsString());
        assertEquals("success", host.gateway.payment(42, "clar-1").get("status").getAsString());
    }

    private static String field(String html, String name) {
        Matcher m = Pattern.compile("name='" + name + "' value='([^']*)'").matcher(html);
        assertNotNull(name, m.find() ? m.group(1) : null);
        return m.group(1);
    }

    @Test
    public void threeDSecureErrorPageOutlivesRotation() {
        pageFails(challenge("3ds-4"));

        // The payer turns the phone on the decline page: it is drawn again, and Done still declines.
        host.activity = host.controller.recreate().get();
        host.idle();
        host.click(R.id.buttonDone);
        assertEquals(ECMPActivity.RESULT_DECLINE, host.waitResult());
        assertEquals("net::ERR_CONNECTION_REFUSED", host.resultIntent().getStringExtra(ECMPActivity.DATA_INTENT_EXTRA_ERROR));
    }

    @Test
    public void threeDSecureScreenClosedWithoutAnOutcome() {
        // The screen is closed before the payer answers: the SDK is not told the challenge passed,
        // and the screen's network callback goes with it.
        Core3dsActivity screen = challenge("3ds-5");
        ConnectivityManager network = screen.getSystemService(ConnectivityManager.class);
        assertEquals(1, shadowOf(network).getNetworkCallbacks().size());
        screen.finish();
        screenController.pause().stop().destroy();
        assertEquals(Core3dsActivity.IGNORE_RESULT_CODE, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(network).getNetworkCallbacks().isEmpty());
    }
}
