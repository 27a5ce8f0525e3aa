/*
 * Checks the options a host passes when building the intent (theme, secure keyboard, hidden final
 * pages) and that the host's additional field reaches the sale request. Each case signs, points
 * and starts a session through HostSession, drives the screens, then reads the result code and the
 * requests the gateway recorded. The payment information dialog is opened once to check what it
 * shows.
 */
package com.weldaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.nortanor.core.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's screen options (display modes, theme, secure keyboard), its additional
 * fields sent with the payment and the payment information dialog (its recurrent and recipient
 * info sent: RetryRecoveryTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenOptionsTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own gateway.
     */
    private final HostSession host = new HostSession();

    public ScreenOptionsTest() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /**
     * The buildIntent overload that takes a theme and the secure keyboard flag; host.start(info)
     * would always use the defaults.
     */
    private void start(ECMPPaymentInfo info, ECMPTheme theme, boolean secureKeyboard) {
        host.start(host.point(ECMPActivity.buildIntent(RuntimeEnvironment.getApplication(), host.sign(info), theme, secureKeyboard)));
    }

    @Test
    public void themesKeyboardsAndHiddenFinalPages() {
        // Dark theme, secure keyboard: the card's digits are typed on its keys; the success page is hidden.
        ECMPPaymentInfo info = host.info(42, "dark-1", "customer-1");
        // With the success page hidden, the activity finishes straight after a successful sale.
        info.addEcmpScreenDisplayMode(ECMPScreenDisplayMode.HIDE_SUCCESS_FINAL_PAGE);
        start(info, ECMPTheme.getDarkTheme(), true);
        EditText pan = host.waitView(R.id.cardPan);
        assertEquals(ECMPTheme.getDarkTheme().fieldTextColor, pan.getCurrentTextColor());
        pan.requestFocus();
        // Each digit is tapped as a key of the secure keyboard; clickText climbs to the key's
        // clickable parent. The field groups by four, so 16 digits read as "4111 1111 1111 1111".
        for (char digit : "4111111111111111".toCharArray()) host.clickText(String.valueOf(digit));
        assertEquals("4111 1111 1111 1111", pan.getText().toString());
        // Clicking the CVV field, not just focusing it, moves the keyboard's typing to that field.
        host.click(host.view(R.id.cardCvv));
        for (char digit : "123".toCharArray()) host.clickText(String.valueOf(digit));
        host.type(R.id.cardHolder, "JOHN DOE");
        host.pickExpiry(R.id.cardDate, "12/30");
        host.click(R.id.buttonPay);
        assertEquals(ECMPActivity.RESULT_SUCCESS, host.waitResult());
        // The Done button never shows, because the success page was skipped.
        assertNull("the success page", host.view(R.id.buttonDone));

        // Light theme, system keyboard: no secure keyboard opens; the decline page is hidden.
        info = host.info(42, "light-1", "customer-1");
        info.addEcmpScreenDisplayMode(ECMPScreenDisplayMode.HIDE_DECLINE_FINAL_PAGE);
        start(info, ECMPTheme.getLightTheme(), false);
        pan = host.waitView(R.id.cardPan);
        assertEquals(ECMPTheme.getLightTheme().fieldTextColor, pan.getCurrentTextColor());
        pan.requestFocus();
        // Lets the focus change run before checking that no secure keyboard opened.
        host.idle();
        assertNull("the secure keyboard", host.view(R.id.customKeyboardView));
        host.payWithCard("4000000000000002");
        assertEquals(ECMPActivity.RESULT_DECLINE, host.waitResult());
        // A decline reports "decline" as the error extra.
        assertEquals("decline", host.resultIntent().getStringExtra(ECMPActivity.DATA_INTENT_EXTRA_ERROR));
        assertNull("the decline page", host.view(R.id.buttonDone));
    }

    @Test
    public void hostsFieldsGoWithThePayment() {
        // Project 44, whose data asks for the customer's e-mail.
        ECMPPaymentInfo info = host.info(44, "order-44", "customer-1");
        info.setECMPAdditionalFields(new ECMPAdditionalField[]{
                new ECMPAdditionalField(ECMPAdditionalFieldEnums.AdditionalFieldType.customer_email, "jane@example.com")});
        host.start(info);

        // The payment information dialog shows what the host gave.
        host.click(R.id.paymentInformationButton);
        // shown() searches the dialog first, so its texts are found.
        assertNotNull(host.waitText("order-44"));
        assertNotNull("the title, from the SDK's own strings", host.text("Payment information"));
        // host.info sets the description to "Order " plus the payment id.
        assertNotNull(host.text("Order order-44"));
        host.click(R.id.buttonApply);

        host.payWithCard("4111111111111111");
        // The e-mail the project asks for comes filled in by the host.
        assertEquals("jane@example.com", ((EditText) host.waitView(R.id.editText)).getText().toString());
        // Pay is pressed again after the field screen, sending the pre-filled e-mail.
        host.click(R.id.buttonPay);
        host.click(R.id.buttonDone);
        assertEquals(ECMPActivity.RESULT_SUCCESS, host.waitResult());

        // The first sale request carries the e-mail in its customer object.
        JsonObject customer = host.gateway.requests("card/sale").get(0).getAsJsonObject("customer");
        assertEquals("jane@example.com", customer.get("email").getAsString());
    }
}
