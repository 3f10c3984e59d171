/*
 * Shows the device held in SweTruckApplication.currentDeviceInfo at once, then loads it again from
 * the server by id and redraws it. Each reload also replaces the application-wide copy, so other
 * screens see the newer data. Changing the icon sends the chosen category; when the server reports
 * success, the device is reloaded, so the new icon is drawn from the server's data rather than
 * from the local choice.
 */
package com.fenmenix.sveafordon.activity.sub;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmenix.sveafordon.R;
import com.fenmenix.sveafordon.api.ApiHelper;
import com.fenmenix.sveafordon.api.response.DeviceDetailResponse;
import com.fenmenix.sveafordon.api.response.SuccessResponse;
import com.fenmenix.sveafordon.app.SweTruckApplication;
import com.fenmenix.sveafordon.util.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Details of the device in SweTruckApplication.currentDeviceInfo, fetched again with getDevice,
 * and a choice of its map icon, saved with updateIcon.
 */
public class DeviceInfoActivity extends AppCompatActivity implements View.OnClickListener {

    private ApiHelper apiHelper;
    private DeviceDetailResponse device;
    private ImageView ivDeviceIcon;
    private TextView lblDeviceName, lblIMEI, lblDescription, lblPhoneNumber, lblSpeedLimit, lblStatus, lblLastUpdate, lblAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        ((TextView) findViewById(R.id.lblTitle)).setText(R.string.s_device_setting);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.btnChangeIcon).setOnClickListener(this);
        ivDeviceIcon = (ImageView) findViewById(R.id.ivDeviceIcon);
        lblDeviceName = (TextView) findViewById(R.id.lblDeviceName);
        lblIMEI = (TextView) findViewById(R.id.lblIMEI);
        lblDescription = (TextView) findViewById(R.id.lblDescription);
        lblPhoneNumber = (TextView) findViewById(R.id.lblPhoneNumber);
        lblSpeedLimit = (TextView) findViewById(R.id.lblSpeedLimit);
        lblStatus = (TextView) findViewById(R.id.lblStatus);
        lblLastUpdate = (TextView) findViewById(R.id.lblLastUpdate);
        lblAddress = (TextView) findViewById(R.id.lblAddress);
        apiHelper = new ApiHelper(this);
        // currentDeviceInfo must be set by the screen that opens this one; showDevice and
        // refreshDevice read its fields straight away.
        device = SweTruckApplication.getInstance().currentDeviceInfo;
        // Drawing the cached copy first fills the screen while the reload is in flight.
        showDevice();
        refreshDevice();
    }

    private void refreshDevice() {
        Utils.showProgressDialog(this, null);
        apiHelper.getDevice(device.iDeviceID, new Callback<DeviceDetailResponse>() {
            @Override
            public void success(DeviceDetailResponse deviceDetailResponse, Response response) {
                Utils.dismissDialog();
                // Updates both this screen's copy and the shared one in one assignment.
                device = SweTruckApplication.getInstance().currentDeviceInfo = deviceDetailResponse;
                showDevice();
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the cached copy stays on screen.
                Utils.showError(DeviceInfoActivity.this, error);
            }
        });
    }

    private void showDevice() {
        lblDeviceName.setText(device.strDeviceName);
        // Each label is its string resource, then ": ", then the raw field value.
        lblIMEI.setText(getString(R.string.s_device_imei) + ": " + device.strUniqueID);
        lblDescription.setText(getString(R.string.s_description) + ": " + device.strContact);
        lblPhoneNumber.setText(getString(R.string.s_device_telephone) + ": " + device.strPhone);
        lblSpeedLimit.setText(getString(R.string.s_device_limit_speed) + ": " + device.speedLimit);
        lblStatus.setText(device.getStatus());
        // The stored last-update value is shown only after Utils.getDateAccordingToTimeZone
        // converts it.
        lblLastUpdate.setText(getString(R.string.s_msg_last_active) + " " + Utils.getDateAccordingToTimeZone(device.strlastupdate));
        lblAddress.setText(device.address);
        // The drawable name is built from the category and status; for a category "x" and status
        // "y" it is device_marker_x_y. getIdentifier returns 0 when no drawable has that name.
        ivDeviceIcon.setImageResource(getResources().getIdentifier(
                "device_marker_" + device.strCategory + "_" + device.getStatus(), "drawable", getPackageName()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        } else if (v.getId() == R.id.btnChangeIcon) {
            // The chosen text is sent unchanged as the new category, and later becomes part of the
            // drawable name in showDevice.
            final String[] categories = getResources().getStringArray(R.array.device_categories);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.s_change_icon)
                    .setItems(categories, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the index of the tapped row, and the rows are this same
                            // array in order.
                            updateIcon(categories[which]);
                        }
                    })
                    .setNegativeButton(R.string.s_cancel, null)
                    .show();
        }
    }

    private void updateIcon(String category) {
        Utils.showProgressDialog(this, null);
        apiHelper.updateIcon(device.iDeviceID, category, new Callback<SuccessResponse>() {
            @Override
            public void success(SuccessResponse successResponse, Response response) {
                // On success the dialog is left open for refreshDevice, which opens its own dialog
                // and closes it once the reload answers. Otherwise it is closed here without a
                // message.
                if (successResponse.bSuccess)
                    refreshDevice();
                else
                    Utils.dismissDialog();
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.showError(DeviceInfoActivity.this, error);
            }
        });
    }
}
