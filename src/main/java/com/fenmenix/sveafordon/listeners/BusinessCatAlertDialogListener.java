package com.fenmenix.sveafordon.listeners;

/**
 * An Listener interface for onOkBtnClick().
 * This handles the Onclick event for the AlertDialog.
 */
public interface BusinessCatAlertDialogListener {

    /**
     * This method is called while Ok button of AlertDialog is Clicked.
     */
    void onOkBtnClick(String strPurpose , String strDriver);
    void onCancelBtnClick();
}
