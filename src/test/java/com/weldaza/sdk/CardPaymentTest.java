package com.weldaza.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.nortanor.core.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Issue 7 jobs 1-4: card payments end to end, through buildIntent and CoreActivity against the gateway. */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {

    private final HostSession host = new HostSession();

    public CardPaymentTest() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** Fills the new-card form, pays, and presses Done on the result page. */
    private int payWithNewCard(String pan) {
        host.type(R.id.cardPan, pan);
        host.pickExpiry(R.id.cardDate, "12/30");
        host.type(R.id.cardCvv, "123");
        host.type(R.id.cardHolder, "JOHN DOE");
        host.click(R.id.buttonPay);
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
        assertEquals("sale-1", HostSession.payment(callbacks.get(0)).getPayment().getId());

        host.start(host.info(42, "sale-2", "customer-1"));
        assertEquals(ECMPActivity.RESULT_DECLINE, payWithNewCard("4000000000000002"));
        assertEquals("decline", host.resultIntent().getStringExtra(ECMPActivity.DATA_INTENT_EXTRA_ERROR));
        assertEquals("decline", host.gateway.payment(42, "sale-2").get("status").getAsString());
    }
}
