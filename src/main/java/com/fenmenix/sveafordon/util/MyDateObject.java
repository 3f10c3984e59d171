/*
 * Wraps one Date so that objects can be sorted by it; compareTo orders null dates before all
 * others.
 */
package com.fenmenix.sveafordon.util;

import java.util.Date;

public class MyDateObject implements Comparable<MyDateObject> {

    private Date dateTime;

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date datetime) {
        this.dateTime = datetime;
    }

    @Override
    public int compareTo(MyDateObject o) {
        // Null dates sort first, so every pair has one consistent order.
        if (getDateTime() == null || o.getDateTime() == null)
            return getDateTime() == null ? (o.getDateTime() == null ? 0 : -1) : 1;
        // When both dates are set, Date.compareTo orders them by millisecond time, so equal
        // instants give 0.
        return getDateTime().compareTo(o.getDateTime());
    }
}
