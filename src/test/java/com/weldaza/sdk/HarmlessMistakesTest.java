/*
 * Starts sessions that the host sets up wrongly, and one where the payer enters a bad card number.
 * Each session must end with a result code the host can read, and none may send a card/sale
 * request to the gateway. HostSession records those requests and is shut down after every test.
 */
package com.weldaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.nortanor.core.CoreActivity;
import com.nortanor.core.R;
import com.nortanor.core.RuntimeStorage;
import com.nortanor.core.components.customelements.CorePayButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host's and the payer's harmless mistakes end cleanly. */
@RunWith(RobolectricTestRunner.class)
public class HarmlessMistakesTest {

    private final HostSession host = new HostSession();

    /**
     * Declared explicitly so the field initialiser's IOException can be thrown.
     */
    public HarmlessMistakesTest() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void hostMistakesEndTheSession() {
        // A session the host built without buildIntent (or one left from a dead process)
        RuntimeStorage.isInit = false;
        // Built by hand with no ECMPActivity.buildIntent; with isInit false the activity ends
        // FAILED and marks the session as interrupted.
        Intent own = new Intent(RuntimeEnvironment.getApplication(), CoreActivity.class)
                .putExtra("PAYMENT_DATA_EXTRA", host.sign(host.info(42, "own-1", "customer-1")));
        host.start(host.point(own));
        assertEquals(ECMPActivity.RESULT_FAILED, host.waitResult());
        assertTrue(host.resultIntent().getBooleanExtra(ECMPActivity.DATA_INTENT_SESSION_INTERRUPTED, false));

        // This constructor takes no payment id; start still signs and builds the intent, and the
        // session fails with that message.
        host.start(new ECMPPaymentInfo(42, 1000, "USD"));
        assertEquals(ECMPActivity.RESULT_FAILED, host.waitResult());
        assertEquals("Payment id is required", host.resultIntent().getStringExtra(ECMPActivity.DATA_INTENT_EXTRA_ERROR));

        ECMPPaymentInfo forged = host.info(42, "forged-1", "customer-1");
        // The signature is set by hand, and the intent is built directly, because host.start(info)
        // would re-sign and overwrite it.
        forged.setSignature("c2lnbmVkIGJ5IG5vYm9keQ==");
        host.start(host.point(ECMPActivity.buildIntent(RuntimeEnvironment.getApplication(), forged)));
        assertEquals(ECMPActivity.RESULT_FAILED, host.waitResult());
        assertEquals("Signature is invalid", host.resultIntent().getStringExtra(ECMPActivity.DATA_INTENT_EXTRA_ERROR));
        // None of the three failed sessions reached the sale request.
        assertEquals(0, host.gateway.requests("card/sale").size());
    }

    @Test
    public void payerMistakesAreHarmless() {
        host.start(host.info(42, "typo-1", "customer-1"));
        // Twelve digits are too few, so the number error shows and Pay stays disabled.
        host.payWithCard("4111 1111 1111");
        assertNotNull("the card number's error", host.view(R.id.errorCardNumber));
        assertTrue(((CorePayButton) host.view(R.id.core_buttonPay)).isDisabled());
        assertNotNull("the pay button, not its loader", host.view(R.id.buttonPay));

        // Closing the navigation ends the session as cancelled, with no sale sent.
        host.click(R.id.buttonCloseNavigation);
        assertEquals(ECMPActivity.RESULT_CANCELLED, host.waitResult());
        assertEquals(0, host.gateway.requests("card/sale").size());
    }
}
