package com.weldaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.nortanor.core.R;
import com.nortanor.core.components.customelements.CoreAdditionalFieldElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 7 job 9: the host's screen options (display modes, theme, secure keyboard) and the
 * merchant's data sent with the payment.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenOptionsTest {

    private final HostSession host = new HostSession();

    public ScreenOptionsTest() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private void start(ECMPPaymentInfo info, ECMPTheme theme, boolean secureKeyboard) {
        host.start(host.point(ECMPActivity.buildIntent(RuntimeEnvironment.getApplication(), host.sign(info), theme, secureKeyboard)));
    }

    @Test
    public void themesKeyboardsAndHiddenFinalPages() {
        // Dark theme, secure keyboard: the card's digits are typed on its keys; the success page is hidden.
        ECMPPaymentInfo info = host.info(42, "dark-1", "customer-1");
        info.addEcmpScreenDisplayMode(ECMPScreenDisplayMode.HIDE_SUCCESS_FINAL_PAGE);
        start(info, ECMPTheme.getDarkTheme(), true);
        EditText pan = host.waitView(R.id.cardPan);
        assertEquals(ECMPTheme.getDarkTheme().fieldTextColor, pan.getCurrentTextColor());
        pan.requestFocus();
        for (char digit : "4111111111111111".toCharArray()) host.clickText(String.valueOf(digit));
        assertEquals("4111 1111 1111 1111", pan.getText().toString());
        host.click(host.view(R.id.cardCvv));
        for (char digit : "123".toCharArray()) host.clickText(String.valueOf(digit));
        host.type(R.id.cardHolder, "JOHN DOE");
        host.pickExpiry(R.id.cardDate, "12/30");
        host.click(R.id.buttonPay);
        assertEquals(ECMPActivity.RESULT_SUCCESS, host.waitResult());
        assertNull("the success page", host.view(R.id.buttonDone));

        // Light theme, system keyboard: no secure keyboard opens; the decline page is hidden.
        info = host.info(42, "light-1", "customer-1");
        info.addEcmpScreenDisplayMode(ECMPScreenDisplayMode.HIDE_DECLINE_FINAL_PAGE);
        start(info, ECMPTheme.getLightTheme(), false);
        host.type(R.id.cardPan, "4000000000000002");
        assertEquals(ECMPTheme.getLightTheme().fieldTextColor, ((EditText) host.view(R.id.cardPan)).getCurrentTextColor());
        assertNull("the secure keyboard", host.view(R.id.customKeyboardView));
        host.type(R.id.cardCvv, "123");
        host.type(R.id.cardHolder, "JOHN DOE");
        host.pickExpiry(R.id.cardDate, "12/30");
        host.click(R.id.buttonPay);
        assertEquals(ECMPActivity.RESULT_DECLINE, host.waitResult());
        assertEquals("decline", host.resultIntent().getStringExtra(ECMPActivity.DATA_INTENT_EXTRA_ERROR));
        assertNull("the decline page", host.view(R.id.buttonDone));
    }

    @Test
    public void merchantDataGoesWithThePayment() {
        ECMPPaymentInfo info = host.info(44, "order-44", "customer-1");
        ECMPRecurrentInfo recurrent = new ECMPRecurrentInfo("R", "01", "12", "2031", "M", "12:00:00", "01-01-2030", "sched-1");
        recurrent.setAmount(1000);
        info.setRecurrent(recurrent);
        info.setEcmpRecipientInfo(new ECMPRecipientInfo("JANE ROE", "wallet-7", "DE", "1 Main St", "JANE ROE", "4111111111111111", "Berlin", "BE"));
        info.setECMPAdditionalFields(new ECMPAdditionalField[]{
                new ECMPAdditionalField(ECMPAdditionalFieldEnums.AdditionalFieldType.customer_email, "jane@example.com")});
        host.start(info);

        // The payment information dialog shows what the host gave.
        host.click(R.id.paymentInformationButton);
        assertNotNull(host.waitText("order-44"));
        assertNotNull(host.text("Order order-44"));
        host.click(R.id.buttonApply);

        host.type(R.id.cardPan, "4111111111111111");
        host.type(R.id.cardCvv, "123");
        host.type(R.id.cardHolder, "JOHN DOE");
        host.pickExpiry(R.id.cardDate, "12/30");
        host.click(R.id.buttonPay);
        // The e-mail the project asks for comes filled in by the host.
        host.waitFor("the e-mail field", () -> host.view(R.id.editText) != null);
        assertEquals("jane@example.com", ((EditText) host.view(R.id.editText)).getText().toString());
        host.click(R.id.buttonPay);
        host.click(R.id.buttonDone);
        assertEquals(ECMPActivity.RESULT_SUCCESS, host.waitResult());

        JsonObject sale = host.gateway.requests("card/sale").get(0);
        assertEquals("jane@example.com", sale.getAsJsonObject("customer").get("email").getAsString());
        assertEquals("sched-1", sale.getAsJsonObject("recurring").get("scheduled_payment_id").getAsString());
        assertEquals(1000, sale.getAsJsonObject("recurring").get("amount").getAsLong());
        assertEquals("wallet-7", sale.getAsJsonObject("recipient").get("wallet_id").getAsString());
        assertEquals("Berlin", sale.getAsJsonObject("recipient").get("city").getAsString());
    }
}
