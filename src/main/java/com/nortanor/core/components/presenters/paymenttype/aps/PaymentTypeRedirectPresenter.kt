/*
 * Runs a redirect-type payment inside a WebView. presentPaymentUI copies the setup object into
 * presenter state and inflates the web layout. It then applies theme and translations and wires
 * outlets, the WebView and buttons through PaymentTypeRedirectPresenterSetup. After that it either
 * asks for additional fields, starts the payment, or, on recovery, resumes status polling.
 * proceedWithPayment builds an APS body for payWithAPS, and successTask then starts the update
 * check. showUrl sends the returned address and optional JSON body to the WebView as a form POST
 * or a GET query string.
 */
package com.nortanor.core.components.presenters.paymenttype.aps

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.google.gson.JsonObject
import com.nortanor.core.CoreActivity
import com.nortanor.core.CoreAdditionalField
import com.nortanor.core.R
import com.nortanor.core.components.ThemeManager
import com.nortanor.core.components.presenters.PaymentMethodHelper
import com.nortanor.core.components.presenters.PaymentTypePresenterBase
import com.nortanor.core.components.presenters.PaymentTypePresenterSetupObject
import com.nortanor.core.components.tranlsation.TranslationsManager
import com.nortanor.core.entities.BaseResponse
import com.nortanor.core.entities.aps.APSEntityHelper
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod.TypeMethod
import com.nortanor.core.entities.status.Method

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/*
  Payment type presenter for redirect types aps
 */
