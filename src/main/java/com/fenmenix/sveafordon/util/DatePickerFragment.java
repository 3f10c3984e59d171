/*
 * Shows a date picker that opens on the given calendar's date, or on today when none is given, and
 * hands the picked date to the caller's listener.
 */
package com.fenmenix.sveafordon.util;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {

    private Calendar calendar;
    private DatePickerDialog.OnDateSetListener listener;

    public DatePickerFragment() {
    }

    /**
     * The calendar is only read, when the dialog is built. With the no-argument constructor both
     * fields stay null, so the picker opens on today and a picked date reaches no listener.
     */
    @SuppressLint("ValidFragment")
    public DatePickerFragment(Calendar calendar, DatePickerDialog.OnDateSetListener listener) {
        this.calendar = calendar;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int year;
        int month;
        int day;
        // Use the current date as the default date in the picker
        if (calendar == null) {
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        } else {
            // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it passes through
            // unchanged: March is 2.
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), listener, year, month, day);
    }

}
