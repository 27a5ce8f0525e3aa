/*
 * Drives a D3SView through a 3-D Secure exchange in Robolectric, recording the listener callbacks
 * it receives into a string. The test plays the browser's part itself, calling the WebViewClient's
 * page callbacks and the JavaScript bridge directly. The view must report "started" first, and
 * report completion, with the MD and PaRes from the bridge, only once a load starts at the term
 * URL.
 */
package com.nortanor.core.components.d3s;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class D3SViewTest {

    /**
     * Callbacks append here in arrival order, so one string comparison checks both which callbacks
     * fired and their order.
     */
    private final StringBuilder events = new StringBuilder();

    @Test
    public void completesWithMdAndPaResWhenThePageReachesTermUrl() throws Exception {
        D3SView view = new D3SView(RuntimeEnvironment.getApplication(), null);
        view.setAuthorizationListener(new D3SSViewAuthorizationListener() {
            public void onAuthorizationCompleted(String md, String paRes) { events.append("completed ").append(md).append(' ').append(paRes); }
            public void onAuthorizationStarted(D3SView d3SView) { events.append("started; "); }
            public void onAuthorizationWebPageLoadingProgressChanged(int progress) { }
            public void onAuthorizationWebPageLoadingError(int errorCode, String description, String failingUrl) { events.append("error; "); }
            public void onAuthorizationCompletedInStackedMode(String finalizationUrl) { }
        });
        view.authorize("http://localhost/acs", "md-1", "pareq-1", "http://localhost/term");

        // The ACS answers with its form: the page script hands MD and PaRes to the view
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The ACS page finishing its load is what the view sees before the page script runs; the
        // bridge is then looked up under the name "D3SJS".
        client.onPageFinished(view, "http://localhost/acs");
        Object bridge = shadowOf(view).getJavascriptInterface("D3SJS");
        Method onPaRes = bridge.getClass().getMethod("onPaRes", String.class, String.class);
        // The bridge's class need not be public, so setAccessible is needed before the reflective
        // call.
        onPaRes.setAccessible(true);
        onPaRes.invoke(bridge, "md-1", "pares-1");
        // Receiving MD and PaRes alone does not complete authorisation; only the start event has
        // arrived so far.
        assertEquals("started; ", events.toString());

        // Navigation starting at the term URL is what triggers completion with the stored MD and
        // PaRes.
        client.onPageStarted(view, "http://localhost/term", null);
        assertEquals("started; completed md-1 pares-1", events.toString());
    }
}
