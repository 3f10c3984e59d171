/*
 * Collects an e-mail address, an optional date range, a trip type and a set of vehicles, and sends
 * them as a driving-log export request. On creation the screen binds its views and fetches the
 * device list. That list fills the vehicle-name array and a parallel checked-state array, and both
 * the vehicle picker dialog and the all-vehicles switch rebuild selectedVehicleList from them. The
 * export button validates the input, fills a DlExportRequest and posts it, and closes the screen
 * when the server reports success. Tab clicks set the trip type string, which starts as "all".
 */
package com.fenmenix.sveafordon.activity.dashboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kyleduo.switchbutton.SwitchButton;
import com.fenmenix.sveafordon.R;
import com.fenmenix.sveafordon.api.ApiHelper;
import com.fenmenix.sveafordon.api.response.DeviceListResponse;
import com.fenmenix.sveafordon.api.response.DlExportRequest;
import com.fenmenix.sveafordon.api.response.DlExportResponse;
import com.fenmenix.sveafordon.constant.Constant;
import com.fenmenix.sveafordon.util.MessageDialog;
import com.fenmenix.sveafordon.util.NetworkState;
import com.fenmenix.sveafordon.util.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ExportDrivingLogsActivity extends AppCompatActivity implements View.OnClickListener {


    private Context mContext;
    private TextView lblTitle, lblInfoBubble, lblDateFrom, lblDateTo, lblTabAllTrips, lblTabBusinessTrips, lblTabPrivateTrips;
    private EditText edtExportEmail;
    private Button btnExportLog;
    private ImageView imgBack, imgDateFromPicker, imgDateToPicker, imgSelectVehiclePicker, imgClearEmail;
    private SwitchButton switchAllVehicles;
    /**
     * Device names in response order; this stays null until getDevicesApiCall succeeds, so code
     * that reads it before then must handle null.
     */
    private String[] arrVehicle;
    /**
     * Parallel to arrVehicle: index i holds the checked state of arrVehicle[i]. The multi-choice
     * dialog writes ticks straight into this array, so they are still there when the dialog is
     * reopened.
     */
    private boolean[] arrCheckedVehicles;
    /**
     * Sent as the request's type; "all" matches the tab shown as selected by default, and the
     * other two tabs replace it with the Constant trip values.
     */
    private String strTripType = "all";
    final private ApiHelper apiHelper = new ApiHelper(this);
    /**
     * Devices sent with the export. The switch and the dialog's OK button each clear and refill
     * it, so whichever ran last decides the selection, and the request holds this same list
     * object.
     */
    private List<String> selectedVehicleList = new ArrayList<>();
    /**
     * Built anew on each export click that passes validation, then read by dlExportApiCall.
     */
    private DlExportRequest exportRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_driving_logs);

        mContext = this;
        initUI();

        setToolBarTitle();

        // The picker only has names to show after this call has succeeded.
        getDevicesApiCall();
    }

    /* User define methods*/
    private void initUI() {
        lblTitle = (TextView) findViewById(R.id.lblTitle);
        lblInfoBubble = (TextView) findViewById(R.id.lblInfoBubble);
        lblDateFrom = (TextView) findViewById(R.id.txtDateFrom);
        lblDateTo = (TextView) findViewById(R.id.txtDateTo);
        lblTabAllTrips = (TextView) findViewById(R.id.lblTabUnmanagedTrips);
        lblTabBusinessTrips = (TextView) findViewById(R.id.lblTabBusinessTrips);
        lblTabPrivateTrips = (TextView) findViewById(R.id.lblTabPrivateTrips);
        edtExportEmail = (EditText) findViewById(R.id.edtExportEmail);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgClearEmail = (ImageView) findViewById(R.id.imgClearEmail);
        imgSelectVehiclePicker = (ImageView) findViewById(R.id.imgSelectVehicle);
        imgDateFromPicker = (ImageView) findViewById(R.id.imgStartDatePicker);
        imgDateToPicker = (ImageView) findViewById(R.id.imgEndDatePicker);
        btnExportLog = (Button) findViewById(R.id.btnExportDrivingLogs);
        switchAllVehicles = (SwitchButton) findViewById(R.id.switchAllVehicles);

        lblInfoBubble.setText(mContext.getString(R.string.fill_fields_to_export_data));
        lblTabAllTrips.setText(mContext.getString(R.string.all_trips));

        // Every clickable view reports to this activity, and onClick dispatches on the view id.
        imgBack.setOnClickListener(this);
        btnExportLog.setOnClickListener(this);
        imgSelectVehiclePicker.setOnClickListener(this);
        imgDateFromPicker.setOnClickListener(this);
        imgDateToPicker.setOnClickListener(this);
        lblTabAllTrips.setOnClickListener(this);
        lblTabBusinessTrips.setOnClickListener(this);
        lblTabPrivateTrips.setOnClickListener(this);
        switchAllVehicles.setOnClickListener(this);
        imgClearEmail.setOnClickListener(this);
    }

    private void setToolBarTitle() {
        lblTitle.setText(getResources().getString(R.string.export_driving_logs));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgClearEmail:
                edtExportEmail.getText().clear();
                break;

            case R.id.switchAllVehicles:
                onAllVehicleSwitchClick();
                break;

            case R.id.imgSelectVehicle:
                showSelectVehicleDialog();
                break;

            case R.id.imgStartDatePicker:
                showDatePickerDialog(lblDateFrom);
                break;

            case R.id.imgEndDatePicker:
                showDatePickerDialog(lblDateTo);
                break;

            case R.id.btnExportDrivingLogs:
                onExportBtnClick();
                break;

            case R.id.imgBack:
                onBackPressed();
                break;

            // The first tab's id is lblTabUnmanagedTrips, but it is labelled all trips and maps to
            // position 1 and type "all".
            case R.id.lblTabUnmanagedTrips:
                selectTab(1);
                strTripType = "all";
                break;

            case R.id.lblTabBusinessTrips:
                selectTab(2);
                strTripType = Constant.BUSINESS_TRIP;
                break;

            case R.id.lblTabPrivateTrips:
                selectTab(3);
                strTripType = Constant.PRIVATE_TRIP;
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Exactly one tab gets its selected background (left, middle or right) and the other two get
     * deselected ones; any position other than 1 or 2 selects the right-hand private tab.
     */
    private void selectTab(int position) {

        if (position == 1) {
            setDrawableToTextView(lblTabAllTrips, R.drawable.log_left_tab_sel);
            setDrawableToTextView(lblTabBusinessTrips, R.drawable.log_mid_tab_de_sel);
            setDrawableToTextView(lblTabPrivateTrips, R.drawable.log_right_tab_de_sel);
        } else if (position == 2) {
            setDrawableToTextView(lblTabAllTrips, R.drawable.log_left_tab_de_sel);
            setDrawableToTextView(lblTabBusinessTrips, R.drawable.log_mid_tab_sel);
            setDrawableToTextView(lblTabPrivateTrips, R.drawable.log_right_tab_de_sel);
        } else {
            setDrawableToTextView(lblTabAllTrips, R.drawable.log_left_tab_de_sel);
            setDrawableToTextView(lblTabBusinessTrips, R.drawable.log_mid_tab_de_sel);
            setDrawableToTextView(lblTabPrivateTrips, R.drawable.log_right_tab_sel);
        }
    }

    private void setDrawableToTextView(TextView view, int drawable) {
        view.setBackground(ContextCompat.getDrawable(mContext, drawable));
    }

    /**
     * Clearing first means that switching off empties the selection, while switching on selects
     * every loaded vehicle.
     */
    private void onAllVehicleSwitchClick() {
        selectedVehicleList.clear();
        // arrCheckedVehicles is left as it was, so pressing OK in the dialog later replaces this
        // selection with only the ticked vehicles.
        if (switchAllVehicles.isChecked()) {
            Toast.makeText(this, "checked", Toast.LENGTH_SHORT).show();
            // the device list may not have been loaded yet
            if (arrVehicle != null) {
                Collections.addAll(selectedVehicleList, arrVehicle);
            }
        }
    }

    /**
     * Reads the three inputs. A date label that still shows its placeholder string counts as no
     * date and is sent as an empty string.
     */
    private void onExportBtnClick() {
        String strEmail = edtExportEmail.getText().toString().trim();
        String startdate = lblDateFrom.getText().toString().trim();
        String enddate = lblDateTo.getText().toString().trim();

        // For example, if the label still reads the date_from text, startdate becomes "".
        if (startdate.equalsIgnoreCase(getResources().getString(R.string.date_from)))
            startdate = "";
        if (enddate.equalsIgnoreCase(getResources().getString(R.string.date_to)))
            enddate = "";

        // Checks run in order: e-mail present, e-mail valid, at least one vehicle. The first
        // failure shows a toast and nothing is sent.
        if (strEmail.isEmpty()) {
            Utils.showToastMessage(this, getResources().getString(R.string.s_msg_pls_angeepostadress));
        } else if (!Utils.isValidEmail(strEmail)) {
            Utils.showToastMessage(this, getResources().getString(R.string.s_msg_Email_not_valid));
        } else if (selectedVehicleList.size() < 1) {
            Utils.showToastMessage(this, getResources().getString(R.string.s_msg_select_device));
        } else {
            Utils.showProgressDialog(mContext, null);
            exportRequest = new DlExportRequest();
            // The request holds the live selection list, so later switch or dialog changes would
            // show through until a new request is built.
            exportRequest.deviceID = selectedVehicleList;
            exportRequest.type = strTripType;
            exportRequest.email = strEmail;
            exportRequest.startdate = startdate;
            exportRequest.enddate = enddate;

            Log.e("export", "deviceID    == " + exportRequest.deviceID.size());
            Log.e("export", "type        == " + exportRequest.type);
            Log.e("export", "email       == " + exportRequest.email);
            Log.e("export", "startdate   == " + exportRequest.startdate);
            Log.e("export", "enddate     == " + exportRequest.enddate);

            dlExportApiCall();
        }
    }

    /**
     * The dialog lists arrVehicle and starts from the ticks in arrCheckedVehicles; the selection
     * changes only when OK is pressed.
     */
    private void showSelectVehicleDialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext)
                .setTitle(getResources().getString(R.string.select_vehicle))
                .setCancelable(true)
                .setMultiChoiceItems(arrVehicle, arrCheckedVehicles,
                        new DialogInterface.OnMultiChoiceClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which,
                                                boolean isChecked) {
                                // the dialog keeps arrCheckedVehicles up to date itself
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.s_msg_confirm_ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Rebuilds the selection from the ticks, mapping flag i to
                                // arrVehicle[i]: with flags {true,false,true} and names {A,B,C}
                                // the list becomes [A, C].
                                selectedVehicleList.clear();
                                if (arrCheckedVehicles != null) {
                                    for (int i = 0; i < arrCheckedVehicles.length; i++) {
                                        if (arrCheckedVehicles[i])
                                            selectedVehicleList.add(arrVehicle[i]);
                                    }
                                }

                                dialog.dismiss();

                                for (int i = 0; i < selectedVehicleList.size(); i++)
                                    Log.e("Export", "selected vehicle == " + selectedVehicleList.get(i));

                            }
                        });
        dialog.show();
    }

    /*Web API call*/
    private void dlExportApiCall() {
        // Without a network nothing is sent: the progress dialog closes and an alert tells why.
        if (NetworkState.networkAvailable(mContext)) {
            Utils.showProgressDialog(mContext, null);
            // On success the progress dialog closes either way, but the toast and finish() happen
            // only when the response's Succesful flag is true; otherwise the screen stays open
            // with its input intact.
            new ApiHelper(mContext).dlExport(exportRequest, new Callback<DlExportResponse>() {

                @Override
                public void success(DlExportResponse dlExportResponse, Response response) {
                    Utils.dismissDialog();
                    if (dlExportResponse.Succesful) {
                        Utils.showToastMessage(ExportDrivingLogsActivity.this, getResources().getString(R.string.driving_logs_exported_successfully));
                        finish();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Utils.dismissDialog();
                    // Network or server errors close the dialog and show the error; the request is
                    // kept, so pressing export again builds and sends a new one.
                    Utils.showError(mContext, error);
                }
            });
        } else {
            Utils.dismissDialog();
            MessageDialog.showAlarmAlert(mContext, getString(R.string.s_no_internetaccess));
        }
    }

    /**
     * Without a network this does nothing and shows no alert, so both vehicle arrays stay null and
     * no vehicles can be selected.
     */
    private void getDevicesApiCall() {
        if (NetworkState.networkAvailable(mContext)) {
            Utils.showProgressDialog(mContext, null);
            new ApiHelper(mContext).getDevices(new Callback<DeviceListResponse>() {
                @Override
                public void success(DeviceListResponse mainres, Response response) {
                    Utils.dismissDialog();

                    Log.e("Export", "size === " + mainres.arrayList.size());

                    // Both arrays are sized from the same response so their indices line up; a new
                    // response would also reset every tick to false.
                    arrVehicle = new String[mainres.arrayList.size()];
                    arrCheckedVehicles = new boolean[mainres.arrayList.size()];

                    // Index i of the response becomes name i, keeping server order for the dialog
                    // and for the names sent in the export.
                    for (int i = 0; i < mainres.arrayList.size(); i++) {
                        Log.e("Export", "size === " + mainres.arrayList.get(i).strDeviceName);
                        arrVehicle[i] = mainres.arrayList.get(i).strDeviceName;
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Utils.dismissDialog();
                    Utils.showError(mContext, error);
                }
            });
        }
    }

    /**
     * The target label shows the chosen date as text, and onExportBtnClick later reads that text
     * back as the start or end date.
     */
    private void showDatePickerDialog(final TextView textView) {

        Calendar calendar = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog();
        // Limits the choice to dates up to now, so no future date can be picked for either end of
        // the range.
        datePickerDialog.setMaxDate(calendar);
        datePickerDialog.show(getFragmentManager(), "Datepiker");
        // The listener is attached after show() but before any user choice can arrive, so no
        // selection is missed.
        datePickerDialog.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, hence the +1, and no zero padding is added: month
                // index 2 and day 5 give "-3-5" after the year.
                String strDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                textView.setText(strDate);

            }
        });

    }
}