class PaymentTypeRedirectPresenter : PaymentTypePresenterBase(),
    PaymentTypeRedirectPresenterSetup.PaymentTypeRedirectPresenterSetupCallbacks {

    // Outlet
    var webView: WebView? = null
    /**
     * Read with !! in showLoadingScreen, so it must be assigned before that method runs.
     */
    var progressBar: ProgressBar? = null
    var textView: TextView? = null

    // Type method APS to process redirect
    private  var typeMethod: TypeMethod? = null
    /**
     * Required by setupTheme, which dereferences it with !!. proceedWithPayment sends nothing
     * while it is null.
     */
    private var paymentMethod: SDKSupportedPaymentMethod? = null

    /**
     * Taken from paymentInfo during setup and sent with sid in the APS body; an empty string is
     * used when null.
     */
    private var paymentId: String? = null

    override fun presentPaymentUI(setupObject: PaymentTypePresenterSetupObject) {
        super.presentPaymentUI(setupObject)
        apiURL = setupObject.apiURL
        socketURL = setupObject.socketURL
        sid = setupObject.sid
        paymentInfo = setupObject.paymentData
        callback = setupObject.callbacks
        typeMethod = setupObject.typeMethod
        activity = setupObject.activity
        paymentMethod = setupObject.paymentMethod
        // Reads paymentInfo assigned above; a setup object without payment data throws here.
        paymentId = paymentInfo!!.paymentId
        paymentInfo = setupObject.paymentData

        // Must come before the theme, outlet and button setup, which look up views by id in this
        // layout.
        activity.setContentView(R.layout.core_payment_method_web)

        setupTheme(activity)
        setupTranslations(activity)
        setupAction(activity)
        PaymentTypeRedirectPresenterSetup.setupOutlets(this)
        PaymentTypeRedirectPresenterSetup.setupWebView(this, this)
        PaymentTypeRedirectPresenterSetup.setupButtons(this, callback)

        // setAwaitingText replaces this with an APS-specific message for WEBMONEY_LIGHT.
        var textAwaiting = TranslationsManager.getText(TITLE_TEXT_PAYMENT_IS_PREPARING, activity)
        setAwaitingText(textAwaiting)

        // Cases: not recovery and not in progress gives additional fields or payment; recovery and
        // not in progress goes to the block below; already in progress starts nothing. isRecovery
        // must be non-null.
        if (!inProgress) {
            // Check all fields in core
            if (!setupObject.isRecovery!!) {
                if (callback!!.needToShowAdditionalFields()) {
                    callback!!.showAdditionalFields()
                } else {
                    proceedWithPayment()
                }
            }
        }

        // Recovery resumes polling for an existing payment without sending a new payment request.
        if (setupObject.isRecovery!! && !inProgress) {
            inProgress = true
            textAwaiting = TranslationsManager.getText(TITLE_TEXT_PAYMENT_IN_PROGRESS, activity)
            setAwaitingText(textAwaiting)
            startCheckUpdateTask()
        }

        // Clears inProgress and cancels before the callback is told the screen was closed.
        activity.findViewById<View>(R.id.buttonCloseNavigation)
            .setOnClickListener {
                inProgress = false
                cancel()
                callback!!.onClosePressed()
            }
    }

    /**
     * Marks the payment in progress before building the request. If paymentMethod or the built APS
     * body is null, no request is sent.
     */
    override fun proceedWithPayment() {
        inProgress = true
        val additionalFields =
            callback!!.additionalFieldsToSend
        if (paymentMethod != null) {
            val apsBody = APSEntityHelper.getAPSEntity(
                sid ?: "",
                paymentId ?: "", additionalFields, paymentMethod!!
            )
            if (apsBody != null) {
                payWithAPS(apsBody)
            }
        }
    }

    override fun setupTranslations(activity: Activity) {
        super.setupTranslations(activity)
    }

    /**
     * Each view lookup is null-checked except paymentMethod, which must already be set by
     * presentPaymentUI.
     */
    override fun setupTheme(activity: Activity) {
        super.setupTheme(activity)
        val btnClose = activity.findViewById<ImageView>(R.id.buttonCloseNavigation)
        btnClose?.setColorFilter(ThemeManager.getInstance().theme.navigationBarItemsColor)

        findViewById<View>(R.id.header)
            ?.setBackgroundColor(ThemeManager.getInstance().theme.navigationBarColor)

        val progressBar = activity.findViewById<ProgressBar>(R.id.progressBar)
        if (progressBar != null) {
            val colorTint = ThemeManager.getInstance().theme.primaryTintColor
            progressBar.indeterminateDrawable.setColorFilter(
                colorTint, PorterDuff.Mode.SRC_IN
            )
        }

        // Set logo which depends on the payment method and language
        val imageViewTitle = this.activity.findViewById<ImageView>(R.id.imageViewTitle)
        if (imageViewTitle != null) {
            imageViewTitle.setImageResource(
                PaymentMethodHelper.getPaymentMethodOnPaymentLogo(
                    paymentMethod!!.method,
                    TranslationsManager.getLanguage(activity)
                )
            )
        }
    }

    /**
     * For WEBMONEY_LIGHT the passed text is ignored and the APS waiting-redirect message is shown
     * instead.
     */
    private fun setAwaitingText(text: String) {
        if (paymentMethod?.method == TypeMethod.WEBMONEY_LIGHT) {
            val textAwaiting =
                TranslationsManager.getTextAPS(
                    TypeMethod.WEBMONEY_LIGHT,
                    WAITING_REDIRECT_MESSAGE,
                    activity
                )
            textView?.text = textAwaiting
        } else {
            textView?.text = text
        }
    }

    /**
     * Once the pay request succeeds, status polling starts.
     */
    override fun successTask(response: BaseResponse?) {
        super.successTask(response)
        startCheckUpdateTask()
    }

    /**
     * Returns RESULT_FAILED with the message as an extra and closes the activity; nothing is
     * retried.
     */
    override fun errorPayTask(errorMessage: String?) {
        val dataIntent = Intent()
        dataIntent.putExtra(
            CoreActivity.DATA_INTENT_EXTRA_ERROR, errorMessage
        )
        activity.setResult(CoreActivity.RESULT_FAILED, dataIntent)
        activity.finish()
    }

    /**
     * keyMessage is a translation key, not display text. The WebView is hidden while the progress
     * bar and text show.
     */
    override fun showLoadingScreen(keyMessage: String?) {
        progressBar!!.visibility = View.VISIBLE
        val loadingMessage: String = TranslationsManager.getText(keyMessage, activity.applicationContext)
        setAwaitingText(loadingMessage)
        textView!!.visibility = View.VISIBLE
        webView!!.visibility = View.GONE
    }

    /**
     * A non-null, non-JsonNull body goes to loadPage. Otherwise the URL is opened with a plain
     * GET, and a null URL does nothing.
     */
    override fun showUrl(url: String?, body: JsonObject?, method: Method?) {
        if (body != null) {
            if (!body.isJsonNull) {
                loadPage(url, body, method)
            } else if (url != null) {
                webView!!.loadUrl(url)
            }
        } else if (url != null) {
            webView!!.loadUrl(url)
        }
    }

    override fun onWebViewFinishDownloadingPage() {}

    override fun submitClarification(additionalFields: Array<CoreAdditionalField>) {
        super.submitClarification(additionalFields)
        submitForClarification(additionalFields)
    }

    /**
     * Builds a form body whose first pair is a literal Content-Type parameter. Values are the
     * element's JSON text with all double quotes removed, then URL-encoded; keys are not encoded.
     * Example: {"a":"x y","b":1} gives
     * "?Content-Type=application/x-www-form-urlencoded&a=x+y&b=1". An encoding failure appends
     * "null" as the value.
     */
    private fun getDataFormFromJson(json: JsonObject): String {
        val jsonSet = json.keySet()
        val bodyStr = StringBuilder()
        bodyStr.append("?Content-Type=application/x-www-form-urlencoded&")
        for (key in jsonSet) {
            var bodyEncoded: String? = null
            try {
                bodyEncoded =
                    URLEncoder.encode(json[key].toString().replace("\"", ""), "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            bodyStr
                .append(key)
                .append("=")
                .append(bodyEncoded)
                .append("&")
        }
        // Drops only a trailing "&". For an empty object the leading Content-Type pair is returned
        // alone.
        if (bodyStr.lastIndexOf("&") == bodyStr.length - 1) {
            bodyStr.deleteCharAt(bodyStr.lastIndexOf("&"))
        }
        return bodyStr.toString()
    }

    /**
     * Same encoding as getDataFormFromJson but with a bare "?" prefix. Example: {"a":"x"} gives
     * "?a=x", and an empty object gives "?", since no "&" exists to remove.
     */
    private fun getDataForURLFromJson(json: JsonObject): String {
        val jsonSet = json.keySet()
        val bodyStr = StringBuilder()
        bodyStr.append("?")
        for (key in jsonSet) {
            var bodyEncoded: String? = null
            try {

                val jsonElement = json[key].toString()
                bodyEncoded =
                    URLEncoder.encode(jsonElement.replace("\"", ""), "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            bodyStr
                .append(key)
                .append("=")
                .append(bodyEncoded)
                .append("&")
        }
        // The check compares against the last index, so a "&" inside the text is never removed.
        if (bodyStr.lastIndexOf("&") == bodyStr.length - 1) {
            bodyStr.deleteCharAt(bodyStr.lastIndexOf("&"))
        }
        return bodyStr.toString()
    }

    /**
     * UNKNOWN and POST both post the URL-encoded form body. Every other method loads the URL with
     * the body as a query string.
     */
    private fun loadPage(
        url: String?,
        bodyFormData: JsonObject,
        method: Method?
    ) {
        if (Method.UNKNOWN == method) {
            if (url != null) {
                webView!!.postUrl(
                    url,
                    getDataFormFromJson(bodyFormData).toByteArray(Charsets.UTF_8)
                )
            }
        } else if (Method.POST == method) {
            if (url != null) {
                webView!!.postUrl(
                    url,
                    getDataFormFromJson(bodyFormData).toByteArray(Charsets.UTF_8)
                )
            }
        } else {
            // A URL that already has a query takes the body after "&".
            val query = getDataForURLFromJson(bodyFormData)
            // Example: url "pay?x=1" with query "?a=b" gives "pay?x=1&a=b", while url "pay" gives
            // "pay?a=b".
            val urlData = if (url?.contains('?') == true) url + "&" + query.substring(1) else url + query
            webView!!.loadUrl(urlData)
        }
    }

    /**
     * Keys passed to TranslationsManager, not display text.
     */
    companion object {
        private const val TITLE_TEXT_PAYMENT_IS_PREPARING =
            "title_text_payment_is_preparing"
        private const val TITLE_TEXT_PAYMENT_IN_PROGRESS = "title_text_payment_in_progress"
        private const val WAITING_REDIRECT_MESSAGE = "waiting_redirect_message"
    }
}
