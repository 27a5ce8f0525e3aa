/*
 * Builds and holds the list of label/value rows shown in the payment information dialog.
 * PaymentInformation.init maps a CorePaymentInfo into translated rows and replaces the shared
 * instance. The instance setter is private, so only init can change it. Readers such as
 * CoreUtils.showPaymentInfo read instance afterwards, so it stays null until init has run once.
 */
package com.nortanor.core.components

import android.content.Context
import com.nortanor.core.CorePaymentInfo
import com.nortanor.core.components.tranlsation.TranslationsManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Container class for payment related information.
 */
class PaymentInformation private constructor(val items: List<PaymentInformationItem>?) {

    /**
     * Yields an object with null items, unlike init, which always passes a list, possibly an empty
     * one.
     */
    private constructor() : this(null)

    companion object {
        private const val TITLE_PAYMENT_INFO_AMOUNT = "title_payment_information_amount"
        private const val TITLE_PAYMENT_ID = "title_payment_id"
        private const val TITLE_PAYMENT_DATE = "title_payment_date"
        private const val PAYMENT_INFORMATION_DESCRIPTION =
            "title_payment_information_description"
        private const val PAYMENT_INFORMATION_TITLE = "title_payment_information_screen"

        @JvmStatic
        var instance: PaymentInformation? = null
            private set

        @JvmStatic
        fun init(paymentData: CorePaymentInfo?, context: Context) {
            instance = PaymentInformation(
                mapPaymentDataToPaymentInformationItem( paymentData, context)
            )
        }

        private fun mapPaymentDataToPaymentInformationItem(
            paymentData: CorePaymentInfo?,
            context: Context
        ): List<PaymentInformationItem> {
            // Rows are added in the order amount, payment ID, date, description; with null
            // paymentData the list stays empty rather than null.
            val paymentInformationItem = mutableListOf<PaymentInformationItem>()

            // The amount row joins the formatted minor units and the currency: paymentAmount 1999
            // with currency "EUR" reads "19.99 EUR".
            paymentData?.let { data ->
                //Amount
                paymentInformationItem.add(
                    PaymentInformationItem(
                        TranslationsManager.getText(TITLE_PAYMENT_INFO_AMOUNT, context),
                        "${CoreUtils.getFormattedAmount(data.paymentAmount)} ${data.paymentCurrency}"
                    )
                )
                //Payment ID
                data.paymentId?.let {
                    // A null ID and an empty ID both produce no row.
                    if (it.isNotEmpty()) {
                        paymentInformationItem.add(
                            PaymentInformationItem(
                                TranslationsManager.getText(TITLE_PAYMENT_ID, context),
                                it
                            )
                        )
                    }
                }
                //Payment Date
                val dateFrmtPaymentPage = "dd.MM.yyyy"
                val sdfSelectedDate = SimpleDateFormat(
                    dateFrmtPaymentPage, Locale.US
                )
                // The date is the device's current date when init runs, not a value from
                // paymentData, formatted as day.month.year with Locale.US.
                val paymentDate = sdfSelectedDate.format(Calendar.getInstance().time)

                if (paymentDate.isNotEmpty()) {
                    paymentInformationItem.add(
                        PaymentInformationItem(
                            TranslationsManager.getText(TITLE_PAYMENT_DATE, context),
                            paymentDate
                        )
                    )
                }
                //Payment Description
                data.paymentDescription?.let {
                    // As with the ID, the description row is skipped when the description is null
                    // or empty.
                    if (it.isNotEmpty()) {
                        paymentInformationItem.add(
                            PaymentInformationItem(
                                TranslationsManager.getText(
                                    PAYMENT_INFORMATION_DESCRIPTION,
                                    context
                                ),
                                it
                            )
                        )
                    }
                }
            }
            return paymentInformationItem
        }
    }

}
