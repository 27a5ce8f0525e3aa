package com.weldaza.sdk;

import com.google.gson.JsonObject;
import com.nortanor.core.CoreRecurrentInfo;
import com.nortanor.core.CoreRecurrentInfoSchedule;

/**
 * Recurrent payment information.
 */
public class ECMPRecurrentInfo {

    /**
     * Base part of ECMPRecurrentInfo.
     */
    CoreRecurrentInfo coreRecurrentInfo;

    /**
     * Recurrence payment schedule.
     */
    private ECMPRecurrentInfoSchedule[] schedule;

    /**
     * Constructor for auto recurrent info.
     *
     * @param type               Type of the recurrent payment.
     * @param expiryDay          Expiry day.
     * @param expiryMonth        Expiry month.
     * @param expiryYear         Expiry year.
     * @param period             Interval of payments.
     * @param time               Time of payments.
     * @param startDate          Start date.
     * @param scheduledPaymentID Scheduled payment identifier.
     */
    public ECMPRecurrentInfo(String type, String expiryDay, String expiryMonth, String expiryYear,
                             String period, String time,
                             String startDate, String scheduledPaymentID) {
        // All eight values are passed to the core object as given; no parsing or checks happen
        // here.
        coreRecurrentInfo = new CoreRecurrentInfo(type, expiryDay, expiryMonth, expiryYear, period, time, startDate, scheduledPaymentID);
        // Both constructors set schedule to a zero-length array, so the field is never null after
        // construction.
        this.schedule = new ECMPRecurrentInfoSchedule[0];
    }

    /**
     * Constructor for manual recurrent info.
     *
     * @param type         Type of the recurrent payment.
     */
    public ECMPRecurrentInfo(String type) {
        coreRecurrentInfo = new CoreRecurrentInfo(type);
        this.schedule = new ECMPRecurrentInfoSchedule[0];
    }

    /**
     * Set amount parameter.
     *
     * @param amount [optional]	Amount in minor currency units.
     */
    public void setAmount(long amount) {
        coreRecurrentInfo.setAmount(amount);
    }

    /**
     * Set Schedule parameter.
     *
     * @param ecmpRecurrentInfoSchedules [optional]	Recurrence payment schedule.
     */
    public void setSchedule(ECMPRecurrentInfoSchedule[] ecmpRecurrentInfoSchedules) {
        // The array is rebuilt element by element. A null array or a null element throws
        // NullPointerException, and an empty array passes an empty schedule on.
        CoreRecurrentInfoSchedule coreRecurrentInfoSchedule[] = new CoreRecurrentInfoSchedule[ecmpRecurrentInfoSchedules.length];
        for (int i = 0; i < ecmpRecurrentInfoSchedules.length; i++) {
            // Core schedule objects are passed by reference, so later setDate or setAmount calls
            // on an ECMPRecurrentInfoSchedule change what this recurrent info holds.
            coreRecurrentInfoSchedule[i] = ecmpRecurrentInfoSchedules[i].getCoreRecurrentInfoSchedule();
        }
        coreRecurrentInfo.setSchedule(coreRecurrentInfoSchedule);
    }

    /**
     * Returns JsonObject for the recurrent information.
     *
     * @param src ECMPRecurrentInfo instance
     */
    public static JsonObject getJSONObject(ECMPRecurrentInfo src) {
        // A null src throws NullPointerException here.
        return CoreRecurrentInfo.getJSONObject(src.coreRecurrentInfo);
    }

}
