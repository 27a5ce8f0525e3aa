/*
 * Holds payment details as nullable strings and makes them Parcelable so they can pass through
 * Android Parcels. The parcel constructor and writeToParcel must handle the seven fields in the
 * same order.
 */
package com.weldaza.sdk

import android.os.Parcel
import android.os.Parcelable

/**
 * Информация о платеже
 *
 */
data class ECMPPayment(
        val status: String?,
        val type: String?,
        val id: String?,
        val date: String?,
        val method: String?,
        val sum: String?,
        val currency: String?
): Parcelable {

    /**
     * Reads the fields in declaration order, and any value written as null comes back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    ) {
    }

    /**
     * The order here must match the reading constructor, or values would land in the wrong
     * properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        parcel.writeString(type)
        parcel.writeString(id)
        parcel.writeString(date)
        parcel.writeString(method)
        parcel.writeString(sum)
        parcel.writeString(currency)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ECMPPayment> {
        override fun createFromParcel(parcel: Parcel): ECMPPayment {
            return ECMPPayment(parcel)
        }

        override fun newArray(size: Int): Array<ECMPPayment?> {
            return arrayOfNulls(size)
        }
    }
}
