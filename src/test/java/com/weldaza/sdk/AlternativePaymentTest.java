/*
 * Drives the SDK's alternative-payment screens under Robolectric through a HostSession, which
 * starts the activity, waits on views and text, and exposes the test gateway's stored payments and
 * logged requests. Helpers find an additional field by its type and the pay button among the shown
 * views, type into fields, wait until Pay is enabled and click it. Each test then checks what the
 * screen shows, the result code the host gets, and the body the gateway received. The Browser
 * shadow keeps the URL the SDK posts to, so a test can post the payer's answer to the gateway
 * itself. tearDown calls PayingSheet.pay(null) so that no Google Pay token set by one test is left
 * for the next, then closes the host session.
 */
package com.weldaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.wallet.PayingSheet;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.gson.JsonObject;
import com.nortanor.core.CoreActivity;
import com.nortanor.core.CoreAdditionalFieldEnums.AdditionalFieldType;
import com.nortanor.core.CrashHandler;
import com.nortanor.core.R;
import com.nortanor.core.components.customelements.CoreAdditionalFieldElement;
import com.nortanor.core.components.customelements.CorePayButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

/**
 * Alternative payment methods, Google Pay, the payment page, the additional-fields screen,
 * the crash report and card scanning, end to end through buildIntent and CoreActivity against the
 * gateway. The browser's part (Robolectric's WebView loads nothing) is played by the test: it
 * answers the page the SDK gave the WebView on the gateway as the payer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AlternativePaymentTest.Browser.class)
public class AlternativePaymentTest {

    /** Keeps the URL the SDK posts a WebView to, for the test to answer in the browser's place. */
    @Implements(WebView.class)
    public static class Browser extends ShadowWebView {
        /**
         * Stays null until the SDK calls postUrl on this WebView, and tests wait for it to become
         * non-null. The body is dropped because only the URL is needed to answer the page.
         */
        String postedUrl;

        @Implementation
        protected void postUrl(String url, byte[] body) {
            postedUrl = url;
        }
    }

    /**
     * JUnit makes a new instance for each test method, so each test gets its own host and gateway.
     */
    private final HostSession host = new HostSession();

    /**
     * Declares Exception because the host field's initializer can throw a checked exception, and
     * Java then requires every constructor to declare it.
     */
    public AlternativePaymentTest() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        PayingSheet.pay(null);
        host.close();
    }

    /**
     * The forced method is set on info before start, so it is already present when the host starts
     * the activity.
     */
    private void start(ECMPPaymentInfo info, String method) {
        info.setForcePaymentMethod(method);
        host.start(info);
    }

    /** The text input of the shown additional field of this type. */
    private EditText input(AdditionalFieldType type) {
        // The field may not be shown yet when this is called. The lambda only tests that it is
        // present, and element is looked up again once the wait is over.
        host.waitFor("a " + type + " field", () -> element(type) != null);
        return element(type).findViewById(R.id.editText);
    }

    private CoreAdditionalFieldElement element(AdditionalFieldType type) {
        // Returns the first shown field of that type in host.fields() order, or null if none
        // matches; input's wait treats null as not shown yet.
        for (CoreAdditionalFieldElement field : host.fields()) if (field.getField().getType() == type) return field;
        return null;
    }

    private void type(AdditionalFieldType type, String text) {
        host.type(input(type), text);
    }

    private CorePayButton payButton() {
        // Returns null while the screen shows no CorePayButton, so callers must check for null
        // first.
        for (View v : host.shown()) if (v instanceof CorePayButton) return (CorePayButton) v;
        return null;
    }

    private void pay() {
        // The null check comes first so isDisabled is never called on a missing button.
        host.waitFor("Pay enabled", () -> payButton() != null && !payButton().isDisabled());
        host.click(R.id.buttonPay);
    }

    /** Taps the row of a list of payment methods that shows this text. */
    private void tapRow(String text) {
        // waitText can return a view nested inside the row. Climbing parents until the parent is
        // the ListView yields the row itself, which getPositionForView and performItemClick need,
        // so the text must sit inside a ListView row.
        View row = host.waitText(text);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        // Runs the queued main-thread work, so the screen the click opens is shown before the
        // caller goes on.
        host.idle();
    }

    private String status(String paymentId) {
        // Always reads project 43, the project of every test that uses this helper.
        return host.gateway.payment(43, paymentId).get("status").getAsString();
    }

    /** The payer's details the EGHL methods (MCash, Boost, BigC, Malaysian and Thai banks) ask for. */
    private void fillPayer() {
        // Four fields in the order the method lists them; pay then waits for the validators to
        // enable Pay.
        type(AdditionalFieldType.customer_email, "jane@example.com");
        type(AdditionalFieldType.customer_first_name, "Jane");
        type(AdditionalFieldType.customer_last_name, "Doe");
        type(AdditionalFieldType.customer_phone, "60123456789");
        pay();
    }

    @Test
    public void redirectMethodIsPaidOnItsPage() throws Exception {
        start(host.info(43, "redirect-1", "customer-1"), "malaysian");
        // The payer's fields keep the order the method lists them in.
        host.waitFor("the payer's fields", () -> host.fields().size() == 4);
        // Only the ends are checked: e-mail comes first and phone last, out of the four.
        assertEquals(AdditionalFieldType.customer_email, host.fields().get(0).getField().getType());
        assertEquals(AdditionalFieldType.customer_phone, host.fields().get(3).getField().getType());
        fillPayer();
        // Shadow.extract returns the Browser shadow installed through @Config for the activity's
        // WebView.
        Browser browser = Shadow.extract(host.activity.findViewById(R.id.webView));
        host.waitFor("the redirect page", () -> browser.postedUrl != null);
        JsonObject redirect = host.gateway.payment(43, "redirect-1").getAsJsonObject("redirect_info");
        // The URL the SDK posted to must be the gateway's redirect_info url for this payment.
        assertEquals(redirect.get("url").getAsString(), browser.postedUrl);
        // The test plays the payer: posting answer=pay to that URL settles the payment at the
        // gateway before Done is pressed.
        HostSession.post(browser.postedUrl, "answer", "pay");
        host.click(R.id.buttonDone);
        assertEquals(ECMPActivity.RESULT_SUCCESS, host.waitResult());
        JsonObject sale = host.gateway.requests("banks/malaysian/sale").get(0);
        assertEquals(201, sale.getAsJsonObject("account").get("bank_id").getAsInt());
        assertEquals("Jane", sale.getAsJsonObject("customer").get("first_name").getAsString());
        assertEquals("success", status("redirect-1"));
        // The first callback intent the host received carries the payment with status SUCCESS.
        assertEquals("SUCCESS", HostSession.payment(host.callbacks().get(0)).getPayment().getStatus());
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void bigCashShowsTheVoucher() {
        start(host.info(43, "bigc-1", "customer-1"), "bigccash");
        fillPayer();
        host.waitView(R.id.textBottomDataContainer);
        JsonObject voucher = host.gateway.payment(43, "bigc-1").getAsJsonObject("redirect_info").getAsJsonObject("body");
        // The barcode number, the payer's full name and the part of valid_time before its first
        // space must all be on screen.
        assertNotNull(host.text(voucher.get("Otc_Bar_Code_Number").getAsString()));
        assertNotNull(host.text("Jane Doe"));
        assertNotNull(host.text(voucher.get("valid_time").getAsString().split(" ")[0]));
        // The payer refuses the storage that sharing the voucher asks for: it is not asked for again.
        host.click(R.id.coreSharePaymentDataButton);
        // The share button asks for a permission, and the test answers it with a denial.
        ShadowActivity.PermissionsRequest asked = shadowOf((Activity) host.activity).getLastRequestedPermission();
        host.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // After the denial no new request is made, so the last requested permission is still the
        // same object.
        assertSame(asked, shadowOf((Activity) host.activity).getLastRequestedPermission());
        host.click(R.id.buttonClose);
        assertEquals(ECMPActivity.RESULT_CANCELLED, host.waitResult());
    }

    @Test
    public void webMoneyClassicWithItsAdditionalFields() {
        start(new ECMPPaymentInfo(43, "wm-1", 1000, "EUR", "Order wm-1", "customer-1", "US"), "webmoney");
        host.waitText("Amount in the purse currency : 10.00");
        Spinner purse = element(AdditionalFieldType.webmoney_account_type).findViewById(R.id.spinner);
        // Choosing index 2 of the purse spinner triggers a conversion: the shown amount changes to
        // 983.70, and the sale later sends purse_type RUB.
        purse.setSelection(2);
        host.waitText("Amount in the purse currency : 983.70");
        type(AdditionalFieldType.webmoney_account_number, "123456789012");
        type(AdditionalFieldType.customer_email, "jane@");
        // Plain digits get dashes inserted while they are typed: 01021990 shows as 01-02-1990, and
        // the sale sends that same form.
        type(AdditionalFieldType.customer_day_of_birth, "01021990");
        assertEquals("01-02-1990", input(AdditionalFieldType.customer_day_of_birth).getText().toString());
        TextView emailError = element(AdditionalFieldType.customer_email).findViewById(R.id.textViewError);
        assertEquals(View.VISIBLE, emailError.getVisibility());
        assertEquals("Check the e-mail address", emailError.getText().toString());
        assertTrue(payButton().isDisabled());
        type(AdditionalFieldType.customer_email, "jane@example.com");
        pay();
        host.click(R.id.buttonDone);
        assertEquals(ECMPActivity.RESULT_SUCCESS, host.waitResult());
        JsonObject sale = host.gateway.requests("aps/webmoney/sale").get(0);
        // The account object is compared as an exact string, so its key order (number, then
        // purse_type) matters.
        assertEquals("{\"number\":\"123456789012\",\"purse_type\":\"RUB\"}", sale.get("account").toString());
        assertEquals("01-02-1990", sale.getAsJsonObject("customer").get("day_of_birth").getAsString());
        assertEquals("success", status("wm-1"));
    }

    @Test
    public void webMoneyFailedConversionIsShownAndTurnsPayOff() throws Exception {
        start(new ECMPPaymentInfo(43, "wm-2", 1000, "EUR", "Order wm-2", "customer-1", "US"), "webmoney");
        host.waitText("Amount in the purse currency : 10.00");
        type(AdditionalFieldType.webmoney_account_number, "123456789012");
        type(AdditionalFieldType.customer_email, "jane@example.com");
        type(AdditionalFieldType.customer_day_of_birth, "01021990");
        // Pay must be enabled first, so that its disabled state at the end can only come from the
        // failed conversion.
        host.waitFor("Pay enabled", () -> !payButton().isDisabled());
        // With the gateway down, the conversion request that the purse change starts fails.
        host.gateway.shutdown();
        ((Spinner) element(AdditionalFieldType.webmoney_account_type).findViewById(R.id.spinner)).setSelection(2);
        host.waitFor("the conversion's error", () -> "Convert value failed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(payButton().isDisabled());
    }

    @Test
    public void onlineBankingAsksConsent() {
        start(host.info(43, "bank-1", "customer-1"), "online-banking");
        // The bank is picked from the list, then continue opens the consent screen.
        host.clickText("Harbour Bank");
        host.click(R.id.continueButton);
        host.waitText("I allow Harbour Bank to share my account details with Wallet shop under the terms of service.");
        assertNotNull(host.text("bank-1"));
        // Confirm stays disabled until the clarification names are filled.
        assertFalse(host.view(R.id.confirmPayment).isEnabled());
        List<EditText> names = new ArrayList<>();
        // Collects the clarification inputs in shown order: first name, then last name.
        for (View v : host.shown()) if (v.getId() == R.id.clarificationHint) names.add((EditText) v);
        names.get(0).setText("Jane");
        names.get(1).setText("Doe");
        // The list recycles the first row's view for the last name: it shows that name and edits it alone.
        ListView list = host.view(R.id.clarificationFields);
        // Asks the adapter for position 1 and passes row 0's view as convertView, as a ListView
        // does when it recycles a row while scrolling.
        list.getAdapter().getView(1, list.getChildAt(0), list);
        assertEquals("Doe", names.get(0).getText().toString());
        names.get(0).setText("Dow");
        host.click(R.id.confirmPayment);
        host.click(R.id.buttonDone);
        assertEquals(ECMPActivity.RESULT_SUCCESS, host.waitResult());
        assertEquals("102", host.gateway.requests("banks/online-banking/sale").get(0).getAsJsonObject("account").get("bank_id").getAsString());
        // first_name is still Jane while last_name became Dow, so the edit in the recycled view
        // went to position 1 only.
        assertEquals("{\"customer.first_name\":\"Jane\",\"customer.last_name\":\"Dow\"}",
                host.gateway.requests("clarification").get(0).get("fields").toString());
        assertEquals("success", status("bank-1"));
    }

    @Test
    public void bankFieldsShowInTheirOrder() {
        // Project 45 instead of 43: the fields this project's bank asks for must appear first
        // name, then last name.
        start(host.info(45, "bank-2", "customer-1"), "online-banking");
        host.clickText("Harbour Bank");
        host.click(R.id.continueButton);
        host.waitFor("the bank's fields", () -> host.fields().size() == 2);
        assertEquals(AdditionalFieldType.customer_first_name, host.fields().get(0).getField().getType());
        assertEquals(AdditionalFieldType.customer_last_name, host.fields().get(1).getField().getType());
    }

    /**
     * Project 42 with a merchant id and a minimal PaymentDataRequest; the merchant id must reach
     * the sale as google_merchant_id.
     */
    private ECMPPaymentInfo googlePay(String paymentId) {
        ECMPPaymentInfo info = host.info(42, paymentId, "customer-1");
        info.setMerchantId("merchant-42");
        info.setPaymentDataRequest(PaymentDataRequest.fromJson("{\"apiVersion\":2}"));
        return info;
    }

    @Test
    public void googlePayEndsCancelledUnlessThePayerPays() {
        // No token is set on PayingSheet yet, so the flow ends cancelled and no sale reaches the
        // gateway.
        start(googlePay("gp-1"), "google_pay_host");
        assertEquals(ECMPActivity.RESULT_CANCELLED, host.waitResult());
        assertTrue(host.gateway.requests("google-pay/sale").isEmpty());

        // A token set before the next start is what the sale must carry.
        PayingSheet.pay("gp-token-1");
        start(googlePay("gp-2"), "google_pay_host");
        host.click(R.id.buttonDone);
        assertEquals(ECMPActivity.RESULT_SUCCESS, host.waitResult());
        JsonObject sale = host.gateway.requests("google-pay/sale").get(0);
        assertEquals("gp-token-1", sale.get("token").getAsString());
        assertEquals("merchant-42", sale.get("google_merchant_id").getAsString());
        assertEquals("success", host.gateway.payment(42, "gp-2").get("status").getAsString());
    }

    /** Calls the page's JavaScript bridge as the page's script would: from the WebView's own thread. */
    private static void pageEvent(WebView page, String event) throws Exception {
        // The WebView shadow keeps the interface registered under the name Android;
        // onEvent(String) is found on its class by reflection.
        Object bridge = shadowOf(page).getJavascriptInterface("Android");
        Method onEvent = bridge.getClass().getMethod("onEvent", String.class);
        // setAccessible lets the call go through even when the bridge's class is not public.
        onEvent.setAccessible(true);
        Throwable[] failure = new Throwable[1];
        // An exception on the other thread is kept in failure and rethrown after join, so it fails
        // the test instead of being lost on that thread.
        Thread thread = new Thread(() -> {
            try {
                onEvent.invoke(bridge, event);
            } catch (ReflectiveOperationException e) {
                // getCause unwraps the InvocationTargetException to the exception the bridge
                // itself threw.
                failure[0] = e.getCause();
            }
        });
        thread.start();
        thread.join();
        if (failure[0] != null) throw new AssertionError("the page's event " + event, failure[0]);
    }

    private WebView openPaymentPage() {
        tapRow("Payment page");
        WebView page = host.activity.findViewById(R.id.core_wv_paymentpage);
        String url = shadowOf(page).getLastLoadedUrl();
        // The sid is taken from the loaded URL with the same regex, so only the URL's shape is
        // checked: for .../page?sid=abc&method=paypage it yields abc, and the expected URL is
        // rebuilt around it.
        assertEquals(host.gateway.url() + "page?sid=" + url.replaceAll(".*sid=([^&]*).*", "$1") + "&method=paypage", url);
        // Robolectric's WebView loads nothing, so the test fires onPageFinished itself; the client
        // then evaluates the listener script checked next.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains(
                "document.addEventListener('epframe.flow.complete_success', () => { Android.onEvent('epframe.flow.complete_success') } );"));
        host.idleFor(20);
        return page;
    }

    @Test
    public void paymentPageFinishesByItsEvents() throws Exception {
        // No method is forced, so the list of payment methods is shown and the page is opened from
        // its row.
        host.start(host.info(43, "page-1", "customer-1"));
        openPaymentPage();
        // Back from the page returns to the list of payment methods before the page is opened a
        // second time.
        host.activity.onBackPressed();
        host.waitText("Payment methods");

        WebView page = openPaymentPage();
        String sid = shadowOf(page).getLastLoadedUrl().replaceAll(".*sid=([^&]*).*", "$1");
        pageEvent(page, "epframe.processor.submit_form_start");
        // The test plays the payer between the page's start and success events by posting
        // answer=pay for this sid.
        HostSession.post(host.gateway.url() + "page", "sid", sid, "method", "paypage", "answer", "pay");
        pageEvent(page, "epframe.flow.complete_success");
        host.waitFor("the callback", () -> !host.callbacks().isEmpty());
        assertEquals("SUCCESS", HostSession.payment(host.callbacks().get(0)).getPayment().getStatus());
        // After success the back navigation button is gone. System back asks for confirmation, and
        // dismissing that dialog keeps the page open.
        assertEquals(null, host.view(R.id.core_button_nav_back));
        host.activity.onBackPressed();
        host.waitText("The payment is being processed. Close the page?");
        ShadowDialog.getLatestDialog().dismiss();
        host.click(R.id.core_button_nav_close);
        assertEquals(ECMPActivity.RESULT_SUCCESS, host.waitResult());
        assertEquals(2, host.gateway.requests("status").size());
        assertEquals("success", status("page-1"));
    }

    @Test
    public void paymentPageEventsCountOnlyFromItsOwnSite() throws Exception {
        host.start(host.info(43, "page-2", "customer-1"));
        WebView page = openPaymentPage();
        // Once the page has navigated to another site, an event from the bridge must not produce a
        // callback.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://elsewhere.example/");
        pageEvent(page, "epframe.flow.complete_success");
        host.idle();
        assertTrue(host.callbacks().isEmpty());
    }

    @Test
    public void crashIsReportedThenHandedOn() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Records what the SDK's crash handler hands on. The previous default handler is restored
        // in finally so later tests keep it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        // the handler is installed once a process: an earlier test's activity may have done it
        Field installed = CrashHandler.class.getDeclaredField("isInstalled");
        installed.setAccessible(true);
        // Resetting the static flag lets the next start install the handler again on top of the
        // recording handler.
        installed.set(null, false);
        try {
            ECMPPaymentInfo info = host.info(42, "crash-1", "customer-1");
            host.start(info);
            host.waitView(R.id.cardPan);
            // An exception thrown uncaught on a fresh thread goes to the default handler. join
            // returns only after that handling, so the event and handedOn are filled when read.
            Thread failing = new Thread(() -> {
                throw new IllegalStateException("broken");
            });
            failing.start();
            failing.join();
            JsonObject event = host.gateway.errorEvents().get(0);
            assertEquals(42, event.get("project_id").getAsInt());
            assertEquals("crash-1", event.get("payment_id").getAsString());
            assertEquals("customer-1", event.get("customer_id").getAsString());
            // The error event carries the payment's identity and signature, and the exception's
            // class name.
            assertEquals(info.getSignature(), event.get("signature").getAsString());
            assertEquals("java.lang.IllegalStateException", event.get("exception_name").getAsString());
            assertEquals("broken", handedOn.get(0).getMessage());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    @Config(instrumentedPackages = "io.card.payment")
    public void cardScanFillsTheCardForm() {
        host.start(host.info(42, "scan-1", "customer-1"));
        host.click(R.id.imageViewCamera);
        ShadowActivity.IntentForResult scan = shadowOf((Activity) host.activity).getNextStartedActivityForResult();
        assertEquals(CoreActivity.CARD_SCAN_REQUEST_CODE, scan.requestCode);
        assertEquals(CardIOActivity.class.getName(), scan.intent.getComponent().getClassName());
        // A scanned card expiring in month 7 of 2031 is returned under the extra key card.io uses.
        Intent result = new Intent().putExtra("io.card.payment.scanResult", new CreditCard("4111111111111111", 7, 2031, null, null, null));
        shadowOf((Activity) host.activity).receiveResult(scan.intent, Activity.RESULT_OK, result);
        host.idle();
        // The PAN is shown in groups of four, and 7/2031 is shown as 07/31.
        assertEquals("4111 1111 1111 1111", ((TextView) host.view(R.id.cardPan)).getText().toString());
        assertEquals("07/31", ((TextView) host.view(R.id.cardDate)).getText().toString());
    }
}
