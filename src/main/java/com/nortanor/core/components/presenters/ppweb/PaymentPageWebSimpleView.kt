/*
 * Shows a payment page in a WebView on the activity's screen, passing the page's events and the
 * user's actions to a PaymentPageWebPresenter. present() swaps in the layout, looks up and themes
 * the views, sets up the WebView and the nav buttons, then calls presenter.onCreated(), so
 * setPresenter must come first or the presenter gets no calls. After each page load, a script adds
 * a document listener for every TypeEvent, and a fired event comes back through the "Android"
 * bridge to onEventPP on the main thread. The presenter in turn drives the screen through
 * showProgress, loadPage, the two dialogs and closeScreen, which reports to the setup object's
 * callbacks.
 */
package com.nortanor.core.components.presenters.ppweb

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.nortanor.core.CoreActivity
import com.nortanor.core.R
import com.nortanor.core.components.ThemeManager
import com.nortanor.core.components.interfaces.PaymentResultCallbacks
import com.nortanor.core.components.interfaces.PaymentTypePresenterCallbacks
import com.nortanor.core.components.presenters.PaymentTypePresenterSetupObject
import com.nortanor.core.components.tranlsation.TranslationsManager

/**
 * The view fields stay null until present() runs setupOutlets, so before that every view call here
 * is a safe-call no-op.
 */
internal class PaymentPageWebSimpleView(val activity: CoreActivity): PaymentPageWebView {

    /**
     * While null, button clicks, dialog confirmations and page events are dropped, because each
     * goes through presenter?.
     */
    private var presenter: PaymentPageWebPresenter? = null

    private var paymentPageWeb: WebView? = null
    private var header: RelativeLayout? = null
    private var buttonNavClose: ImageView? = null
    private var buttonNavBack: ImageView? = null
    private var progressBar: ProgressBar? = null
    private var awaitingMessage: TextView? = null
    private var disableView: View? = null

    private var callback: PaymentTypePresenterCallbacks? = null

    private var isPresent: Boolean = false
    /**
     * When false, onBack answers false at once and the presenter is not asked.
     */
    private var isCanBack: Boolean = true

    // The payment page's address: only a document of its origin may send events.
    private var pageUrl: String? = null

    override fun present(setupObject: PaymentTypePresenterSetupObject) {
        // Replaces the activity's whole content, so the views can only be looked up after this
        // call.
        activity.setContentView(R.layout.core_paymentpage_web_layout)

        this.callback = setupObject.callbacks

        // setupOutlets must run first, because the theme, WebView and action steps all read the
        // fields it fills.
        setupOutlets()
        setupTheme()
        setupWebview()
        setupAction()

        isPresent = true

        awaitingMessage?.text = TranslationsManager.getText(TITLE_TEXT_PAYMENT_IS_PREPARING, activity)

        // The overlay starts hidden, and its 0.4 alpha keeps the page faintly visible when
        // progressWithDisable shows it.
        disableView?.visibility = View.GONE
        disableView?.alpha = 0.4F

        // Called last, so the presenter can already use loadPage or showProgress on fully set-up
        // views.
        presenter?.onCreated()
    }

    /**
     * show = true hides the WebView and shows the spinner and the "preparing" message, and false
     * does the reverse.
     */
    override fun showProgress(show: Boolean) {
        if (show){
            paymentPageWeb?.visibility = View.GONE
            progressBar?.visibility = View.VISIBLE
            awaitingMessage?.visibility = View.VISIBLE
        } else {
            paymentPageWeb?.visibility = View.VISIBLE
            progressBar?.visibility = View.GONE
            awaitingMessage?.visibility = View.GONE

            // Library flavour this build was made for
            val typeLib = "weldaza"
            // Only the "odt", "jetpay" and "trx" flavours recolour the page once loaded. For
            // "weldaza" the background from setupTheme stays.
            if (typeLib == "odt") {
                paymentPageWeb?.setBackgroundColor(ThemeManager.getInstance().theme.wv_textPreloaderRedirectViewColor)
            } else if (typeLib == "jetpay" || typeLib == "trx") {
                paymentPageWeb?.setBackgroundColor(ThemeManager.getInstance().theme.wv_navigationBarItemsColor)
            }
        }
    }

    override fun loadPage(url: String) {
        // Saved before loading, so the bridge in bind compares events against this page's origin,
        // and each new call replaces it.
        pageUrl = url
        paymentPageWeb?.loadUrl(url)
    }

