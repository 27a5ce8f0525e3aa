package com.weldaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.nortanor.core.CoreActivity;
import com.nortanor.core.components.customelements.CoreAdditionalFieldElement;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.Closeable;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gateway.Gateway;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The host's part in the end-to-end runs: starts the stand-in gateway, builds and signs an
 * ECMPPaymentInfo as a merchant's backend would, builds the intent with ECMPActivity.buildIntent,
 * points it at the gateway and starts CoreActivity under Robolectric; then drives the main looper
 * while the SDK's real threads talk to the gateway, finds views, types, clicks and reads what the
 * host receives.
 */
public class HostSession implements Closeable {

    public final Gateway gateway;
    public ActivityController<CoreActivity> controller;
    public CoreActivity activity;

    public HostSession() throws IOException {
        gateway = Gateway.start();
    }

    /** A payment of 10.00 USD for a customer of a project of the data file, not yet signed. */
    public ECMPPaymentInfo info(int projectId, String paymentId, String customerId) {
        return new ECMPPaymentInfo(projectId, paymentId, 1000, "USD", "Order " + paymentId, customerId, "US");
    }

    /** Signs the info with the project's secret, as the merchant's backend would. */
    public ECMPPaymentInfo sign(ECMPPaymentInfo info) {
        info.setSignature(Gateway.sign(info.getParamsForSignature(), gateway.secret(info.getProjectId())));
        return info;
    }

    /** Points an intent built by ECMPActivity.buildIntent at the gateway. */
    public Intent point(Intent intent) {
        intent.putExtra("URL_EXTRA", gateway.url());
        intent.putExtra("SOCKET_EXTRA", gateway.socketUrl());
        return intent;
    }

    /** Signs, builds the intent (default theme, secure keyboard on), points it and starts. */
    public CoreActivity start(ECMPPaymentInfo info) {
        return start(point(ECMPActivity.buildIntent(RuntimeEnvironment.getApplication(), sign(info))));
    }

    /** Starts CoreActivity with the intent as it is and runs the main looper once. */
    public CoreActivity start(Intent intent) {
        controller = Robolectric.buildActivity(CoreActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper with its clock moved on by this much (the SDK's delayed posts fall due). */
    public void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Drives the main looper until the condition holds (20 s at most): the SDK's threads run in real
     * time, and the looper's clock follows it, so delayed posts (polls, timers) fall due.
     */
    public void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        idleFor(1);
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idleFor(20);
        }
        assertTrue("timed out waiting for " + what + "; screen:\n" + screen(), condition.getAsBoolean());
    }

    /** Waits until a shown view has this id, and returns it. */
    @SuppressWarnings("unchecked")
    public <T extends View> T waitView(int id) {
        waitFor("view " + name(id), () -> view(id) != null);
        return (T) view(id);
    }

    /** Waits until a shown view has this text, and returns it. */
    public View waitText(String text) {
        waitFor("text " + text, () -> text(text) != null);
        return text(text);
    }

    /** Waits until the activity is finishing, and returns the result code the host receives. */
    public int waitResult() {
        waitFor("the result", () -> activity.isFinishing());
        return resultCode();
    }

    /** Every shown view (itself and its parents visible): the latest showing dialog's first, then the activity's. */
    public List<View> shown() {
        List<View> views = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) collect(dialog.getWindow().getDecorView(), views);
        if (activity != null) collect(activity.getWindow().getDecorView(), views);
        return views;
    }

    private static void collect(View view, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** The first shown view with this id, or null. */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        for (View v : shown()) if (v.getId() == id) return (T) v;
        return null;
    }

    /** The first shown TextView whose text is this, or null. */
    public View text(String text) {
        for (View v : shown()) if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        return null;
    }

    /** Types into a shown field as the user would: focus, then the text. */
    public void type(int id, String text) {
        type((EditText) waitView(id), text);
    }

