/*
 * Gathers stateless helpers used across the SDK core: keyboard hiding, log wrappers, card number
 * and amount formatting, a connectivity check, a payment-information dialog and a callback
 * forwarder. The card helpers hand detection to CardFieldParamsLogo. The dialog reads the row list
 * that PaymentInformation.init builds, so init has to run before showPaymentInfo; otherwise the
 * adapter receives null items. The dialog colours depend on the PLATFORM constant, and callbacks
 * go straight to FlavourCoreUtils.
 */
package com.nortanor.core.components

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Parcelable
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortanor.core.R
import com.nortanor.core.components.presenters.paymenttype.card.CardFieldParamsLogo
import com.nortanor.core.components.tranlsation.TranslationsManager
import java.util.Locale

object CoreUtils {

    // Build flavour of the SDK, selects the dialog colour scheme
    private const val PLATFORM = "weldaza"

    fun hideKeyboard(activity: Activity) {
        // Hiding the keyboard needs a window token, and only the focused view can supply one, so
        // nothing happens when no view has focus.
        val view = activity.currentFocus
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (view != null) {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    @JvmStatic
    fun log(log: String?) {
    }

    private fun logE(log: String?) {
    }


    @JvmStatic
    fun logError(log: String) {
        // The message is framed between two separator lines, and each line is passed through logE.
        logE("---------------------------------------------------------------")
        logE(log)
        logE("---------------------------------------------------------------")
    }

    @JvmStatic
    fun logOut(log: String?) {
        // Outgoing and incoming payloads get direction banners so that a SEND block and a RECEIVE
        // block can be told apart in the output.
        log("SEND >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>")
        log(log)
        log(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>")
    }

    @JvmStatic
    fun logIn(log: String?) {
        log("RECEIVE <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<")
        log(log)
        log("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<")
    }

    fun getCardImgIDFor(number: String?): Int {
        // CardFieldParamsLogo detects the card with its second flag set to false; only the extra
        // icon resource of the matched entry is returned, and getCVVLengthFor reads the CVV length
        // from the same lookup.
        return CardFieldParamsLogo.getByNumber(number, false).iconExtra
    }

    fun getCVVLengthFor(number: String?): Int {
        return CardFieldParamsLogo.getByNumber(number, false).cvvLength
    }

    @JvmStatic
    fun getNumberFormatted(number: String): String {
        var number = number
        // Masking asterisks become bullet characters before trimming. Example: "1234********5678"
        // becomes "1234••••••••5678"; its length 16 is over 8, so the last 8 characters "••••5678"
        // are kept and a space goes in at index 4, giving "•••• 5678". Input of 8 characters or
        // fewer only gets the bullet swap.
        number = number.replace("*", "•")
        if (number.length > 8) {
            number = number.substring(number.length - 8)
            number = insert(number, ' ', 4)
        }
        return number
    }

    /**
     * Splits the string at index and joins the halves with tbi between them. Index must lie in
     * 0..input.length or substring throws; here it is always 4 on an 8-character string.
     */
    private fun insert(input: String, tbi: Char, index: Int): String {
        val pre = input.substring(0, index)
        val post = input.substring(index, input.length)
        return pre + tbi + post
    }

    @JvmStatic
    fun getFormattedAmount(amount: Long): String {
        // The amount is in minor units: 12345 becomes 123.45 and prints as "123.45". Locale.US
        // keeps the dot as the decimal separator whatever the device locale.
        val dec = amount / 100.0
        return String.format(Locale.US, "%.2f", dec)
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // Returns false when there is no active network at all; a network that is still connecting
        // counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
    }

    @JvmStatic
    fun showPaymentInfo(activity: Activity) {
        // Any failure while inflating or wiring the dialog is caught and only its stack trace is
        // printed, so the dialog is simply not shown.
        try {
            val builder = AlertDialog.Builder(activity)
            val inflater = activity.layoutInflater
            val convertView = inflater.inflate(R.layout.core_payment_information_dialog_layout, null)
            val convertViewHeader = convertView.findViewById<RelativeLayout>(R.id.header)

            val textViewTitle = convertViewHeader.findViewById<TextView>(R.id.textViewTitle)
            textViewTitle.text =
                TranslationsManager.getText("title_payment_information_screen", activity)

            val apply = convertView.findViewById<Button>(R.id.buttonApply)
            apply.text = TranslationsManager.getText("button_ok", activity)

            val rv = convertView.findViewById<RecyclerView>(R.id.paymentInformationItems)
            // The rows come from PaymentInformation.instance, which is null until
            // PaymentInformation.init has run.
            val listAdapter =
                PaymentInformationListAdapter(activity, PaymentInformation.instance?.items)
            rv.layoutManager = LinearLayoutManager(activity)
            rv.adapter = listAdapter

            // The colour scheme follows the PLATFORM constant. With its value "weldaza", the
            // second branch applies: header and button backgrounds come from the theme, while the
            // button text and body use fixed colours.
            if (PLATFORM == "odt") {
                convertViewHeader.setBackgroundColor(ThemeManager.getInstance().getTheme().modalBackgroundColor)
                apply.setBackgroundColor(ThemeManager.getInstance().getTheme().primaryTintColor)
                apply.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor)
                convertView.setBackgroundColor(ThemeManager.getInstance().getTheme().fieldBackgroundColor)
            } else if (PLATFORM == "weldaza") {
                convertViewHeader.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor)
                apply.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor)
                apply.setTextColor(Color.parseColor("#4168cc"))
                convertView.setBackgroundColor(Color.parseColor("#FFFFFF"))
            } else if (PLATFORM == "jetpay") {
                convertViewHeader.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor)
                apply.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor)
                apply.setTextColor(Color.parseColor("#078038"))
                convertView.setBackgroundColor(Color.parseColor("#FFFFFF"))
            } else if (PLATFORM == "trx") {
                convertViewHeader.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor)
                apply.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor)
                apply.setTextColor(Color.parseColor("#821977"))
                convertView.setBackgroundColor(Color.parseColor("#FFFFFF"))
            }

            builder.setView(convertView)
            // The dialog is created before the listener is set because the click handler needs the
            // dialog reference to cancel it.
            val alertDialog = builder.create()

            apply.setOnClickListener { alertDialog.cancel() }
            alertDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    @JvmStatic
    fun sendCallback(context: Context, key: String, data: Parcelable) {
        // FlavourCoreUtils does the delivery, broadcasting data as an extra under key.
        FlavourCoreUtils.sendCallback(context, key, data)
    }

}
