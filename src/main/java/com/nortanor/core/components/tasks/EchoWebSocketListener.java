package com.nortanor.core.components.tasks;

import com.nortanor.core.components.CoreUtils;
import com.nortanor.core.components.presenters.paymenttype.card.interfaces.EchoWebSocketListenerCallbacks;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONObject;

/**
 * Waits on a websocket for a "callback" message about one payment. Reports onSuccess when that
 * message arrives, after 15 s without it, or on an unparsable message. Reports onError on
 * connection failure. Only the first of these is reported.
 */
public final class EchoWebSocketListener extends WebSocketListener {
    private static final int NORMAL_CLOSURE_STATUS = 1000;
    private final String requestID;
    private final int projectID;
    private final String paymentID;
    private Timer timer = new Timer();
    private final AtomicBoolean reported = new AtomicBoolean();
    private EchoWebSocketListenerCallbacks callback;
    public EchoWebSocketListener(String requestID, int projectID, String paymentID, EchoWebSocketListenerCallbacks callback) {
        this.requestID = requestID;
        this.projectID = projectID;
        this.paymentID = paymentID;
        this.callback = callback;
    }

    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        // The operation ids go out first so the server knows which payment to report on.
        webSocket.send(statusCheckMessageToSend());
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                CoreUtils.logError("DID NOT RECEIVE SOCKET -> FORCE ASK FOR STATUS");
                report(true);
            }
        };
        // Fallback: after 15 000 ms without a "callback" message, onSuccess fires anyway so the
        // caller asks for status itself.
        timer.schedule(timerTask, 15000);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        handleReceivedMessage(text);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Answers the server's close with normal closure code 1000.
        webSocket.close(NORMAL_CLOSURE_STATUS, null);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        report(false);
    }

    /** Stops the fallback timer and passes on the first outcome only. */
    private void report(boolean success) {
        timer.cancel();
        if (reported.getAndSet(true)) return;
        if (success) callback.onSuccess();
        else callback.onError();
    }

    private String statusCheckMessageToSend() {
        // For example
        // {"type":"SetOperationId","operation":{"requestId":"r1","projectId":42,"paymentId":"p1"}}.
        // The ids are inserted as-is, so they must not contain quotes or backslashes.
        String socketRequest = "{\"type\":\"SetOperationId\",\"operation\":{\"requestId\":\"" + this.requestID + "\",\"projectId\":" + this.projectID + ",\"paymentId\":\"" + this.paymentID + "\"}}";
        CoreUtils.logOut(socketRequest);
        return socketRequest;
    }

    private void handleReceivedMessage(String message) {
        try {
            CoreUtils.logIn(message);
            JSONObject jsonObj = new JSONObject(message);
            String type = jsonObj.getString("type");

            // Messages of any other type are ignored, and the timer keeps running.
            if (type.equals("callback")) {
                report(true);
            }
        } catch (Exception ex) {
            // In case of receiving not specific have a backup plan and just proceed with flow anyway
            report(true);
        }
    }
}
