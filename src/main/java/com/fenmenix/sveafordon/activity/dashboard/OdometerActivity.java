/*
 * Lets the user set an initial mileage for a device. On creation it loads the device list, then
 * builds one row per device with a name, a distance field and a clear button. The distance fields
 * are kept in editTextList in the same order as deviceDetailArrayList, so index i of one matches
 * index i of the other. Tapping the OK icon checks only the first row, and updateMileApiCall sends
 * that row's number with the first device's ID; the screen closes when the server reports success.
 */
package com.fenmenix.sveafordon.activity.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmenix.sveafordon.R;
import com.fenmenix.sveafordon.adapter.SubscriptionListAdapter;
import com.fenmenix.sveafordon.api.ApiHelper;
import com.fenmenix.sveafordon.api.response.DeviceDetailResponse;
import com.fenmenix.sveafordon.api.response.DeviceListResponse;
import com.fenmenix.sveafordon.api.response.UpdateMileRequest;
import com.fenmenix.sveafordon.api.response.UpdateMileResponse;
import com.fenmenix.sveafordon.util.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class OdometerActivity extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;
    private SubscriptionListAdapter mAdapter;
    private UpdateMileRequest request;
    /**
     * Replaced as a whole by the device list from the server; the rows and editTextList follow its
     * order.
     */
    private ArrayList<DeviceDetailResponse> deviceDetailArrayList = new ArrayList<>();
    /**
     * Holds one distance field per inflated row, appended in device order, so editTextList.get(i)
     * belongs to deviceDetailArrayList.get(i).
     */
    private List<EditText> editTextList = new ArrayList<>();
    private LinearLayout layoutContainer;
    private ImageView imgBack, imgOk;
    private TextView lblTitle, lblInfoBubble;
    private boolean isApiCalled;

    private final retrofit.Callback<DeviceListResponse> callback = new retrofit.Callback<DeviceListResponse>() {
        @Override
        public void success(DeviceListResponse mainres, Response response) {
            Utils.dismissDialog();
            // inflateLayout appends rows without clearing the container; it runs only here, once
            // the device list has arrived.
            deviceDetailArrayList = mainres.arrayList;
            inflateLayout();
        }

        @Override
        public void failure(RetrofitError error) {
            Utils.dismissDialog();
            Utils.showError(mContext, error);
        }
    };

    private final ApiHelper apiHelper = new ApiHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_odometer);
        mContext = this;

        /*
         * InitializeControl
         */
        initUI();

        setToolBarTitle();
        /*
         * Call Api to load device list
         */
        Utils.showProgressDialog(mContext, null);
        // Loads the device list; the callback dismisses the dialog either way and builds the rows
        // only on success.
        new ApiHelper(mContext).getDevices(callback);
    }

    private void initUI() {
        layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
        lblTitle = (TextView) findViewById(R.id.lblTitle);
        lblInfoBubble = (TextView) findViewById(R.id.lblInfoBubble);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgOk = (ImageView) findViewById(R.id.imgOk);

        lblInfoBubble.setText(mContext.getString(R.string.set_initail_mileage));
        imgOk.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(this);
        imgOk.setOnClickListener(this);
    }

    /*
     * Inflate layout dynamically
     */
    private void inflateLayout() {

        for (int i = 0; i < deviceDetailArrayList.size(); i++) {
            // Rows are inflated without a parent and attached by addView below; each row gets its
            // own clear listener, which empties only that row's field.
            View child = LayoutInflater.from(mContext).inflate(R.layout.row_odometer_list, null, false);
            TextView txtDeviceName = (TextView) child.findViewById(R.id.txtDeviceNameSubscription);
            EditText edtDistance = (EditText) child.findViewById(R.id.edtDistance);
            ImageView imgClearDistance = (ImageView) child.findViewById(R.id.imgClearDistance);

            editTextList.add(edtDistance);
            final DeviceDetailResponse info = deviceDetailArrayList.get(i);
            txtDeviceName.setText(info.strDeviceName);

            imgClearDistance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edtDistance.getText().clear();
                }
            });

            layoutContainer.addView(child);
        }
    }


    private void setToolBarTitle() {
        lblTitle.setText(getResources().getString(R.string.odometer_setting));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.imgOk:
                // With no devices loaded, or after a failed load, the list is empty and the tap
                // does nothing. Only the first row is checked and sent, and the values in other
                // rows are ignored.
                if (editTextList.size() > 0) {
                    if (editTextList.get(0).getText().toString().trim().isEmpty()) {
                        Utils.showToastMessage(OdometerActivity.this, getResources().getString(R.string.val_error_mileage_km));
                    } else {
                        updateMileApiCall();
                    }
                }
                break;

            case R.id.imgClearDistance:
                if (editTextList.size() > 0) {
                    if (editTextList.get(0).getText().toString().trim().isEmpty()) {
                        Utils.showToastMessage(OdometerActivity.this, getResources().getString(R.string.val_error_mileage_km));
                    } else {
                        updateMileApiCall();
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /*
     * Call API to update mile initial setting
     */
    private void updateMileApiCall() {
        // The progress dialog shown here is dismissed on every exit path below: a rejected number,
        // success, or failure.
        Utils.showProgressDialog(mContext, null);
        request = new UpdateMileRequest();
        // Pairs the first device's ID with the first row's text, matching the check in onClick.
        request.DeviceID = String.valueOf(deviceDetailArrayList.get(0).iDeviceID);
        // The trimmed text must be a whole number within int range; anything else is refused
        // like an empty entry. For example, " 1200 " gives 1200.
        try {
            request.Distance = Integer.valueOf(editTextList.get(0).getText().toString().trim());
        } catch (NumberFormatException e) {
            Utils.dismissDialog();
            Utils.showToastMessage(OdometerActivity.this, getResources().getString(R.string.val_error_mileage_km));
            return;
        }

        Log.e(OdometerActivity.class.getSimpleName(), "DeviceID --- " + request.DeviceID);
        Log.e(OdometerActivity.class.getSimpleName(), "Distance --- " + request.Distance);

        new ApiHelper(mContext).updateMile(request, new retrofit.Callback<UpdateMileResponse>() {
            @Override
            public void success(UpdateMileResponse updateMileResponse, Response response) {
                Utils.dismissDialog();
                // The screen closes only when the server reports success. Otherwise the dialog is
                // dismissed and the user stays on the screen and is told.
                if (updateMileResponse.Succesful) {
                    onBackPressed();
                } else {
                    Utils.showToastMessage(OdometerActivity.this, getString(R.string.s_msg_request_failed));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed call dismisses the dialog and shows the error; the entered value
                // remains.
                Utils.dismissDialog();
                Utils.showError(mContext, error);
            }
        });
    }
}
