package com.fenmenix.sveafordon.listeners;

import android.widget.TextView;

/**
 * An Listener interface for onOkBtnClick() method.
 * This handles the Onclick event for the AlertDialog.
 */
public interface FixBrokenTripAlertDialogListener {

    /**
     * This method is called while Ok button of AlertDialog is Clicked.
     */
    void onOkBtnClick(String strStopAddress , String strStopTime , String strDistance);

    void onCancelBtnClick();

    void onTimeChooserClick(TextView tvText);
}