    public void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
        idle();
    }

    public void click(View view) {
        assertTrue("not clickable: " + describe(view), view.isEnabled());
        view.performClick();
        idle();
    }

    public void click(int id) {
        click(waitView(id));
    }

    /** Clicks the shown text, or the nearest clickable view holding it (a list row), as a tap on the text would. */
    public void clickText(String text) {
        View view = waitText(text);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        click(view);
    }

    /** Picks the expiry "MM/YY" in the month/year picker that the view with this id opens, then OK. */
    public void pickExpiry(int id, String expiry) {
        click(id);
        NumberPicker month = waitView(com.nortanor.core.R.id.monthSpinner);
        NumberPicker year = view(com.nortanor.core.R.id.yearSpinner);
        spin(month, expiry.substring(0, 2));
        spin(year, "20" + expiry.substring(3));
        click(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
    }

    /** Fills the new-card form with this number (expiry 12/30, CVV 123, holder JOHN DOE) and presses Pay. */
    public void payWithCard(String pan) {
        type(com.nortanor.core.R.id.cardPan, pan);
        type(com.nortanor.core.R.id.cardHolder, "JOHN DOE");
        type(com.nortanor.core.R.id.cardCvv, "123");
        pickExpiry(com.nortanor.core.R.id.cardDate, "12/30");
        click(com.nortanor.core.R.id.buttonPay);
    }

    /** The shown additional or clarification fields, in screen order. */
    public List<CoreAdditionalFieldElement> fields() {
        List<CoreAdditionalFieldElement> list = new ArrayList<>();
        for (View v : shown()) if (v instanceof CoreAdditionalFieldElement) list.add((CoreAdditionalFieldElement) v);
        return list;
    }

    /** Turns a picker to the displayed value as a swipe would (the change reaches its listener). */
    private static void spin(NumberPicker picker, String value) {
        String[] values = picker.getDisplayedValues();
        for (int i = 0; i < values.length; i++) {
            if (!values[i].equals(value)) continue;
            int old = picker.getValue();
            picker.setValue(i);
            shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, i);
            return;
        }
        throw new AssertionError("no " + value + " in the picker");
    }

    /** What the screen shows, one shown text or control a line, e.g. "EditText cardPan: 4111 ..." */
    public String screen() {
        StringBuilder out = new StringBuilder();
        for (View v : shown()) {
            String line = describe(v);
            if (line != null) out.append(line).append('\n');
        }
        return out.toString();
    }

    private String describe(View v) {
        boolean control = v.isClickable() || v instanceof EditText || v instanceof CompoundButton;
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        if (text.isEmpty() && v instanceof TextView && ((TextView) v).getHint() != null) text = "[" + ((TextView) v).getHint() + "]";
        if (text.isEmpty() && !control) return null;
        if (text.isEmpty() && v.getId() == View.NO_ID) return null;
        return v.getClass().getSimpleName() + " " + name(v.getId()) + ": " + text
                + (v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? " (on)" : " (off)") : "")
                + (control && !v.isEnabled() ? " (disabled)" : "");
    }

    private String name(int id) {
        if (id == View.NO_ID) return "-";
        try {
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return String.valueOf(id);
        }
    }

    public int resultCode() {
        return shadowOf((Activity) activity).getResultCode();
    }

    public Intent resultIntent() {
        return shadowOf((Activity) activity).getResultIntent();
    }

    /** The callback broadcasts the host received ("com.weldaza.sdk.callback"). */
    public List<Intent> callbacks() {
        List<Intent> list = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (ECMPActivity.ECMP_CALLBACK.equals(i.getAction())) list.add(i);
        }
        return list;
    }

    /** Posts a form to a page of the gateway, as the browser would, and returns the page it answers. */
    public static String post(String url, String... form) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(body.build()).build()).execute()) {
            assertEquals(url, 200, response.code());
            return response.body().string();
        }
    }

    /** The payment a callback broadcast carries. */
    public static ECMPPaymentData payment(Intent callback) {
        return callback.getParcelableExtra(ECMPCallbackType.ECMP_CALLBACK_PAYMENT_RESULT.getValue());
    }

    @Override
    public void close() throws IOException {
        gateway.shutdown();
    }
}
