package com.weldaza.sdk;

import static org.junit.Assert.assertEquals;


import com.google.gson.JsonObject;

import com.nortanor.core.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Try again after TRY_AGAIN, and a payment under way picked up again by a new session. */
@RunWith(RobolectricTestRunner.class)
public class RetryRecoveryTest {

    private final HostSession host = new HostSession();

    public RetryRecoveryTest() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void tryAgainInTheSessionAndAfterARestart() {
        // A recurrent payment to a recipient, with a receipt: the card asks the customer to try again, and so does the next one.
        ECMPPaymentInfo info = host.info(42, "retry-1", "customer-1");
        info.setRecurrent(new ECMPRecurrentInfo("R", "01", "12", "2031", "M", "12:00:00", "01-01-2030", "sched-1"));
        info.setEcmpRecipientInfo(new ECMPRecipientInfo("JANE ROE", "wallet-7", "DE", "1 Main St", "JANE ROE", "4111111111111111", "Berlin", "BE"));
        info.setReceiptData("receipt-1");
        host.start(info);
        host.payWithCard("4000000000000044");
        host.click(R.id.buttonRetry);
        host.payWithCard("4000000000000044");
        host.waitView(R.id.buttonRetry);
        host.controller.pause().stop().destroy();

        // init answers the payment that awaits the customer; the new session offers to try again.
        host.start(info);
        host.click(R.id.buttonRetry);
        host.payWithCard("4111111111111111");
        host.click(R.id.buttonDone);
        assertEquals(ECMPActivity.RESULT_SUCCESS, host.waitResult());
        assertEquals("success", host.gateway.payment(42, "retry-1").get("status").getAsString());
        List<JsonObject> sales = host.gateway.requests("card/sale");
        assertEquals(3, sales.size());
        for (JsonObject sale : sales) {
            assertEquals("sched-1", sale.getAsJsonObject("recurring").get("scheduled_payment_id").getAsString());
            assertEquals("wallet-7", sale.getAsJsonObject("recipient").get("wallet_id").getAsString());
            assertEquals("receipt-1", sale.get("receipt_data").getAsString());
        }
        assertEquals("receipt-1", host.gateway.requests("init").get(0).get("receipt_data").getAsString());
    }

    @Test
    public void paymentUnderWayRecovered() {
        // The first session leaves the payment awaiting clarification: the host's process dies.
        host.start(host.info(42, "recover-1", "customer-1"));
        host.payWithCard("4000000000000036");
        host.waitFor("the clarification fields", () -> host.fields().size() == 2);
        host.controller.pause().stop().destroy();

        // init answers the payment, and the new session asks what it still awaits.
        host.start(host.info(42, "recover-1", "customer-1"));
        host.waitFor("the clarification fields", () -> host.fields().size() == 2);
        host.fields().get(0).editText.setText("10115");
        host.fields().get(1).editText.setText("1 Main St");
        host.click(R.id.buttonPay);
        host.click(R.id.buttonDone);
        assertEquals(ECMPActivity.RESULT_SUCCESS, host.waitResult());
        assertEquals(1, host.gateway.requests("card/sale").size());
        assertEquals("success", host.gateway.payment(42, "recover-1").get("status").getAsString());
    }
}
