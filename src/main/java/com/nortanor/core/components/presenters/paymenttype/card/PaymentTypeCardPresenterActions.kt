/*
 * Gathers the card payment presenter's UI actions as stateless helpers that read and write the
 * fields of the PaymentTypeCardPresenter passed in. Two of them open other screens: a themed CVV
 * explanation dialog, and the card.io scanner, whose result goes back to the calling activity
 * under CoreActivity.CARD_SCAN_REQUEST_CODE. The month and year picker stores its choice in the
 * presenter, then updateDateField formats the date view and the card helper rechecks validity.
 * disableUI switches the whole form on or off, and saveCardData copies the entered values into
 * presenter fields. Several colors depend on the build flavor, and flavors not named here keep
 * their existing colors.
 */
package com.nortanor.core.components.presenters.paymenttype.card

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.nortanor.core.BuildConfig
import com.nortanor.core.CoreActivity
import com.nortanor.core.R
import com.nortanor.core.components.ThemeManager
import com.nortanor.core.components.monthyearpicker.MonthYearPickerDialogFragment
import com.nortanor.core.components.tranlsation.TranslationsManager

import io.card.payment.CardIOActivity

object PaymentTypeCardPresenterActions {
    /**
     * Translation keys looked up through TranslationsManager for the dialog's body text and title.
     */
    private const val MESSAGE_ABOUT_CVV = "message_about_cvv"
    private const val TITLE_CVV = "title_cvv"
    /**
     * Exact lengths that updateDateField requires: a two-character month and a four-character
     * year.
     */
    private const val COUNT_NUMBER_MONTH = 2
    private const val COUNT_NUMBER_YEAR = 4
    /**
     * Builds the dialog from a custom layout instead of the builder's own title and message, so
     * every label comes from TranslationsManager. Any exception thrown while inflating, styling or
     * showing is caught and printed, so a failure shows no dialog and never reaches the caller.
     */
    fun showCVVInfo(activity: Activity) {
        try {
            val dialogBuilder = AlertDialog.Builder(activity)
            val inflater = activity.layoutInflater
            // Inflated with no parent because the AlertDialog becomes its container once setView
            // is called.
            val dialogView: View =
                inflater.inflate(R.layout.core_cvv_alert_dialog, null)
            val header = dialogView.findViewById<RelativeLayout>(R.id.header)
            val title = header.findViewById<TextView>(R.id.textViewTitle)
            title.text = TranslationsManager.getText(TITLE_CVV, activity)
            val information =
                dialogView.findViewById<TextView>(R.id.textViewCvvInformation)
            information.text = TranslationsManager.getText(
                MESSAGE_ABOUT_CVV, activity
            )
            val buttonApply = dialogView.findViewById<Button>(R.id.buttonApply)
            buttonApply.text = TranslationsManager.getText("button_ok", activity)
            // Dialog colors depend on the build flavor
            if (BuildConfig.FLAVOR == "odt") {
                header.setBackgroundColor(
                    ThemeManager.getInstance().getTheme().modalBackgroundColor
                )
                buttonApply.setBackgroundColor(
                    ThemeManager.getInstance().getTheme().primaryTintColor
                )
                buttonApply.setTextColor(
                    ThemeManager.getInstance().getTheme().fieldTextColor
                )
                information.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor)
                dialogView.setBackgroundColor(
                    ThemeManager.getInstance().getTheme().fieldBackgroundColor
                )
            } else if (BuildConfig.FLAVOR == "weldaza") {
                header.setBackgroundColor(
                    ThemeManager.getInstance().getTheme().navigationBarItemsColor
                )
                buttonApply.setBackgroundColor(
                    ThemeManager.getInstance().getTheme().navigationBarItemsColor
                )
                buttonApply.setTextColor(Color.parseColor("#4168cc"))
                dialogView.setBackgroundColor(Color.parseColor("#FFFFFF"))
            } else if (BuildConfig.FLAVOR == "jetpay") {
                header.setBackgroundColor(
                    ThemeManager.getInstance().getTheme().navigationBarItemsColor
                )
                buttonApply.setBackgroundColor(
                    ThemeManager.getInstance().getTheme().navigationBarItemsColor
                )
                buttonApply.setTextColor(Color.parseColor("#078038"))
                dialogView.setBackgroundColor(Color.parseColor("#FFFFFF"))
            } else if (BuildConfig.FLAVOR == "trx") {
                header.setBackgroundColor(
                    ThemeManager.getInstance().getTheme().navigationBarItemsColor
                )
                buttonApply.setBackgroundColor(
                    ThemeManager.getInstance().getTheme().navigationBarItemsColor
                )
                buttonApply.setTextColor(Color.parseColor("#821977"))
                dialogView.setBackgroundColor(Color.parseColor("#FFFFFF"))
            }
            dialogBuilder.setView(dialogView)
            val alertDialog = dialogBuilder.create()
            // The listener is attached after create so the lambda can capture the dialog that the
            // OK button dismisses.
            buttonApply.setOnClickListener { v: View? -> alertDialog.dismiss() }
            alertDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null activity makes this a no-op. The card.io extras hide its logo, skip manual entry and
     * its confirmation screen, ask it to read the expiry date as well, and tint the scan guide
     * with the theme's primary color.
     */
    fun showCardScanning(activity: Activity?) {
        if (activity == null) {
            return
        }
        val scanIntent = Intent(activity, CardIOActivity::class.java)
        scanIntent.putExtra("io.card.payment.hideLogo", true)
        scanIntent.putExtra("io.card.payment.suppressManual", true)
        scanIntent.putExtra("io.card.payment.suppressConfirmation", true)
        scanIntent.putExtra("io.card.payment.scanExpiry", true)
        scanIntent.putExtra(
            "io.card.payment.guideColor",
            ThemeManager.getInstance().getTheme().primaryTintColor
        )
        // The scan result is not returned here; it arrives in the activity's onActivityResult
        // under this request code.
        activity.startActivityForResult(scanIntent, CoreActivity.CARD_SCAN_REQUEST_CODE)
    }

    /**
     * Passing true dims the card views to half opacity and disables every input, and false
     * restores full opacity and re-enables them. core_card, imgViewBack, cardDate, cardPan,
     * cardHolder and cardCvv must be non-null or the !! throws, while keyboard, imageViewCvv,
     * switchSaveCard and imageViewCamera are skipped when null.
     */
    fun disableUI(presenter: PaymentTypeCardPresenter, disable: Boolean) {
        if (disable) {
            presenter.core_card!!.setAlpha(0.5f)
            presenter.imgViewBack!!.setAlpha(0.5f)
            presenter.cardDate!!.setAlpha(0.5f)
            presenter.core_card!!.isEnabled = false
            presenter.imgViewBack!!.isEnabled = false
            if (presenter.keyboard != null) {
                presenter.keyboard!!.setActive(false)
            }
            if (presenter.imageViewCvv != null) {
                presenter.imageViewCvv!!.setEnabled(false)
            }
            if (presenter.switchSaveCard != null) {
                presenter.switchSaveCard!!.setEnabled(false)
            }
            presenter.cardPan!!.setEnabled(false)
            presenter.cardHolder!!.setEnabled(false)
            presenter.cardDate!!.setEnabled(false)
            presenter.cardCvv!!.setEnabled(false)
            // The disabled tint of the camera icon is chosen per flavor, and a flavor not listed
            // keeps whatever tint the icon already had.
            if (BuildConfig.FLAVOR == "odt") {
                if (presenter.imageViewCamera != null) {
                    presenter.imageViewCamera!!.setColorFilter(Color.parseColor("#b2bdd2"))
                }
            } else if (BuildConfig.FLAVOR == "weldaza") {
                if (presenter.imageViewCamera != null) {
                    presenter.imageViewCamera!!.setColorFilter(
                        ThemeManager.getInstance().getTheme().actionButtonDisableBackgroundColor
                    )
                }
            } else if (BuildConfig.FLAVOR == "jetpay") {
                if (presenter.imageViewCamera != null) {
                    presenter.imageViewCamera!!.setColorFilter(Color.parseColor("#078038"))
                }
            } else if (BuildConfig.FLAVOR == "trx") {
                if (presenter.imageViewCamera != null) {
                    presenter.imageViewCamera!!.setColorFilter(Color.parseColor("#821977"))
                }
            }
        } else {
            presenter.core_card!!.alpha = 1.0f
            presenter.imgViewBack!!.alpha = 1.0f
            presenter.cardDate!!.alpha = 1.0f
            presenter.core_card!!.isEnabled = true
            presenter.imgViewBack!!.isEnabled = true
            if (presenter.keyboard != null) {
                presenter.keyboard!!.setActive(true)
            }
            if (presenter.imageViewCvv != null) {
                presenter.imageViewCvv!!.setEnabled(true)
            }
            if (presenter.switchSaveCard != null) {
                presenter.switchSaveCard!!.setEnabled(true)
            }
            presenter.cardPan!!.setEnabled(true)
            presenter.cardHolder!!.setEnabled(true)
            presenter.cardDate!!.setEnabled(true)
            presenter.cardCvv!!.setEnabled(true)
            // Re-enabling uses theme colors for every listed flavor, so the jetpay and trx icons
            // return to primaryTintColor rather than the fixed colors set when disabling.
            if (BuildConfig.FLAVOR == "odt") {
                if (presenter.imageViewCamera != null) {
                    presenter.imageViewCamera!!.setColorFilter(
                        ThemeManager.getInstance().getTheme().fieldImageTintColor
                    )
                }
            } else if (BuildConfig.FLAVOR == "weldaza" || BuildConfig.FLAVOR == "jetpay" || BuildConfig.FLAVOR == "trx") {
                if (presenter.imageViewCamera != null) {
                    presenter.imageViewCamera!!.setColorFilter(
                        ThemeManager.getInstance().getTheme().primaryTintColor
                    )
                }
            }
        }
    }

    /**
     * Writes the date view only when the month has exactly two characters and the year exactly
     * four, and otherwise leaves the view's previous text in place. For example, month "07" and
     * year "2027" make the view show "07/27".
     */
    fun updateDateField(presenter: PaymentTypeCardPresenter) {
        if (presenter.monthSelected != "" && presenter.yearSelected != ""
            && presenter.monthSelected.length == COUNT_NUMBER_MONTH && presenter.yearSelected.length == COUNT_NUMBER_YEAR
        ) {
            // Shows the year as its last two digits, e.g. MM/YY
            val twoDigitYear = presenter.yearSelected.substring(2, 4)
            val date: String = presenter.monthSelected + "/" + twoDigitYear
            presenter.cardDate!!.text = date
        }
    }

    /**
     * Copies the current text of the CVV, PAN and holder views and the save switch state into the
     * presenter. Unlike disableUI, this method needs switchSaveCard to be non-null.
     */
    fun saveCardData(presenter: PaymentTypeCardPresenter) {
        presenter.cvv = presenter.cardCvv!!.text.toString()
        presenter.pan = presenter.cardPan!!.text.toString()
        presenter.holder = presenter.cardHolder!!.text.toString()
        presenter.isSaveCard = presenter.switchSaveCard!!.isChecked()
    }

    /**
     * Presets the picker to the presenter's current month and year, so reopening it shows the last
     * choice made through displayMonthYearPickerDialogFragment.
     */
    fun createDatePickDialog(presenter: PaymentTypeCardPresenter): MonthYearPickerDialogFragment {
        return MonthYearPickerDialogFragment.getInstance(
            presenter.monthSelected,
            presenter.yearSelected,
            null
        )
    }

    fun displayMonthYearPickerDialogFragment(presenter: PaymentTypeCardPresenter) {
        val datePickerDialog = createDatePickDialog(presenter)
        // Order matters here: the values are stored first, the date view is then rewritten from
        // them, and only after that is the card helper asked to recheck validity. cardHelper must
        // be non-null when the user picks a date.
        datePickerDialog.setOnDateSetListener { year, monthOfYear ->
            presenter.monthSelected = monthOfYear
            presenter.yearSelected = year
            updateDateField(presenter)
            presenter.cardHelper!!.checkValidityForListener()
        }
        // The presenter's activity must be a FragmentActivity or the cast throws
        // ClassCastException, and the fragment is shown without a tag.
        datePickerDialog.show((presenter.activity as FragmentActivity).getSupportFragmentManager(), null)
    }
}
