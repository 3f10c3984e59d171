/*
 * Builds and shows custom dialogs that all inflate the same two-button layout under the
 * CustomDialog style. There are three kinds: a plain message dialog, a trip-categorization dialog
 * with purpose and driver fields, and a broken-trip dialog with stop address, stop time and
 * distance fields. Each call creates a new Dialog, fills its views and wires both buttons to the
 * caller's listener. The input dialogs validate on Save and show a short toast for the first
 * missing value. Only when all values are present do they dismiss the dialog and pass the trimmed
 * text on.
 */
package com.fenmenix.sveafordon.util;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmenix.sveafordon.R;
import com.fenmenix.sveafordon.listeners.BusinessCatAlertDialogListener;
import com.fenmenix.sveafordon.listeners.FixBrokenTripAlertDialogListener;
import com.fenmenix.sveafordon.listeners.TwoButtonAlertDialogListener;

public class AppDialogHelper {

    /**
     * Shows a new dialog with a title, a message and OK and Cancel buttons. Pass -1 as colorOkBtn
     * to keep the layout's OK color, or a color resource ID to recolor the button.
     */
    public static void showAlertDialog(final Context mContext, String title, String msg,
                                       String cancelBtnText, String okBtnText, int colorOkBtn, boolean hideCancelBtn,
                                       final TwoButtonAlertDialogListener twoButtonAlertDialogListener) {
        final Dialog mDialog = new Dialog(mContext, R.style.CustomDialog);
        // The no-title feature must be requested before setContentView, or Android throws; every
        // method here keeps that order.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside does not close the dialog. The back key still can, and then neither
        // listener method runs, because no cancel listener is set.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(R.layout.dialog_with_two_button);

        TextView lblTitle = mDialog.findViewById(R.id.dialog_txt_title);
        TextView lblMsg = mDialog.findViewById(R.id.dialog_txt_desc);
        Button btnCancel = mDialog.findViewById(R.id.dialog_btn_cancel);
        Button btnOk = mDialog.findViewById(R.id.dialog_btn_ok);
        View viewBtnDivider = mDialog.findViewById(R.id.viewBtnDivider);

        lblTitle.setText(title);
        lblMsg.setText(msg);
        btnCancel.setText(cancelBtnText);
        btnOk.setText(okBtnText);

        // Hiding the cancel button also hides the divider beside it, so a single OK button shows
        // with no stray line.
        if (hideCancelBtn) {
            btnCancel.setVisibility(View.GONE);
            viewBtnDivider.setVisibility(View.GONE);
        }

        // -1 keeps the OK text color from the layout. Any other value goes to
        // ContextCompat.getColor as a color resource ID, which throws if no such resource exists.
        if (colorOkBtn != -1)
            btnOk.setTextColor(ContextCompat.getColor(mContext, colorOkBtn));

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button dismisses the dialog before calling the listener, so the listener
                // runs with the dialog already closed and may open another.
                mDialog.dismiss();
                twoButtonAlertDialogListener.onCancelBtnClick();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                twoButtonAlertDialogListener.onOkBtnClick();
            }
        });

        mDialog.show();
    }

    /**
     * Asks for a trip purpose and a driver before a trip is categorized. It reuses the two-button
     * layout with its input fields shown and the driver field prefilled.
     */
    public static void showBusinessCategorizationDialog(final Context mContext, String driver, final BusinessCatAlertDialogListener listener) {
        final Dialog mDialog = new Dialog(mContext, R.style.CustomDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(R.layout.dialog_with_two_button);

        TextView lblTitle = mDialog.findViewById(R.id.dialog_txt_title);
        TextView lblMsg = mDialog.findViewById(R.id.dialog_txt_desc);
        EditText edtPurpose = mDialog.findViewById(R.id.edtPurpose);
        EditText edtDriver = mDialog.findViewById(R.id.edtDriver);
        Button btnCancel = mDialog.findViewById(R.id.dialog_btn_cancel);
        Button btnOk = mDialog.findViewById(R.id.dialog_btn_ok);
        LinearLayout layoutInputFields = mDialog.findViewById(R.id.layoutInputFields);
        View viewBtnDivider = mDialog.findViewById(R.id.viewBtnDivider);

        lblTitle.setText(mContext.getResources().getString(R.string.trip_details_required));
        lblMsg.setText(mContext.getResources().getString(R.string.fill_fields_to_categorize_trip));
        btnCancel.setText(mContext.getResources().getString(R.string.s_cancel));
        btnOk.setText(mContext.getResources().getString(R.string.s_save));

        layoutInputFields.setVisibility(View.VISIBLE);
        // The prefilled driver can be edited; only the values read back on Save reach the
        // listener.
        edtDriver.setText(driver);
        edtPurpose.setHint(mContext.getResources().getString(R.string.purpose));

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                listener.onCancelBtnClick();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are trimmed, so input of only spaces counts as empty.
                String purpose = edtPurpose.getText().toString().trim();
                String driver = edtDriver.getText().toString().trim();

                // The checks run in order and stop at the first failure. With both fields blank,
                // only the purpose error shows, and the dialog stays open until both are filled.
                if (purpose.isEmpty())
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.val_error_purpose), Toast.LENGTH_SHORT).show();
                else if (driver.isEmpty())
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.val_error_driver), Toast.LENGTH_SHORT).show();
                else {
                    mDialog.dismiss();
                    listener.onOkBtnClick(purpose, driver);
                }
            }
        });

        mDialog.show();
    }

    /**
     * Asks for the stop address, stop time and trip distance of a broken trip. The purpose and
     * driver section of the layout is hidden and the fix-trip section is shown.
     */
    public static void showFixBrokenTripDialog(final Context mContext, final FixBrokenTripAlertDialogListener listener) {
        final Dialog mDialog = new Dialog(mContext, R.style.CustomDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(R.layout.dialog_with_two_button);

        TextView lblTitle = mDialog.findViewById(R.id.dialog_txt_title);
        TextView lblMsg = mDialog.findViewById(R.id.dialog_txt_desc);
        TextView lblStopTime = mDialog.findViewById(R.id.txtStopTime);
        EditText edtPurpose = mDialog.findViewById(R.id.edtPurpose);
        EditText edtDriver = mDialog.findViewById(R.id.edtDriver);
        EditText edtStopAddress = mDialog.findViewById(R.id.edtStopAddress);
        EditText edtDistanceTrip = mDialog.findViewById(R.id.edtDistanceTrip);
        ImageView imgStopTimePicker = mDialog.findViewById(R.id.imgStopTimePicker);
        Button btnCancel = mDialog.findViewById(R.id.dialog_btn_cancel);
        Button btnOk = mDialog.findViewById(R.id.dialog_btn_ok);
        LinearLayout layoutInputFields = mDialog.findViewById(R.id.layoutInputFields);
        LinearLayout layoutFixTripInputFields = mDialog.findViewById(R.id.layoutFixTripInputFields);
        View viewBtnDivider = mDialog.findViewById(R.id.viewBtnDivider);

        lblTitle.setText(mContext.getResources().getString(R.string.trip_details_required));
        lblMsg.setText(mContext.getResources().getString(R.string.fill_fields_to_manage_trip));
        btnCancel.setText(mContext.getResources().getString(R.string.s_cancel));
        btnOk.setText(mContext.getResources().getString(R.string.s_save));

        layoutInputFields.setVisibility(View.GONE);
        layoutFixTripInputFields.setVisibility(View.VISIBLE);

        edtPurpose.setHint(mContext.getResources().getString(R.string.purpose));

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                listener.onCancelBtnClick();
            }
        });

        // The icon hands the stop-time label to the listener, and the dialog itself picks no time.
        // Save later reads whatever text the label then holds.
        imgStopTimePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTimeChooserClick(lblStopTime);
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String stopAddress = edtStopAddress.getText().toString().trim();
                String stopTime = lblStopTime.getText().toString().trim();
                String distance = edtDistanceTrip.getText().toString().trim();

                // The checks run in order, address, then time, then distance, and only the first
                // failure shows a toast. A stop-time label whose text still equals
                // R.string.stop_time, ignoring case, counts as no time chosen.
                if (stopAddress.isEmpty())
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.val_error_stop_address), Toast.LENGTH_SHORT).show();
                else if (stopTime.equalsIgnoreCase(mContext.getResources().getString(R.string.stop_time)))
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.val_error_stop_time), Toast.LENGTH_SHORT).show();
                else if (distance.isEmpty())
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.val_error_distance), Toast.LENGTH_SHORT).show();
                else {
                    mDialog.dismiss();
                    // All three values reach the listener as trimmed strings. The distance is not
                    // parsed here, so any non-empty text passes.
                    listener.onOkBtnClick(stopAddress, stopTime, distance);
                }
            }
        });

        mDialog.show();
    }

}
