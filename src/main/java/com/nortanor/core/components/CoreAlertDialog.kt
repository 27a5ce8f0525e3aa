/*
 * Builds and shows a custom-layout dialog for an activity, filling in a title, a message and two
 * buttons. The title header and either button are hidden when given no text, and the colours
 * follow the build's TEMPLATE. The created dialog is kept in alertDialog, and each call replaces
 * it, so the click actions passed in can dismiss the dialog through that field.
 */
package com.nortanor.core.components

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.nortanor.core.BuildConfig
import com.nortanor.core.R

/**
 * The object keeps an activity-bound dialog in a static field, which this lint suppression
 * permits; the reference lasts until the next call replaces it.
 */
@SuppressLint("StaticFieldLeak")
object CoreAlertDialog {
  /**
   * Set only by showAlertDialog; reading it before the first call throws
   * UninitializedPropertyAccessException.
   */
  lateinit var alertDialog: AlertDialog

  /**
   * An empty or null title or button text hides that element, so the defaults give a message-only
   * dialog with no buttons.
   */
  fun showAlertDialog(activity: Activity,
                      title: String? = "",
                      message: String = "",
                      positiveButtonText: String? = "",
                      negativeButtonText: String? = "",
                      cancelable: Boolean = true,
                      positiveButtonAction: View.OnClickListener? = View.OnClickListener { },
                      negativeButtonAction: View.OnClickListener? = View.OnClickListener { },
                      cancelAction: DialogInterface.OnCancelListener? = DialogInterface.OnCancelListener { }) {

    val builder = AlertDialog.Builder(activity)
    val li = activity.layoutInflater
    // The view is inflated with no parent, so the root's XML layout parameters are not applied.
    val dialogView = li.inflate(R.layout.core_alert_dialog, null)

    val header = dialogView.findViewById(R.id.header) as RelativeLayout
    val dialogTitleTextView = header.findViewById(R.id.textViewAlertDialogTitle) as TextView
    dialogTitleTextView.text = title
    // A null title leaves the text empty. Either a null or an empty title removes the whole
    // header, not just the text view.
    if (title.isNullOrEmpty()) {
      header.visibility = View.GONE
    }

    val informationTextView = dialogView.findViewById(R.id.textViewAlertDialogInformation) as TextView
    informationTextView.text = message

    val positiveButton = dialogView.findViewById(R.id.positiveButton) as Button
    positiveButton.text = positiveButtonText
    // This checks the button's text after assignment, so a null argument, which leaves the text
    // empty, also hides the button.
    if (positiveButton.text.isEmpty()) {
      positiveButton.visibility = View.GONE
    }

    val negativeButton = dialogView.findViewById(R.id.negativeButton) as Button
    negativeButton.text = negativeButtonText
    if (negativeButton.text.isEmpty()) {
      negativeButton.visibility = View.GONE
    }

    // Colours depend on the brand template the library was built with
    when (BuildConfig.TEMPLATE) {
      "odt" -> {
        // Only this branch takes every colour, including text and background, from the theme; the
        // others use fixed literal text and background colours.
        header.setBackgroundColor(ThemeManager.getInstance().getTheme().modalBackgroundColor)
        positiveButton.setBackgroundColor(ThemeManager.getInstance().getTheme().primaryTintColor)
        positiveButton.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor)
        negativeButton.setBackgroundColor(ThemeManager.getInstance().getTheme().primaryTintColor)
        negativeButton.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor)
        informationTextView.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor)
        dialogView.setBackgroundColor(ThemeManager.getInstance().theme.fieldBackgroundColor)
      }
      "weldaza" -> {
        header.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor)
        positiveButton.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor)
        positiveButton.setTextColor(Color.parseColor("#4168cc"))
        negativeButton.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor)
        negativeButton.setTextColor(Color.parseColor("#4168cc"))
        dialogView.setBackgroundColor(Color.parseColor("#FFFFFF"))
      }
      "jetpay" -> {
        header.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor)
        positiveButton.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor)
        positiveButton.setTextColor(Color.parseColor("#078038"))
        negativeButton.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor)
        negativeButton.setTextColor(Color.parseColor("#078038"))
        dialogView.setBackgroundColor(Color.parseColor("#FFFFFF"))
      }
      "trx" -> {
        header.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor)
        positiveButton.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor)
        positiveButton.setTextColor(Color.parseColor("#821977"))
        negativeButton.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor)
        negativeButton.setTextColor(Color.parseColor("#821977"))
        dialogView.setBackgroundColor(Color.parseColor("#FFFFFF"))
      }
    }

    builder.setView(dialogView)

    alertDialog = builder.create()

    // The listeners go on views inside the custom layout, not on built-in dialog buttons, so a
    // click does not dismiss the dialog; an action must call alertDialog.dismiss() itself. A null
    // action leaves the button doing nothing.
    positiveButton.setOnClickListener(positiveButtonAction)
    negativeButton.setOnClickListener(negativeButtonAction)

    // cancelAction is attached only when cancelable is true. Otherwise the back press and outside
    // touches are both disabled, so the dialog closes only through code such as a button action.
    if (cancelable) {
      alertDialog.setOnCancelListener(cancelAction)
    }
    alertDialog.setCancelable(cancelable)
    alertDialog.setCanceledOnTouchOutside(cancelable)
    alertDialog.show()
  }
}
