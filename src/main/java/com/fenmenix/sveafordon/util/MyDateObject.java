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
        // If either date is null the two compare as equal, so sorting gives null-dated items no
        // defined place.
        return (getDateTime() != null && o.getDateTime() != null) ? getDateTime().compareTo(o.getDateTime()) : 0;
    }
}
