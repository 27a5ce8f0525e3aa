/*
 * Holds one date and amount pair of a recurring schedule, which Gson maps by the keys below and
 * Android's Parcel carries between components. writeToParcel writes the date string and then the
 * amount long, the Parcel constructor reads them back in that order, and CREATOR rebuilds
 * instances through that constructor.
 */
package com.nortanor.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One scheduled recurring payment, sent inside recurring.schedule[] as {"date", "amount"}.
 */
public class CoreRecurrentInfoSchedule implements Parcelable {
    /**
     * Shared by the SerializedName annotations, so each JSON key is spelled only once.
     */
    private static final String DATE = "date";
    private static final String AMOUNT = "amount";

    /**
     * Payment date in the format YYYYMMDD.
     */
    @SerializedName(DATE)
    private String date;

    /**
     * Amount in minor currency units.
     */
    @SerializedName(AMOUNT)
    private long amount;

    public CoreRecurrentInfoSchedule(String date, long amount) {
        this.date = date;
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public long getAmount() {
        return amount;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null date is written and read back as null.
        dest.writeString(this.date);
        dest.writeLong(this.amount);
    }

    /**
     * Field order must mirror writeToParcel.
     */
    protected CoreRecurrentInfoSchedule(Parcel in) {
        this.date = in.readString();
        this.amount = in.readLong();
    }

    public static final Creator<CoreRecurrentInfoSchedule> CREATOR = new Creator<CoreRecurrentInfoSchedule>() {
        @Override
        public CoreRecurrentInfoSchedule createFromParcel(Parcel in) {
            return new CoreRecurrentInfoSchedule(in);
        }

        @Override
        public CoreRecurrentInfoSchedule[] newArray(int size) {
            return new CoreRecurrentInfoSchedule[size];
        }
    };
}
