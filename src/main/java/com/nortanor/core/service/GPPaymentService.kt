/*
 * Drives a Google Pay checkout inside an Activity: it builds a PaymentsClient for the chosen
 * environment, opens the payment sheet, styles the pay button and turns the returned token into a
 * GPRequest sent through the provider. The provider callbacks are wired in init, so a successful
 * sale starts a status check for the stored sid, and each error or status result stops the loading
 * indicator and reaches the view. handlePaymentSuccess has to run before onSuccessPayment fires,
 * because it stores the sid that the status check needs; with no sid the success callback does
 * nothing.
 */
package com.nortanor.core.service

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.Wallet.WalletOptions
import com.google.android.gms.wallet.WalletConstants
import com.nortanor.core.CoreActivity
import com.nortanor.core.CoreRecipientInfo
import com.nortanor.core.CoreRecurrentInfo
import com.nortanor.core.R
import com.nortanor.core.components.ThemeManager
import com.nortanor.core.entities.customer.CustomerEntity
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

class GPPaymentService(
    val activity: Activity,
    val view: PaymentView,
    private val env: ENVIRONMENT,
    val paymentMethods: Int,
    val provider: GooglePayProvider
) {

    companion object {
        /**
         * Request code given to AutoResolveHelper; the payment sheet's result comes back to the
         * activity under this value.
         */
        const val LOAD_PAYMENT_DATA_REQUEST_CODE = 991
        private fun getThemeWallet() : Int {
            return WalletConstants.THEME_LIGHT
        }
    }

    enum class ENVIRONMENT {
        PROD, TEST;

        /**
         * Gives the Wallet constant passed to WalletOptions when the client is built.
         */
        internal fun mapToWalletType() : Int {
            return when(this){
                PROD -> WalletConstants.ENVIRONMENT_PRODUCTION
                TEST -> WalletConstants.ENVIRONMENT_TEST
            }
        }

        companion object {
            @JvmStatic
            fun getFromString(code: String) : ENVIRONMENT {
                return when {
                    code == "test" -> TEST
                    code == "prod" -> PROD
                    else -> PROD
                }
            }
        }
    }

    /**
     * Set by handlePaymentSuccess and read when the sale succeeds to start the status check.
     */
    internal var sid : String? = null
    internal val merchantId : String? = null

    init {
        // A successful sale does not end the flow: it hands over to the status check, and loading
        // goes on until a status response or an error arrives.
        provider.onSuccessPayment = {
            sid?.let {
                provider.startCheckStatus(it)
            }
        }

        provider.onErrorPayment = {
            view.onStopLoading()
            view.onError(it)
        }

        provider.onSuccessStatusResponse = {
            view.onStopLoading()
            view.onSuccess(it)
        }

        provider.onErrorStatusResponse = {
            view.onStopLoading()
            view.onError(it)
        }
    }

    fun stopNetwork() {
        provider.stopNetwork()
    }

    fun showPaymentSheet(paymentDataRequest: PaymentDataRequest) {

        val applicationContext = activity.applicationContext

        val client = createGoogleApiClientForPay(applicationContext)

        // resolveTask shows the sheet and delivers the outcome to the activity's onActivityResult
        // with LOAD_PAYMENT_DATA_REQUEST_CODE.
        AutoResolveHelper.resolveTask(client.loadPaymentData(paymentDataRequest), activity, LOAD_PAYMENT_DATA_REQUEST_CODE)
    }

    /**
     * Looked up while the service is constructed, so the activity's layout must already hold
     * core_button_google_pay by then.
     */
    private var payButton: FrameLayout = activity.findViewById(R.id.core_button_google_pay)

    @SuppressLint("ClickableViewAccessibility")
    fun configurePayButton(isDarkMode: Boolean, tap: (() -> Unit)? = null) {
        // Looked up again so that a layout set after construction is picked up.
        payButton = activity.findViewById(R.id.core_button_google_pay)

        payButton.visibility = View.VISIBLE

        val tapView : RelativeLayout = payButton.findViewById(R.id.core_tap_view)
        // With no tap callback, a click does nothing.
        tapView.setOnClickListener {
            tap?.invoke()
        }

        // The theme decides between the shadow and plain backgrounds; the drawable is tinted below
        // to match the logo variant.
        val tintedDrawable = activity.resources.getDrawable(
            if (ThemeManager.getInstance().theme.showShadow) R.drawable.core_shadow
            else R.drawable.core_no_shadow
        )

        val background : ImageView  = payButton.findViewById(R.id.core_googlePay_imageViewBackground)
        val textLayout : ImageView  = payButton.findViewById(R.id.core_googlePay_text)
        // Dark mode pairs the dark logo with a white MULTIPLY tint on the background, and light
        // mode pairs the light logo with a black one.
        if (isDarkMode) {
            textLayout.setImageResource(getDarkLogo())
            tintedDrawable?.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
        } else {
            textLayout.setImageResource(getLightLogo())
            tintedDrawable?.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY)
        }
        background.background = tintedDrawable
    }

    fun handlePaymentSuccess(paymentData: PaymentData, merchantId: String, sid: String, mode: String, recurringInfo: CoreRecurrentInfo? = null, recipientInfo: CoreRecipientInfo? = null) {

        try {
            // The host must be a CoreActivity, which supplies the additional customer fields sent
            // with the sale.
            val activity = activity as CoreActivity
            // A null JSON from PaymentData ends the method with no request sent and no loading
            // started.
            val paymentInformation = paymentData.toJson() ?: return
            val paymentMethodData = JSONObject(paymentInformation).getJSONObject("paymentMethodData")

            val customerData = CustomerEntity(activity.getAdditionalFieldsToSend())
            // The token is read from paymentMethodData.tokenizationData.token; a missing key
            // throws JSONException, which is only logged, so nothing is sent.
            val paymentToken = paymentMethodData
                .getJSONObject("tokenizationData")
                .getString("token")

            // Stored before the sale so that onSuccessPayment can start the status check with it.
            this.sid = sid

            // The environment goes out as the lowercased enum name, prod or test.
            provider.sale(
                GPRequest(
                    mode,
                    merchantId,
                    sid,
                    paymentToken,
                    env.name.lowercase(Locale.getDefault()),
                    recurringInfo,
                    recipientInfo,
                    customerData
                )
            )

            view.onStartLoading()

        } catch (e: JSONException) {
            Log.e("handlePaymentSuccess", "Error: $e")
        }

    }

    fun createGoogleApiClientForPay(context: Context): PaymentsClient {

        // Each call builds a new client for the configured environment with the light wallet
        // theme.
        return Wallet.getPaymentsClient(
            context,
            WalletOptions.Builder()
                .setEnvironment(env.mapToWalletType())
                .setTheme(getThemeWallet())
                .build()
        )
    }
    private fun getDarkLogo(): Int {
        return R.drawable.googlepay_button_content_dark
    }

    private fun getLightLogo(): Int {
        return R.drawable.googlepay_button_content_light
    }

}
