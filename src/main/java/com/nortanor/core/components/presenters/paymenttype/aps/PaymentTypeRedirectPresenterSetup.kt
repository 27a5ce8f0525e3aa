/*
 * Prepares the views of a redirect payment page for the two redirect presenters. setupOutlets
 * stores the web view, progress bar and waiting text on the presenter. setupWebView hides the web
 * view and, once a page finishes, swaps it in for the progress and notifies the callbacks.
 * setupButtons wires the close button. setupWebView and setupButtons skip any view they cannot
 * find.
 */
package com.nortanor.core.components.presenters.paymenttype.aps

import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.nortanor.core.R
import com.nortanor.core.components.interfaces.PaymentTypePresenterCallbacks
import com.nortanor.core.components.presenters.PaymentTypePresenterBase

/**
 * Builds the redirect page (layout core_payment_method_web) of the redirect presenters: the web
 * view that shows the payment page, and the progress shown while waiting for it.
 */
object PaymentTypeRedirectPresenterSetup {

    /**
     * Called after every page load that finishes, not only the first one.
     */
    interface PaymentTypeRedirectPresenterSetupCallbacks {
        fun onWebViewFinishDownloadingPage()
    }

    fun setupOutlets(presenter: PaymentTypeRedirectPresenter) {
        presenter.webView = presenter.findViewById(R.id.webView)
        presenter.progressBar = presenter.findViewById(R.id.progressBar)
        presenter.textView = presenter.findViewById(R.id.awaitingMessage)
    }

    /**
     * Uses the same ids as the overload above, for the clarification presenter.
     */
    fun setupOutlets(presenter: ClarificationRedirectPresenter) {
        presenter.webView = presenter.findViewById(R.id.webView)
        presenter.progressBar = presenter.findViewById(R.id.progressBar)
        presenter.textView = presenter.findViewById(R.id.awaitingMessage)
    }

    /**
     * The web view stays hidden behind the progress until a page has loaded.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView(presenter: PaymentTypePresenterBase, callbacks: PaymentTypeRedirectPresenterSetupCallbacks) {
        // Without a web view in the layout, nothing is configured and the callback never fires.
        val webView = presenter.findViewById<WebView>(R.id.webView) ?: return
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.visibility = View.GONE
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                view.visibility = View.VISIBLE
                // These views are looked up when the page finishes, so whatever progress views the
                // layout holds at that moment are hidden.
                presenter.findViewById<View>(R.id.progressBar)?.visibility = View.GONE
                presenter.findViewById<View>(R.id.awaitingMessage)?.visibility = View.GONE
                callbacks.onWebViewFinishDownloadingPage()
            }
        }
    }

    fun setupButtons(presenter: PaymentTypePresenterBase, callback: PaymentTypePresenterCallbacks?) {
        // With a null callback the button stays clickable but does nothing.
        presenter.findViewById<View>(R.id.buttonCloseNavigation)?.setOnClickListener { callback?.onClosePressed() }
    }
}
