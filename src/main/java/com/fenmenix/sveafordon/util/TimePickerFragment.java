package com.fenmenix.sveafordon.util;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment {

    private final Calendar calendar;
    private final TimePickerDialog.OnTimeSetListener listener;
    private String strTitle;


    public TimePickerFragment(Calendar calendar, TimePickerDialog.OnTimeSetListener listener) {
        this.calendar = calendar;
        this.listener = listener;
    }

    /** The system re-creates a shown picker with this constructor; its listener is gone. */
    public TimePickerFragment() {
        this(null, null);
    }

    /** A re-created picker has no listener to hand a time to, so it closes at once. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    /**
     * Opens at the calendar's time, or at the current time when calendar is null, in the 12-hour
     * AM/PM layout because is24HourView is false.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int hour;
        int minute;
        if (calendar == null) {
            final Calendar c = Calendar.getInstance();
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
        } else {
            // HOUR_OF_DAY runs 0 to 23, which matches the hour TimePickerDialog takes even in
            // 12-hour mode.
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }
        // Create a new instance of TimePickerDialog and return it; the title goes on it here,
        // because the fragment has no dialog before this returns.
        TimePickerDialog dialog = new TimePickerDialog(getActivity(), listener, hour, minute,
                false);
        if (strTitle != null) {
            dialog.setTitle(strTitle);
        }
        return dialog;

    }

    /**
     * The title is only read in onCreateDialog, so set it before the dialog is created.
     */
    public void setTitle(String title) {
        this.strTitle = title;
    }
}
