/*
 * Runs the status tasks against a MockWebServer, either through a scripted dispatcher or through
 * single enqueued replies. A Recorder collects the proceed task's callbacks, and finish waits for
 * each task and drains the main looper before asserting. The polls counter is shared between the
 * dispatcher thread and the test, so tests can check how many polls a task made. The file also
 * covers a failing status check, a bank sale whose reply is not a success, and the outcomes
 * EchoWebSocketListener reports over a real WebSocket upgrade.
 */
package com.nortanor.core.components.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nortanor.core.api.ApiModule;
import com.nortanor.core.api.resolverkt.CoreApiException;
import com.nortanor.core.components.interfaces.SaleInitCallback;
import com.nortanor.core.components.presenters.paymenttype.card.interfaces.CheckStatusSimpleCallback;
import com.nortanor.core.components.presenters.paymenttype.card.interfaces.CheckStatusTaskCallbacks;
import com.nortanor.core.components.presenters.paymenttype.card.interfaces.EchoWebSocketListenerCallbacks;
import com.nortanor.core.entities.banks.BankSaleRequest;
import com.nortanor.core.entities.status.Method;
import com.nortanor.core.entities.status.PaymentEntity;
import com.nortanor.core.entities.status.StatusResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The status tasks against a loopback server that answers each status poll with the next payment of
 * a script (the last one repeats).
 */
@RunWith(RobolectricTestRunner.class)
public class StatusTasksTest {

    /**
     * Starts with a comma because it is appended after the quoted status inside the payment
     * object.
     */
    private static final String ACS = ",\"acs\":{\"acs_url\":\"http://127.0.0.1/acs\",\"pa_req\":\"p\",\"md\":\"m\",\"TermUrl\":\"http://127.0.0.1/term\"}";
    /**
     * A POST redirect whose body is the object {"order":"7"}; like ACS, it is meant to follow a
     * status after "|".
     */
    private static final String REDIRECT = ",\"redirect_info\":{\"url\":\"http://127.0.0.1/pay\",\"method\":\"POST\",\"body\":{\"order\":\"7\"}}";

