package com.nortanor.core.components.d3s;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Web page of the 3-D Secure check. authorize posts MD, TermUrl and PaReq to the bank's ACS. Each
 * page that loads is read for the MD and PaRes fields of the form the ACS sends back, and when the
 * page goes on to TermUrl the listener gets them as the completed authorization.
 */
public class D3SView extends WebView {

    private static final String JS_INTERFACE = "D3SJS";
    private static final String READ_PARES_SCRIPT = "(function(){"
            + "var f=function(n){var e=document.getElementsByName(n);return e.length>0?e[0].value:null;};"
            + "var p=f('PaRes');if(p!==null){" + JS_INTERFACE + ".onPaRes(f('MD'),p);}})()";

    private D3SSViewAuthorizationListener authorizationListener;
    private SystemKeyboardCallback systemKeyboardCallback;
    private volatile String md;
    private volatile String paRes;
    private String postbackUrl;
    private boolean completed;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public D3SView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PaResReader(), JS_INTERFACE);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!completed && postbackUrl != null && url.startsWith(postbackUrl)) {
                    // The post to TermUrl goes on: it is what tells the server the result
                    completed = true;
                    if (authorizationListener != null) {
                        authorizationListener.onAuthorizationCompleted(md, paRes);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!completed) {
                    evaluateJavascript(READ_PARES_SCRIPT, null);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (!completed && authorizationListener != null) {
                    authorizationListener.onAuthorizationWebPageLoadingError(errorCode, description, failingUrl);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (authorizationListener != null) {
                    authorizationListener.onAuthorizationWebPageLoadingProgressChanged(newProgress);
                }
            }
        });
    }

    public void setAuthorizationListener(D3SSViewAuthorizationListener authorizationListener) {
        this.authorizationListener = authorizationListener;
    }

    void setSystemKeyboardCallback(SystemKeyboardCallback systemKeyboardCallback) {
        this.systemKeyboardCallback = systemKeyboardCallback;
    }

    /**
     * Starts over: a PaRes read before is dropped.
     */
    public void authorize(String acsUrl, String md, String paReq, String postbackUrl) {
        this.md = md;
        this.postbackUrl = postbackUrl;
        paRes = null;
        completed = false;
        if (authorizationListener != null) {
            authorizationListener.onAuthorizationStarted(this);
        }
        String body = "MD=" + encode(md) + "&TermUrl=" + encode(postbackUrl) + "&PaReq=" + encode(paReq);
        postUrl(acsUrl, body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The IME connects when a field of the page takes the focus.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if (connection != null && systemKeyboardCallback != null) {
            systemKeyboardCallback.onShowSystemKeyboard();
        }
        return connection;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Called by the page script on the JavaBridge thread.
     */
    private class PaResReader {
        @JavascriptInterface
        public void onPaRes(String pageMd, String pagePaRes) {
            if (pageMd != null) {
                md = pageMd;
            }
            paRes = pagePaRes;
        }
    }
}
