package com.weldaza.sdk;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.nortanor.core.R;
import com.nortanor.core.components.customelements.CoreAdditionalFieldElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Issue 7 job 7: try again after TRY_AGAIN, and a payment under way picked up again by a new session. */
@RunWith(RobolectricTestRunner.class)
public class RetryRecoveryTest {

    private final HostSession host = new HostSession();

    public RetryRecoveryTest() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private void payWithCard(String pan) {
        host.type(R.id.cardPan, pan);
        host.type(R.id.cardHolder, "JOHN DOE");
        host.type(R.id.cardCvv, "123");
        host.pickExpiry(R.id.cardDate, "12/30");
        host.click(R.id.buttonPay);
    }

    @Test
    public void tryAgainWithAnotherCard() {
        host.start(host.info(42, "retry-1", "customer-1"));
        payWithCard("4000000000000044");
        host.click(R.id.buttonRetry);
        payWithCard("4111111111111111");
        host.click(R.id.buttonDone);
        assertEquals(ECMPActivity.RESULT_SUCCESS, host.waitResult());
        assertEquals(2, host.gateway.requests("card/sale").size());
        assertEquals("success", host.gateway.payment(42, "retry-1").get("status").getAsString());
    }

    @Test
    public void paymentUnderWayRecovered() {
        // The first session leaves the payment awaiting clarification: the host's process dies.
        host.start(host.info(42, "recover-1", "customer-1"));
        payWithCard("4000000000000036");
        host.waitFor("the clarification fields", () -> fields().size() == 2);
        host.controller.pause().stop().destroy();

        // init answers the payment, and the new session asks what it still awaits.
        host.start(host.info(42, "recover-1", "customer-1"));
        host.waitFor("the clarification fields", () -> fields().size() == 2);
        fields().get(0).editText.setText("10115");
        fields().get(1).editText.setText("1 Main St");
        host.click(R.id.buttonPay);
        host.click(R.id.buttonDone);
        assertEquals(ECMPActivity.RESULT_SUCCESS, host.waitResult());
        assertEquals(1, host.gateway.requests("card/sale").size());
        assertEquals("success", host.gateway.payment(42, "recover-1").get("status").getAsString());
    }

    private List<CoreAdditionalFieldElement> fields() {
        List<CoreAdditionalFieldElement> list = new ArrayList<>();
        for (View v : host.shown()) if (v instanceof CoreAdditionalFieldElement) list.add((CoreAdditionalFieldElement) v);
        return list;
    }
}