    private final MockWebServer server = new MockWebServer();
    /**
     * Atomic because the dispatcher increments it on the server's threads while the test thread
     * reads it.
     */
    private final AtomicInteger polls = new AtomicInteger();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Each payment is "status" or "status|extra JSON members".
     */
    private Dispatcher script(String... payments) {
        // The count is reset for each script, so assertions count only the polls made by the
        // latest task.
        polls.set(0);
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Any request that is not a status poll for "sid-1" gets a 404 instead of a
                // scripted payment.
                if (!request.getPath().equals("/v1/status") || !request.getBody().readUtf8().contains("\"sid\":\"sid-1\"")) {
                    return new MockResponse().setResponseCode(404);
                }
                // Clamping the index repeats the last entry once the script runs out: with two
                // entries, polls 0, 1, 2 and 3 get entries 0, 1, 1 and 1. Splitting on "|"
                // separates the status from the extra members, which are inserted right after it.
                String[] payment = payments[Math.min(polls.getAndIncrement(), payments.length - 1)].split("\\|");
                return new MockResponse().setBody("{\"status\":\"success\",\"payment\":{\"status\":\"" + payment[0] + "\""
                        + (payment.length > 1 ? payment[1] : "") + "}}");
            }
        };
    }

    /** Waits for the task's background work, then runs the main looper: its result arrives there. */
    private static void finish(AsyncTask<?, ?, ?> task) throws Exception {
        // The timeout makes a task that never ends fail the test instead of hanging it.
        task.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keeps the last response and error, plus the loading and page events in call order; each
     * showPage overload records the method, URL and params JSON.
     */
    private static class Recorder implements CheckStatusTaskCallbacks {
        StatusResponse response;
        Exception error;
        final List<String> events = new ArrayList<>();

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onSuccess(StatusResponse response) {
            this.response = response;
        }

        @Override
        public void onError(Exception e) {
            error = e;
        }

        @Override
        public void showLoadingScreen(String str) {
            events.add("loading " + str);
        }

        @Override
        public void showPage(String url, JsonObject params, Method method) {
            events.add(method + " " + url + " " + params);
        }

        @Override
        public void showPage(String url, JsonArray params, Method method) {
            events.add(method + " " + url + " " + params);
        }
    }

    /**
     * Installs the script, runs the proceed task for "sid-1" with the given 3DS-shown and BIGC
     * flags, and asserts that no error was reported.
     */
    private Recorder poll(boolean is3dsShow, boolean isBigcFlow, String... payments) throws Exception {
        server.setDispatcher(script(payments));
        Recorder recorder = new Recorder();
        finish(new CheckStatusForPaymentProceedTask("sid-1", new ApiModule(server.url("/v1/").toString()), is3dsShow, isBigcFlow,
                false, recorder).execute());
        assertNull(recorder.error);
        return recorder;
    }

    @Test
    public void pollerEndsOnlyOnAStateTheFlowActsOn() throws Exception {
        Recorder success = poll(false, false, "processing", "processing", "success");
        assertEquals(PaymentEntity.GroupStatus.SUCCESS, success.response.getPayment().getGroupStatus());
        // Two processing answers do not end the poll, so the task stops on the third one, the
        // success.
        assertEquals(3, polls.get());

        Recorder decline = poll(false, false, "processing", "decline");
        assertEquals(PaymentEntity.GroupStatus.DECLINE, decline.response.getPayment().getGroupStatus());
        assertEquals(2, polls.get());

        Recorder d3s = poll(false, false, "processing", "awaiting 3ds result" + "|" + ACS);
        assertEquals("http://127.0.0.1/acs", d3s.response.getPayment().getAcs().getAcsUrl());
        // An ACS challenge ends polling at the second poll and hands the ACS data to the caller.
        assertEquals(2, polls.get());

        // Once the ACS page was shown, "awaiting 3ds result" only means the result is on its way.
        Recorder after3ds = poll(true, false, "awaiting 3ds result|" + ACS, "awaiting 3ds result|" + ACS, "success");
        assertEquals(PaymentEntity.GroupStatus.SUCCESS, after3ds.response.getPayment().getGroupStatus());
        assertEquals(3, polls.get());
    }

    @Test
    public void pollerShowsEachNewRedirectOnceAndGoesOn() throws Exception {
        // The same redirect twice produces only one page event. The loading screen follows, and
        // polling continues through processing to success, so the event list holds exactly these
        // two entries.
        Recorder recorder = poll(false, false, "awaiting redirect result|" + REDIRECT, "awaiting redirect result|" + REDIRECT,
                "processing", "success");
        assertEquals(PaymentEntity.GroupStatus.SUCCESS, recorder.response.getPayment().getGroupStatus());
        assertEquals(Arrays.asList("POST http://127.0.0.1/pay {\"order\":\"7\"}", "loading title_text_payment_in_progress"), recorder.events);

        // In the BIGC flow the redirect result is the end.
        Recorder bigc = poll(false, true, "processing", "awaiting redirect result|" + REDIRECT);
        // With the BIGC flag, polling stops at the redirect with its status and body intact.
        assertEquals(PaymentEntity.Status.AWAITING_REDIRECT_RESULT, bigc.response.getPayment().getStatus());
        assertEquals("7", bigc.response.getPayment().getRedirectInfoObject().getBodyObj().get("order").getAsString());
    }

    @Test
    public void pollerRetriesAfterANetworkError() throws Exception {
        // Nothing listens on the port at first.
        MockWebServer probe = new MockWebServer();
        probe.start();
        int port = probe.getPort();
        probe.shutdown();
        Recorder recorder = new Recorder();
        AsyncTask<Void, Void, ?> task = new CheckStatusForPaymentProceedTask("sid-1", new ApiModule("http://127.0.0.1:" + port + "/v1/"),
                false, false, false, recorder).execute();
        // During this second the task's polls fail to connect. The server then starts on the same
        // port, and the task must recover and end in success without reporting an error.
        Thread.sleep(1000);
        server.setDispatcher(script("success"));
        server.start(port);
        finish(task);
        assertNull(recorder.error);
        assertEquals(PaymentEntity.GroupStatus.SUCCESS, recorder.response.getPayment().getGroupStatus());
    }

    @Test
    public void checkStatusHandsOnTheApiError() throws Exception {
        // The HTTP status is 400, but the error code asserted below is the "501" from the body.
        server.enqueue(new MockResponse().setResponseCode(400).setBody("{\"errors\":[\"no payment\"],\"status\":\"error\",\"code\":\"501\"}"));
        Exception[] error = new Exception[1];
        finish(new CheckStatusTask("sid-1", new ApiModule(server.url("/v1/").toString()), new CheckStatusSimpleCallback() {
            @Override
            public void onSuccess(StatusResponse response) {
            }

            @Override
            public void onError(Exception e) {
                error[0] = e;
            }
        }).execute());
        // The cast shows that the callback receives a CoreApiException and not some other
        // exception type.
        assertEquals("501", ((CoreApiException) error[0]).getError().getCode());
    }

    @Test
    public void bankSaleThatDidNotSucceedIsAnError() throws Exception {
        // An HTTP 200 whose body says "error" must still end in onError.
        server.enqueue(new MockResponse().setBody("{\"status\":\"error\"}"));
        Exception[] error = new Exception[1];
        finish(new SaleInitTask(new ApiModule(server.url("/v1/").toString()), new BankSaleRequest("sid-1", "101"), "banks/online-banking/sale",
                new SaleInitCallback() {
                    @Override
                    public void startInitialization() {
                    }

                    @Override
                    public void startStatusCheck() {
                    }

                    @Override
                    public void onError(Exception e) {
                        error[0] = e;
                    }

                    @Override
                    public void onFinish() {
                    }
                }).execute());
        assertNotNull(error[0]);
    }

    /** The gateway's side of a socket: answers the SDK's first message after the delay with this text, or drops the connection. */
    private static WebSocketListener answer(long delay, String text) {
        // After the delay, the listener sends the text. A null text throws from the server's
        // callback instead, which the test treats as the gateway dropping the connection. An
        // interrupted sleep sends nothing.
        return new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String message) {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    return;
                }
                if (text == null) throw new IllegalStateException("the gateway drops the connection");
                socket.send(text);
            }
        };
    }

    /** Opens the SDK's socket to a gateway side; the outcomes it reports, in order. */
    private List<String> listen(WebSocketListener gateway) throws Exception {
        // The next request to the server is upgraded to a WebSocket handled by the given gateway
        // listener.
        server.enqueue(new MockResponse().withWebSocketUpgrade(gateway));
        // Callbacks arrive on OkHttp threads while the test thread reads the list, so a
        // copy-on-write list is used.
        List<String> outcomes = new CopyOnWriteArrayList<>();
        new OkHttpClient().newWebSocket(new Request.Builder().url(server.url("/ws")).build(),
                new EchoWebSocketListener("r1", 42, "p1", new EchoWebSocketListenerCallbacks() {
                    @Override
                    public void onSuccess() {
                        outcomes.add("success");
                    }

                    @Override
                    public void onError() {
                        outcomes.add("error");
                    }
                }));
        // Waits only for the upgrade request; outcomes are added to the list later,
        // asynchronously.
        server.takeRequest();
        return outcomes;
    }

    @Test
    public void socketReportsOnlyItsFirstOutcome() throws Exception {
        List<String> dropped = listen(answer(0, null));
        List<String> garbled = listen(answer(0, "garbled"));
        // The callback message comes after the 15 s fallback.
        List<String> late = listen(answer(15500, "{\"type\":\"callback\"}"));
        // The three sockets run at the same time; 17 seconds covers the 15.5-second late answer
        // with a margin.
        Thread.sleep(17000);
        // Each list must hold exactly one entry. A dropped connection gives an error, an
        // unparseable reply a success, and a callback arriving after the fallback adds no second
        // outcome.
        assertEquals(Arrays.asList("error"), dropped);
        assertEquals(Arrays.asList("success"), garbled);
        assertEquals(Arrays.asList("success"), late);
    }
}
