package com.fenmenix.sveafordon.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fenmenix.sveafordon.app.SweTruckApplication;

public class MessageDialog {
    /**
     * Shows a long toast, using the network-error text when strMessage is null.
     */
    public static void showAlarmAlert(Context context, String strMessage) {
        Utils.showLongToast(context, strMessage == null ? "Network error, please check your internet access" : strMessage);
    }

    /**
     * Dismisses any Utils dialog first. A null context falls back to the application context, and
     * since only an activity can show a dialog, the message is then a long toast. Always returns
     * true.
     */
    public static boolean showErrorAlert(Context context, String strMessage) {
        Utils.dismissDialog();
        if (context == null) {
            context = SweTruckApplication.getInstance().getApplicationContext();
        }
        strMessage = (strMessage == null ? "Network error, please check your internet access" : strMessage);
        if (!(context instanceof Activity)) {
            Utils.showLongToast(context, strMessage);
            return true;
        }
        new AlertDialog.Builder(context)
                .setMessage(strMessage)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .show();
        return true;
    }
}