    override fun closeScreen(inProgress: Boolean, code: Int) {
        // With inProgress, the code goes to onFinish with an empty message, but only if the
        // callback is a PaymentResultCallbacks. If it is not, nothing is reported.
        if (inProgress) {
            (callback as? PaymentResultCallbacks)?.onFinish(code, "")
        } else {
            callback?.onBackPressed()
        }
    }

    /**
     * Asks whether to close after an error. OK calls presenter.onPressedOkayAlertError and Cancel
     * only dismisses. Button colours are set in the show listener because an AlertDialog creates
     * its buttons only when shown.
     */
    override fun showError() {
        val context = activity.applicationContext
        val alertDialog = AlertDialog.Builder(activity).create()
        alertDialog.setTitle(TranslationsManager.getText("Error", context))
        alertDialog.setMessage(TranslationsManager.getText("Close page?", context))
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(android.R.string.ok)) { _, _ -> presenter?.onPressedOkayAlertError()}
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel)) { _, _ -> }
        alertDialog.setOnShowListener {
            val primaryTintColor = ThemeManager.getInstance().theme.primaryTintColor
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(primaryTintColor)
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(primaryTintColor)
        }
        alertDialog.show()
    }

    /**
     * Asks the user to confirm leaving while a payment is being processed. Only the Close button
     * reaches the presenter, through onPressedOkayAlertChoice.
     */
    override fun showAlertChoice() {
        val context = activity.applicationContext
        val alertDialog = AlertDialog.Builder(activity).create()
        alertDialog.setMessage(TranslationsManager.getText(ALERT_MESSAGE_PAYMENT_PROCEED, context))
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, TranslationsManager.getText(BUTTON_CANCEL_TITLE, context)) { _, _ -> }
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, TranslationsManager.getText(BUTTON_CLOSE_TITLE, context)) { _, _ -> presenter?.onPressedOkayAlertChoice()}
        alertDialog.setOnShowListener {
            val primaryTintColor = ThemeManager.getInstance().theme.primaryTintColor
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(primaryTintColor)
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(primaryTintColor)
        }
        alertDialog.show()
    }

    /**
     * Unlike showProgress, the WebView stays visible but disabled, with the spinner and the
     * translucent overlay on top.
     */
    override fun progressWithDisable(isShow: Boolean) {
        if (isShow) {
            paymentPageWeb?.isEnabled = false
            progressBar?.visibility = View.VISIBLE
            disableView?.visibility = View.VISIBLE
        } else {
            paymentPageWeb?.isEnabled = true
            progressBar?.visibility = View.GONE
            disableView?.visibility = View.GONE
        }
    }

    override fun setCanBack(isCanBack: Boolean) {
        this.isCanBack = isCanBack
    }
    /**
     * Checks in two steps: the local flag first, then the presenter. If the presenter is null,
     * completion is never called.
     */
    override fun onBack(completion: (Boolean) -> Unit) {
        if (!isCanBack) {
            completion(false)
            return
        }
        presenter?.isCanBack(completion)
    }

    override fun showButtonBack(show: Boolean) {
        buttonNavBack?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun isPresent(): Boolean {
        return isPresent
    }

    override fun setIsPresent(isPresent: Boolean) {
        this.isPresent = isPresent
    }

    /**
     * These three do nothing here. Page outcomes reach the presenter only through onEventPP.
     */
    override fun onSuccess() {}

    override fun onDecline() {}

    override fun onError() {}

    override fun setPresenter(presenter: PaymentPageWebPresenter) {
        this.presenter = presenter
    }

    override fun getPresenter(): PaymentPageWebPresenter? {
        return presenter
    }

    private fun setupTheme() {
        paymentPageWeb?.setBackgroundColor(ThemeManager.getInstance().theme.wv_backgroundRedirectViewColor)
        header?.setBackgroundColor(ThemeManager.getInstance().theme.wv_navigationBarColor)
        buttonNavClose?.setColorFilter(ThemeManager.getInstance().theme.wv_navigationBarItemsColor)
        buttonNavBack?.setColorFilter(ThemeManager.getInstance().theme.wv_navigationBarItemsColor)
        val primary: Int = ThemeManager.getInstance().theme.wv_primaryTintColor

        // SRC_IN replaces the spinner drawable's colour with the theme tint and keeps its shape
        // and alpha.
        progressBar?.indeterminateDrawable?.setColorFilter(primary, PorterDuff.Mode.SRC_IN)

        awaitingMessage?.setTextColor(ThemeManager.getInstance().theme.wv_textPreloaderRedirectViewColor)

        disableView?.setBackgroundColor(ThemeManager.getInstance().theme.wv_disableBackgroundColor)
    }

    private fun setupAction() {
        // Clicks go to the presenter, which decides between onBack, the alerts and closeScreen.
        buttonNavBack?.setOnClickListener { presenter?.onBackPressed() }
        buttonNavClose?.setOnClickListener { presenter?.onClosePressed() }
    }

    private fun setupOutlets() {
        paymentPageWeb = activity.findViewById<WebView>(R.id.core_wv_paymentpage)
        header = activity.findViewById<RelativeLayout>(R.id.core_header)
        buttonNavClose = activity.findViewById<ImageView>(R.id.core_button_nav_close)
        buttonNavBack = activity.findViewById<ImageView>(R.id.core_button_nav_back)
        progressBar = activity.findViewById<ProgressBar>(R.id.core_progress_bar)
        awaitingMessage = activity.findViewById<TextView>(R.id.core_awaiting_message)
        disableView = activity.findViewById<View>(R.id.core_background_disable)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebview() {
        // JavaScript must be on for the injected listeners and the "Android" bridge to run, and
        // the bridge is added before any page loads.
        paymentPageWeb?.settings?.javaScriptEnabled = true
        paymentPageWeb?.let { bind(it) }
        paymentPageWeb?.settings?.domStorageEnabled = true
        // Both overloads load the target in this same WebView and return true, so links never
        // leave the app. The first is used on API 21 and up, and the second, with a String, on
        // older versions.
        paymentPageWeb?.webViewClient = object : WebViewClient() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                view.loadUrl(request.url.toString())
                return true
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                // Runs after every finished load, redirects included, so the listeners are added
                // again to each new document. evaluateJavascript needs API 19, so below that no
                // page events arrive.
                presenter?.onFinishedLoadPage()

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    paymentPageWeb?.evaluateJavascript(getScript(), null)
                }
            }
        }
    }

    private fun bind(webView: WebView) {
        // The name "Android" must match the object the injected script calls. WebView invokes
        // onEvent on its own background thread, so the event goes on on the main thread, and only
        // while the shown document is of the payment page's origin: links and redirects to other
        // sites load in this same WebView.
        webView.addJavascriptInterface(object {
            @JavascriptInterface
            fun onEvent(typeEvent: String) {
                activity.runOnUiThread {
                    // Returns quietly if no page was loaded yet or the WebView has no current URL.
                    // Authority includes the port, so the same host on a different port does not
                    // match.
                    val page = Uri.parse(pageUrl ?: return@runOnUiThread)
                    val shown = Uri.parse(webView.url ?: return@runOnUiThread)
                    if (page.scheme == shown.scheme && page.authority == shown.authority) presenter?.onEventPP(typeEvent)
                }
            }
        }, "Android")
    }

    /**
     * Joins one listener per TypeEvent, five in all, including UNKNOWN with its empty event name.
     */
    private fun getScript(): String {
        var jsScript = ""
        TypeEvent.values().forEach {
            jsScript += getEventListenerForJS(it)
        }
        return jsScript
    }

    private fun getEventListenerForJS(type: TypeEvent): String {
        // For SUCCESS this yields a listener on 'epframe.flow.complete_success' that calls
        // Android.onEvent with that same string, so the presenter gets the raw event name, not the
        // enum.
        return "document.addEventListener('${type.event}', () => { Android.onEvent('${type.event}') } );"
    }

    companion object {
        /**
         * Keys looked up through TranslationsManager, not texts shown as they are.
         */
        private const val TITLE_TEXT_PAYMENT_IS_PREPARING: String = "title_text_payment_is_preparing"

        private const val ALERT_MESSAGE_PAYMENT_PROCEED: String = "alert_message_payment_being_processed"

        private const val BUTTON_CLOSE_TITLE: String = "button_close"

        private const val BUTTON_CANCEL_TITLE: String = "button_cancel"
    }

    /**
     * Names of the document events the page dispatches. The script listens for each one, and
     * UNKNOWN's name is empty.
     */
    internal enum class TypeEvent(var event: String){
        START_PAY("epframe.processor.submit_form_start"),
        SUCCESS("epframe.flow.complete_success"),
        DECLINE("epframe.flow.complete_decline"),
        ERROR("epframe.flow.complete_error"),
        UNKNOWN("")
    }
}
