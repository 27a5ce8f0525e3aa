/*
 * Describes a recurring-payment registration. A public constructor marks it as registering and may
 * stamp the current time and date. It can be carried through an Android Parcel, and getJSONObject
 * turns it into a Gson tree with unset or meaningless keys stripped. The key-name constants are
 * shared by the @SerializedName annotations and by getJSONObject's removals. The schedule array
 * starts empty rather than null, which getJSONObject depends on when it reads its length.
 */
package com.nortanor.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class  CoreRecurrentInfo implements Parcelable {
    /**
     * Each constant must match both its annotation and the matching jObj.remove call; otherwise a
     * removal would miss its key.
     */
    private static final String REGISTER = "register";
    private static final String TYPE = "type";
    private static final String EXPIRY_DAY = "expiry_day";
    private static final String EXPIRY_MONTH = "expiry_month";
    private static final String EXPIRY_YEAR = "expiry_year";
    private static final String PERIOD = "period";
    private static final String TIME = "time";
    private static final String START_DATE = "start_date";
    private static final String SCHEDULED_PAYMENT_ID = "scheduled_payment_id";
    private static final String AMOUNT = "amount";
    private static final String SCHEDULE = "schedule";

    /**
     * Both public constructors set this to true. Only a parcel can carry false.
     */
    @SerializedName(REGISTER)
    private boolean register;

    @SerializedName(TYPE)
    private String type;

    @SerializedName(EXPIRY_DAY)
    private String expiryDay;

    @SerializedName(EXPIRY_MONTH)
    private String expiryMonth;

    @SerializedName(EXPIRY_YEAR)
    private String expiryYear;

    @SerializedName(PERIOD)
    private String period;

    @SerializedName(TIME)
    private String time;

    @SerializedName(START_DATE)
    private String startDate;

    @SerializedName(SCHEDULED_PAYMENT_ID)
    private String scheduledPaymentID;

    /**
     * Defaults to 0, and getJSONObject drops it whenever it is 0 or negative.
     */
    @SerializedName(AMOUNT)
    private long amount;

    /**
     * Starts as an empty array. Passing null to setSchedule makes getJSONObject throw when it
     * reads the length.
     */
    @SerializedName(SCHEDULE)
    private CoreRecurrentInfoSchedule[] schedule;

    public CoreRecurrentInfo(String type,
                             String expiryDay,
                             String expiryMonth,
                             String expiryYear,
                             String period,
                             String time,
                             String startDate,
                             String scheduledPaymentID
                             ) {

        this.register=true;
        this.type=type;
        this.expiryDay=expiryDay;
        this.expiryMonth=expiryMonth;
        this.expiryYear=expiryYear;
        this.period=period;
        this.time=time;
        this.startDate=startDate;
        this.scheduledPaymentID=scheduledPaymentID;
        this.schedule=new CoreRecurrentInfoSchedule[] {};

        // Missing time and start date default to now once the full schedule is given
        if (this.type != null && this.expiryDay != null && this.expiryMonth != null && this.expiryYear != null
                && this.period != null) {
            // An empty string is replaced as well as null.
            if (this.time == null || this.time.isEmpty()) {
                // Formats the current time as hours:minutes:seconds, for example "14:05:09".
                // Locale.UK fixes the digits and separators regardless of the device locale.
                SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.UK);
                this.time = timeFormatter.format(Calendar.getInstance().getTime());
            }
            if (this.startDate == null || this.startDate.isEmpty()) {
                // Formats the current date as day-month-year with dashes, using the same fixed
                // locale.
                SimpleDateFormat startDateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.UK);
                this.startDate = startDateFormatter.format(Calendar.getInstance().getTime());
            }
        }
    }
    /**
     * Leaves every schedule field null, so no time or date is stamped. The JSON then carries only
     * register and type.
     */
    public CoreRecurrentInfo(String type) {
        this(type, null, null, null, null, null, null, null);
    }
    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setSchedule(CoreRecurrentInfoSchedule[] schedule) {
        this.schedule = schedule;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as an int and read back as true only when it equals 1.
        dest.writeInt(this.register ? 1 : 0);
        dest.writeString(this.type);
        dest.writeString(this.expiryDay);
        dest.writeString(this.expiryMonth);
        dest.writeString(this.expiryYear);
        dest.writeString(this.period);
        dest.writeString(this.time);
        dest.writeString(this.startDate);
        dest.writeString(this.scheduledPaymentID);
        dest.writeLong(this.amount);
        dest.writeTypedArray(this.schedule, flags);
    }

    /**
     * Reads the values in the same order writeToParcel writes them; the schedule array is rebuilt
     * through CoreRecurrentInfoSchedule.CREATOR.
     */
    protected CoreRecurrentInfo(Parcel in) {
        this.register = in.readInt() == 1;
        this.type = in.readString();
        this.expiryDay = in.readString();
        this.expiryMonth = in.readString();
        this.expiryYear = in.readString();
        this.period = in.readString();
        this.time = in.readString();
        this.startDate = in.readString();
        this.scheduledPaymentID = in.readString();
        this.amount = in.readLong();
        this.schedule = in.createTypedArray(CoreRecurrentInfoSchedule.CREATOR);
    }

    public static final Creator<CoreRecurrentInfo> CREATOR = new Creator<CoreRecurrentInfo>() {
        @Override
        public CoreRecurrentInfo createFromParcel(Parcel in) {
            return new CoreRecurrentInfo(in);
        }

        @Override
        public CoreRecurrentInfo[] newArray(int size) {
            return new CoreRecurrentInfo[size];
        }
    };
    /**
     * Serialises every field with a fresh Gson, then removes keys whose values should not be sent.
     */
    public static JsonObject getJSONObject(CoreRecurrentInfo src) {
        Gson gson = new Gson();
        JsonObject jObj = (JsonObject)gson.toJsonTree(src);
        // Example: with amount 0 the key is dropped, so the request has no amount rather than an
        // amount of zero.
        if (src.amount <= 0) {
            jObj.remove(AMOUNT);
        }
        // An empty schedule is dropped instead of being sent as [].
        if (src.schedule.length == 0){
            jObj.remove(SCHEDULE);
        }
        // The three expiry parts are kept or dropped together. With day "15", month "06" and year
        // null, Gson would still write day and month, but all three are removed here.
        if (src.expiryDay == null || src.expiryMonth == null || src.expiryYear == null) {
            jObj.remove(EXPIRY_DAY);
            jObj.remove(EXPIRY_MONTH);
            jObj.remove(EXPIRY_YEAR);
        }
        if (src.period == null) {
            jObj.remove(PERIOD);
        }
        // Stays null only when the full schedule was not given to the constructor, because
        // otherwise the current time was filled in.
        if (src.time == null) {
            jObj.remove(TIME);
        }
        if (src.startDate == null) {
            jObj.remove(START_DATE);
        }
        if (src.scheduledPaymentID == null) {
            jObj.remove(SCHEDULED_PAYMENT_ID);
        }

        return jObj;
    }
}
