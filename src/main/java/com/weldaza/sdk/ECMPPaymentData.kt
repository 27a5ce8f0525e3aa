/*
 * Wraps one optional payment so it can travel as a Parcelable, with the nested payment written and
 * read as a Parcelable of its own.
 */
package com.weldaza.sdk

import android.os.Parcel
import android.os.Parcelable

/**
 * Данные платежа
 *
 */
data class ECMPPaymentData(
        val payment: ECMPPayment?
): Parcelable {

    /**
     * The payment class's loader is passed so the nested object can be recreated, and a payment
     * written as null is read back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(ECMPPayment::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(payment, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ECMPPaymentData> {
        override fun createFromParcel(parcel: Parcel): ECMPPaymentData {
            return ECMPPaymentData(parcel)
        }

        override fun newArray(size: Int): Array<ECMPPaymentData?> {
            return arrayOfNulls(size)
        }
    }
}
