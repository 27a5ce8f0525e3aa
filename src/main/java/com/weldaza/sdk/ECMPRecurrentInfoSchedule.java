package com.weldaza.sdk;

import com.nortanor.core.CoreRecurrentInfoSchedule;

/**
 * Recurrence payment schedule.
 */
public class ECMPRecurrentInfoSchedule {

    /**
     * Base part of ECMPRecurrentInfoSchedule.
     */
    private final CoreRecurrentInfoSchedule coreRecurrentInfoSchedule;

    /**
     * Constructor for manual recurrent info schedule.
     *
     * @param date     [require]	Schedule payment date in the format YYYYMMDD.
     * @param amount   [require]	Amount in minor currency units.
     */
    public ECMPRecurrentInfoSchedule(String date, long amount) {
        // This is the only state of the class. The field is final, so the object is created once
        // and never replaced.
        coreRecurrentInfoSchedule = new CoreRecurrentInfoSchedule(date, amount);
    }


    /**
     * Get date parameter.
     */
    public String getDate() {
        return coreRecurrentInfoSchedule.getDate();
    }

    /**
     * Get amount parameter.
     */
    public long getAmount() {
        return coreRecurrentInfoSchedule.getAmount();
    }

    /**
     * Set date parameter.
     *
     * @param date [require]	Schedule payment date in the format YYYYMMDD.
     */
    public void setDate(String date) {
        coreRecurrentInfoSchedule.setDate(date);
    }

    /**
     * Set amount parameter.
     *
     * @param amount [require]	Amount in minor currency units.
     */
    public void setAmount(long amount) {
        coreRecurrentInfoSchedule.setAmount(amount);
    }

    /**
     * Returns the live wrapped object, not a copy, so changes made through either reference are
     * seen by both. Protected, so it is reachable from this package and from subclasses.
     */
    protected CoreRecurrentInfoSchedule getCoreRecurrentInfoSchedule() {
        return coreRecurrentInfoSchedule;
    }

}
