package com.fenmenix.sveafordon.listeners;

/**
 * An Listener interface for Two Button clicks.
 * This handles the Onclick event for the AlertDialog.
 */
public interface TwoButtonAlertDialogListener {

    /**
     * This method is called while Ok button of AlertDialog is Clicked.
     */
    void onOkBtnClick();

    /**
     * This method is called while Cancel button of AlertDialog is Clicked.
     */
    void onCancelBtnClick();

}
