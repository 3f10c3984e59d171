/*
 * Drives the screen for adding a new tracked device or editing an existing one, then saving it to
 * the server through ApiHelper. An "editflag" intent extra picks the mode: edit mode loads one
 * device by ID before building the views, while add mode starts from empty objects and prefills
 * the device ID from TelephonyManager once three runtime permissions are granted. Two objects
 * share the state: singleDeviceDetail holds what the labels show, and deviceinfo collects the
 * values typed into the per-field prompts. Save sends either an update or an add request, and when
 * a cropped photo exists it chains an image upload before finishing with a result code. A photo
 * comes from the camera or the gallery, passes through a UCrop step, and only a finished crop sets
 * mOutPutUri.
 */
package com.fenmenix.sveafordon.activity.sub;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.actionsheet.ActionSheet;
import com.fenmenix.sveafordon.R;
import com.fenmenix.sveafordon.activity.ChoosePageActivity;
import com.fenmenix.sveafordon.api.ApiHelper;
import com.fenmenix.sveafordon.api.response.AddDeviceResponse;
import com.fenmenix.sveafordon.api.response.DeviceDetailResponse;
import com.fenmenix.sveafordon.api.response.RemoveDeviceResponse;
import com.fenmenix.sveafordon.api.response.SingleDeviceDetailResponse;
import com.fenmenix.sveafordon.api.response.SuccessResponse;
import com.fenmenix.sveafordon.api.response.UpdateDeviceResponse;
import com.fenmenix.sveafordon.constant.Constant;
import com.fenmenix.sveafordon.struct.api.DeviceApiStruct;
import com.fenmenix.sveafordon.struct.api.RemoveDeviceApiStruct;
import com.fenmenix.sveafordon.struct.api.UpdateDeviceApiStruct;
import com.fenmenix.sveafordon.util.CircleTransform;
import com.fenmenix.sveafordon.util.MessageDialog;
import com.fenmenix.sveafordon.util.NetworkState;
import com.fenmenix.sveafordon.util.Utils;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import in.srain.cube.app.XActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Device Setting Activity
 */
public class DeviceSettingActivity extends XActivity implements View.OnClickListener, ActionSheet.ActionSheetListener {

    /**
     * Read from the "editflag" extra. True means an existing device is loaded by ID; false means a
     * blank device is created.
     */
    private boolean bEditMode;
    /**
     * Set only in edit mode, from the "DeviceID" extra, which defaults to 0 when absent.
     */
    private int DeviceID;
    /**
     * Source of every displayed value. In edit mode the server response replaces it; in add mode
     * it starts as a new empty object. Prompt edits write into it so that initUIValue can redraw
     * the labels.
     */
    private SingleDeviceDetailResponse singleDeviceDetail;
    /**
     * Collects the values the user enters through the edit prompts. On update, a non-empty value
     * here wins over the matching singleDeviceDetail value. On add, every field must be set here
     * before the request is sent.
     */
    private DeviceDetailResponse deviceinfo;
    private String TAG = "DeviceSettingActivity";
    /**
     * Bitmap decoded from the cropped image. It is shown square in ivDeviceImage, then replaced by
     * its rounded form for ivProfile.
     */
    private Bitmap imgProfile;
    /**
     * Input for the crop step: the fixed camera file before a capture, or the URI the gallery
     * returns after a pick.
     */
    private Uri mImageCaptureUri;
    private ProgressDialog progressDialog;
    private TextView txtTitle;
    private ImageView ivBack;
    private android.widget.TextView lblDeviceName;
    private android.widget.ImageView ivEditDeviceName;
    private android.widget.TextView lblIMEI;
    private android.widget.ImageView ivEditIMEI;
    private android.widget.TextView lblDescription;
    private android.widget.ImageView ivEditDescription;
    private android.widget.TextView lblPhoneNumber;
    private android.widget.ImageView ivEditPhoneNumber;
    private android.widget.TextView lblSpeedLimit;
    private android.widget.ImageView ivEditSpeedLimit;
    private android.widget.ImageView ivDeviceIcon,ivDeviceImage,ivEditDeviceIcon,ivEditDeviceImage;
    private android.widget.Button btnDelete;
    private android.widget.Button btnCancel;
    private android.widget.Button btnSave;
    private android.widget.ImageView ivProfile;
    /**
     * Set only by a finished UCrop result. While non-null, initUIValue skips loading the remote
     * photo, and a successful add or update first uploads this file.
     */
    private Uri mOutPutUri;
    /**
     * First word of the picked icon entry, such as "truck". Empty means no icon was picked in this
     * session: add mode rejects that, and update falls back to the device's current category.
     */
    private String strDeviceIconName = "";
    /**
     * Request code that onRequestPermissionsResult matches, so it only handles the batch asked for
     * by checkCameraPermission.
     */
    private final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Icon picker entries of the form "category status". Each one becomes a drawable name by
     * prefixing "device_marker_" and replacing the space with an underscore.
     */
    private ArrayList<String> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initIntent, because initUI looks up its views in it.
        setContentView(R.layout.sactivity_device_setting);
        // 56 entries: 28 categories, each listed offline then online. Positions therefore
        // alternate statuses, e.g. position 6 is "truck offline" and position 7 is "truck online".
        arrayList.add("default offline");
        arrayList.add("default online");
        arrayList.add("bicycle offline");
        arrayList.add("bicycle online");
        arrayList.add("container offline");
        arrayList.add("container online");
        arrayList.add("truck offline");
        arrayList.add("truck online");
        arrayList.add("motorbike offline");
        arrayList.add("motorbike online");
        arrayList.add("jet offline");
        arrayList.add("jet online");
        arrayList.add("phone offline");
        arrayList.add("phone online");
        arrayList.add("animal offline");
        arrayList.add("animal online");
        arrayList.add("sedan offline");
        arrayList.add("sedan online");
        arrayList.add("ship offline");
        arrayList.add("ship online");
        arrayList.add("atv offline");
        arrayList.add("atv online");
        arrayList.add("oldtruck offline");
        arrayList.add("oldtruck online");
        arrayList.add("oldcar offline");
        arrayList.add("oldcar online");
        arrayList.add("one offline");
        arrayList.add("one online");
        arrayList.add("two offline");
        arrayList.add("two online");
        arrayList.add("three offline");
        arrayList.add("three online");
        arrayList.add("four offline");
        arrayList.add("four online");
        arrayList.add("five offline");
        arrayList.add("five online");
        arrayList.add("six offline");
        arrayList.add("six online");
        arrayList.add("seven offline");
        arrayList.add("seven online");
        arrayList.add("eight offline");
        arrayList.add("eight online");
        arrayList.add("nine offline");
        arrayList.add("nine online");
        arrayList.add("ten offline");
        arrayList.add("ten online");
        arrayList.add("eleven offline");
        arrayList.add("eleven online");
        arrayList.add("twelve offline");
        arrayList.add("twelve online");
        arrayList.add("thirteen offline");
        arrayList.add("thirteen online");
        arrayList.add("fourteen offline");
        arrayList.add("fourteen online");
        arrayList.add("fifteen offline");
        arrayList.add("fifteen online");
        // Runs after the icon list is filled and the layout is set. It decides whether views are
        // bound now (add mode) or after the server load (edit mode).
        initIntent();
        // Keeps the keyboard closed when the screen opens; the edit prompts open it themselves.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void initIntent() {
        // A missing extra defaults to false, so a plain launch opens the add-device form.
        bEditMode = getIntent().getBooleanExtra("editflag", false);

        if (bEditMode) {
            DeviceID = getIntent().getIntExtra("DeviceID", 0);
            Log.e(" DeviceID ", " :: " + DeviceID);
        }

        if (bEditMode) {
            // The progress dialog is dismissed in both the success and the failure callback.
            Utils.showProgressDialog(this, getString(R.string.s_progress_process));

            // A fresh deviceinfo means that, on save, only the fields edited on this screen
            // override the loaded values.
            deviceinfo = new DeviceDetailResponse();
            new ApiHelper(this).getSingleDevice(DeviceID, new Callback<SingleDeviceDetailResponse>() {
                @Override
                public void success(SingleDeviceDetailResponse mainres, Response response) {
                    Utils.dismissDialog();

                    Log.e("mainres","  :: " +mainres.toString());
                    // The response becomes the display source. Views and their click listeners are
                    // bound only here, after the load returns, and then filled.
                    singleDeviceDetail = mainres;
                    // Cleared so that a save without a new icon pick sends the device's existing
                    // category.
                    strDeviceIconName = "";
                    initUI();
                    initUIValue(0);
                }

                @Override
                public void failure(RetrofitError error) {
                    Utils.dismissDialog();
                    Utils.showError(DeviceSettingActivity.this, error);
                }
            });
        } else {
            // Add mode: both objects start empty and the views are bound at once, before any
            // permission check.
            singleDeviceDetail = new SingleDeviceDetailResponse();
            deviceinfo = new DeviceDetailResponse();

            initUI();

            // Returns true only when all three permissions are already granted. Otherwise it
            // requests the missing ones and returns false, leaving the labels unfilled until the
            // grant callback recreates the activity and this path runs again.
            if (checkCameraPermission()){
                Log.e(TAG, "getIMEI "+getIMEI(this));
                // Only fills the ID when deviceinfo has none. Both copies receive it, so the label
                // shows it and add-mode validation treats the ID as already entered.
                if (deviceinfo.strUniqueID == null) {
                    singleDeviceDetail.strUniqueID = getIMEI(this);
                    deviceinfo.strUniqueID =getIMEI(this);
                }
                initUIValue(0);
            }
        }
    }

    private void initUI() {
        ivProfile = (ImageView) findViewById(R.id.ivProfile);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        ivProfile.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        lblDeviceName = (TextView) findViewById(R.id.lblDeviceName);
        ivEditDeviceName = (ImageView) findViewById(R.id.ivEditDeviceName);
        ivEditDeviceName.setOnClickListener(this);
        // Tags 0 to 4 are the field index shared by EditDevicedetails, getInputField and the
        // prompt's save switch: 0 name, 1 IMEI, 2 description, 3 phone, 4 speed limit.
        ivEditDeviceName.setTag(0);

        lblIMEI = (TextView) findViewById(R.id.lblIMEI);
        ivEditIMEI = (ImageView) findViewById(R.id.ivEditIMEI);
        ivEditIMEI.setOnClickListener(this);
        ivEditIMEI.setTag(1);

        lblDescription = (TextView) findViewById(R.id.lblDescription);
        ivEditDescription = (ImageView) findViewById(R.id.ivEditDescription);
        ivEditDescription.setOnClickListener(this);
        ivEditDescription.setTag(2);

        lblPhoneNumber = (TextView) findViewById(R.id.lblPhoneNumber);
        ivEditPhoneNumber = (ImageView) findViewById(R.id.ivEditPhoneNumber);
        ivEditPhoneNumber.setOnClickListener(this);
        ivEditPhoneNumber.setTag(3);

        lblSpeedLimit = (TextView) findViewById(R.id.lblSpeedLimit);
        ivEditSpeedLimit = (ImageView) findViewById(R.id.ivEditSpeedLimit);
        ivEditSpeedLimit.setOnClickListener(this);
        ivEditSpeedLimit.setTag(4);

        ivDeviceIcon = (ImageView) findViewById(R.id.ivDeviceIcon);
        // The icon and image edit buttons get no tag; onClick routes them to their own handlers,
        // not to EditDevicedetails.
        ivEditDeviceIcon = (ImageView) findViewById(R.id.ivEditDeviceIcon);
        ivEditDeviceIcon.setOnClickListener(this);

        ivDeviceImage = (ImageView) findViewById(R.id.ivDeviceImage);
        ivEditDeviceImage = (ImageView) findViewById(R.id.ivEditDeviceImage);
        ivEditDeviceImage.setOnClickListener(this);

        btnDelete = (Button) findViewById(R.id.btnDelete);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnSave = (Button) findViewById(R.id.btnSave);

        btnDelete.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        // Delete appears only for an existing device, and the title tells the two modes apart.
        if (bEditMode) {
            btnDelete.setVisibility(View.VISIBLE);
            txtTitle.setText(R.string.s_device_setting);
        } else {
            btnDelete.setVisibility(View.GONE);
            txtTitle.setText(R.string.s_no_device_newdevice);
        }
    }

    /**
     * Any exception from the telephony lookup is swallowed, and the result is then null.
     */
    public String getIMEI(Activity activity) {
        String imei = null;
        try{
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        }catch (Exception e){}
        return imei;
    }

    /**
     * Copies singleDeviceDetail into the labels. It is called after the edit-mode load, after the
     * add-mode permission check, and after each prompt save.
     */
    private void initUIValue(int resorce) {

        // The text fields are read with equalsIgnoreCase, so they must be non-null strings by the
        // time this runs.
        lblPhoneNumber.setText(singleDeviceDetail.strPhone);

        if (singleDeviceDetail.strDeviceName.equalsIgnoreCase("")) {
            lblDeviceName.setText(singleDeviceDetail.strDeviceName);
        } else {
            lblDeviceName.setText("" + singleDeviceDetail.strDeviceName);
        }

        if (singleDeviceDetail.strUniqueID.equalsIgnoreCase("")) {
            lblIMEI.setText(singleDeviceDetail.strUniqueID);
        } else {
            lblIMEI.setText("" + singleDeviceDetail.strUniqueID);
        }

        if (singleDeviceDetail.strContact.equalsIgnoreCase("")) {
            lblDescription.setText(singleDeviceDetail.strContact);
        } else {
            lblDescription.setText("" + singleDeviceDetail.strContact);
        }

        // An empty speed limit clears the label; any other value is shown as typed.
        if (singleDeviceDetail.speedLimit.length() == 0) {
            lblSpeedLimit.setText("");
        } else if(String.valueOf(singleDeviceDetail.speedLimit).equalsIgnoreCase("")){
            lblSpeedLimit.setText("");
        }
        else {
            lblSpeedLimit.setText("" + singleDeviceDetail.speedLimit);
        }

        // The marker drawable is named from category and status, e.g. category "truck" and status
        // "online" give "device_marker_truck_online". getIdentifier returns 0 when no drawable has
        // that name.
        String imageName = "device_marker_" + singleDeviceDetail.strCategory + "_" + singleDeviceDetail.strStatus;
        int resourceId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        ivDeviceIcon.setImageResource(resourceId);

        Log.e(TAG, "strPhotoLink " + singleDeviceDetail.strPhotoLink);

        // The remote photo is loaded only while no local crop exists, so redrawing the labels
        // after a prompt edit does not replace a freshly cropped image.
        if (mOutPutUri == null || mOutPutUri.equals("")) {
            if (singleDeviceDetail.strPhotoLink != null
                    && !singleDeviceDetail.strPhotoLink.equalsIgnoreCase("")) {
                String str = "http://" + singleDeviceDetail.strPhotoLink;
                try {
                    Log.e(TAG, "strPhotoLink11 " + str);
                    Picasso.with(this)
                            .load(str)
                            .placeholder(R.drawable.ic_camara_get)
                            .transform(new CircleTransform())
                            .into(ivProfile);

                    Picasso.with(this)
                            .load(str)
                            .into(ivDeviceImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch on the activity's own surface hides the soft keyboard if a focused view holds a
        // window token. Returning true consumes the event.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return true;
    }

    /**
     * Neither a close warning text nor a fragment container ID is supplied to the XActivity base
     * class.
     */
    @Override
    protected String getCloseWarning() {
        return null;
    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    @Override
    public void onBackPressed() {
        Log.i("DeviceSetting", "==check==");
        // Back never returns to the previous screen: it opens ChoosePageActivity, finishes this
        // one and plays the reverse slide animation.
        Intent intent = new Intent(this, ChoosePageActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_re_in, R.anim.slide_re_out);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            // A device with a positive ID is simply finished, so the caller receives its result; a
            // device without one is sent to ChoosePageActivity through onBackPressed.
            if (singleDeviceDetail.iDeviceID > 0) {
                finish();
            } else {
                onBackPressed();
            }
        } else if (v.getId() == R.id.ivEditDeviceName) {
            // The five field edit icons share one prompt; the view's tag selects the field.
            EditDevicedetails(v);
        } else if (v.getId() == R.id.ivEditIMEI) {
            EditDevicedetails(v);
        } else if (v.getId() == R.id.ivEditDescription) {
            EditDevicedetails(v);
        } else if (v.getId() == R.id.ivEditPhoneNumber) {
            EditDevicedetails(v);
        } else if (v.getId() == R.id.ivEditSpeedLimit) {
            EditDevicedetails(v);
        } else if (v.getId() == R.id.ivEditDeviceIcon) {
            // The icon picker is a titleless, cancelable dialog holding a grid of every entry in
            // arrayList.
            final Dialog deviceListDialog = new Dialog(this);
            deviceListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            deviceListDialog.setCancelable(true);
            deviceListDialog.setContentView(R.layout.layout_device_icon_list);
            final GridView deviceListView = (GridView) deviceListDialog.findViewById(R.id.lv_device);
            final Button btn_dialod_cancel = (Button) deviceListDialog.findViewById(R.id.btn_dialod_cancel);
            // The array is copied once, so the adapter and the click handler index the same
            // entries.
            final String[] iconname = arrayList.toArray(new String[arrayList.size()]);
            DeviceIconListAdapter adapter = new DeviceIconListAdapter(this, iconname);
            deviceListView.setAdapter(adapter);
            deviceListDialog.show();
            /* btn_dialod_cancel listener*/
            btn_dialod_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deviceListDialog.cancel();
                }
            });
            deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    deviceListDialog.cancel();

                    // Tapping a cell previews it at once, e.g. position 7, "truck online", loads
                    // "device_marker_truck_online" into ivDeviceIcon.
                    String imageName = "device_marker_" + iconname[position].replace(" ", "_");
                    int resourceId = getResources().getIdentifier(imageName, "drawable", getPackageName());
                    ivDeviceIcon.setImageResource(resourceId);

                    // Only the category word is kept ("truck online" gives "truck"); the status
                    // half is not sent with the save.
                    strDeviceIconName = iconname[position].split(" ")[0];

                    System.out.println("Updated Icon Name ===============" + strDeviceIconName);
                }
            });

        } else if (v.getId() == R.id.ivEditDeviceImage) {
            // The theme is switched before the sheet is built, so the sheet takes its styling from
            // that style.
            setTheme(R.style.ActionSheetStyleiOS7);
            ActionSheet.createBuilder(this, getSupportFragmentManager())
                    .setCancelButtonTitle(getResources().getString(R.string.s_cancel))
                    .setOtherButtonTitles(getResources().getString(R.string.s_take_picture), getResources().getString(R.string.s_select_photo))
                    .setCancelableOnTouchOutside(true)
                    .setListener(this).show();

        } else if (v.getId() == R.id.btnDelete) {
            // An unsaved device has nothing to delete on the server, so delete just leaves the
            // screen.
            if (singleDeviceDetail.iDeviceID < 1) {
                onBackPressed();
            } else {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                // set title
                alertDialogBuilder.setTitle("Radera \"" + singleDeviceDetail.strDeviceName + "\"");

                // set dialog message
                alertDialogBuilder.setMessage(R.string.s_no_remove_device_areyousure);

                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton(R.string.s_yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                RemoveDeviceApiStruct removeDeviceApiStruct = new RemoveDeviceApiStruct();
                                // Removal is requested by the device's ID alone; callbackRemove
                                // closes the progress dialog and finishes.
                                removeDeviceApiStruct.DeviceID = singleDeviceDetail.iDeviceID;

                                Utils.showProgressDialog(DeviceSettingActivity.this, getString(R.string.s_progress_process));
                                new ApiHelper(DeviceSettingActivity.this).removeDevice(removeDeviceApiStruct, callbackRemove);

                                // The confirm dialog closes right away, while the progress dialog
                                // stays up until the request returns.
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton(R.string.s_no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // if this button is clicked, just close the dialog box and do nothing
                                dialog.cancel();
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
            }
        } else if (v.getId() == R.id.btnSave) {
            // A positive ID means an existing device and goes to update; anything else goes to
            // add.
            if (singleDeviceDetail.iDeviceID > 0) {
                Log.e(TAG, "deviceinfo.iDeviceID : " + singleDeviceDetail.iDeviceID);
                Log.e(TAG, "deviceinfo.strDeviceName : " + deviceinfo.strDeviceName);
                Log.e(TAG, "deviceinfo.strUniqueID : " + deviceinfo.strUniqueID);
                Log.e(TAG, "deviceinfo.strPhone : " + deviceinfo.strPhone);
                Log.e(TAG, "deviceinfo.iSpeedLimit : " + deviceinfo.speed);
                Log.e(TAG, "deviceinfo.getStatus : " + deviceinfo.getStatus());

                // Without a network, an alert is shown and nothing is sent.
                if (NetworkState.networkAvailable(this)) {
                    UpdateDeviceApiStruct param = new UpdateDeviceApiStruct();
                    param.DeviceID = singleDeviceDetail.iDeviceID;
                    // For each field, a non-empty value in deviceinfo wins, and otherwise the
                    // current display value is sent. After a prompt edit both copies hold the same
                    // text, e.g. "Van 2".
                    if (deviceinfo.strDeviceName.equalsIgnoreCase("")) {
                        param.Name = singleDeviceDetail.strDeviceName;
                    } else {
                        param.Name = deviceinfo.strDeviceName;
                    }
                    if (deviceinfo.strUniqueID.equalsIgnoreCase("")) {
                        // The IMEI text must parse as a long; the prompt limits that field to
                        // digits.
                        param.IMEI = Long.parseLong(singleDeviceDetail.strUniqueID);
                    } else {
                        param.IMEI = Long.parseLong(deviceinfo.strUniqueID);
                    }
                    if (deviceinfo.strContact.equalsIgnoreCase("")) {
                        param.Description = singleDeviceDetail.strContact;
                    } else {
                        param.Description = deviceinfo.strContact;
                    }
                    if (deviceinfo.strPhone.equalsIgnoreCase("")) {
                        param.DevicePhonenumber = singleDeviceDetail.strPhone;
                    } else {
                        param.DevicePhonenumber = deviceinfo.strPhone;
                    }
                    if (!deviceinfo.speedLimit.equalsIgnoreCase("")) {
                        param.DeviceSpeedLimit = deviceinfo.speedLimit;
                    } else {
                        param.DeviceSpeedLimit = singleDeviceDetail.speedLimit;
                    }
                    // A newly picked icon category is sent; otherwise the device's existing
                    // category is kept.
                    if (strDeviceIconName.length() != 0) {
                        param.icon = strDeviceIconName;
                    } else {
                        param.icon = singleDeviceDetail.strCategory;
                    }
                    Utils.showProgressDialog(this, getString(R.string.s_progress_process));
                    // callbackEdit finishes the screen, or first uploads a cropped image when one
                    // exists.
                    new ApiHelper(this).updateDevice(param, callbackEdit);
                } else {
                    MessageDialog.showAlarmAlert(this, getString(R.string.s_no_internetaccess));
                }
            } else {
                Log.e(TAG, "deviceinfo.iDeviceID 11: " + deviceinfo.iDeviceID);
                Log.e(TAG, "deviceinfo.strDeviceName : " + deviceinfo.strDeviceName);
                Log.e(TAG, "deviceinfo.strUniqueID : " + deviceinfo.strUniqueID);
                Log.e(TAG, "deviceinfo.strPhone : " + deviceinfo.strPhone);
                Log.e(TAG, "deviceinfo.iSpeedLimit : " + deviceinfo.speed);
                Log.e(TAG, "deviceinfo.getStatus : " + deviceinfo.getStatus());

                // The checks run in order and stop at the first failure with a toast, so only one
                // missing field is reported per tap.
                if (deviceinfo.strDeviceName == null
                        || deviceinfo.strDeviceName.equalsIgnoreCase("")) {
                    Toast.makeText(this, R.string.s_msg_pls_angename, Toast.LENGTH_SHORT).show();
                } else if (deviceinfo.strUniqueID == null
                        || deviceinfo.strUniqueID.equalsIgnoreCase("")) {
                    Toast.makeText(this, R.string.s_msg_pls_angeimei, Toast.LENGTH_SHORT).show();
                } else if (deviceinfo.strContact == null
                        || deviceinfo.strContact.equalsIgnoreCase("")) {
                    Toast.makeText(this, R.string.s_msg_pls_angedescription, Toast.LENGTH_SHORT).show();
                } else if (deviceinfo.strPhone == null
                        || deviceinfo.strPhone.equalsIgnoreCase("")) {
                    Toast.makeText(this, R.string.s_msg_pls_angephonenumber, Toast.LENGTH_SHORT).show();
                } else if (deviceinfo.speedLimit == null
                        || deviceinfo.speedLimit.equalsIgnoreCase("")
                        || Integer.parseInt(deviceinfo.speedLimit) <= 0) {
                    Toast.makeText(this, R.string.s_msg_pls_angespeedlimit, Toast.LENGTH_SHORT).show();
                } else if (strDeviceIconName.length() == 0) {
                    Toast.makeText(this, R.string.s_no_select_an_icon, Toast.LENGTH_SHORT).show();
                } else if (NetworkState.networkAvailable(this)) {
                    DeviceApiStruct param = new DeviceApiStruct();
                    param.DeviceName = deviceinfo.strDeviceName;
                    // The IMEI is sent as a long number, while the other fields are sent as the
                    // strings typed.
                    param.DeviceIMEINumber = Long.parseLong(deviceinfo.strUniqueID);
                    param.DeviceDescription = deviceinfo.strContact;
                    param.DeviceMarker = strDeviceIconName;
                    param.DevicePhonenumber = deviceinfo.strPhone;
                    param.DeviceSpeedLimit = deviceinfo.speedLimit;
                    Utils.showProgressDialog(this, getString(R.string.s_progress_process));
                    // callbackAdd finishes the screen, or first uploads the cropped image for the
                    // ID the server assigns.
                    new ApiHelper(this).addDevice(param, callbackAdd);
                } else {
                    MessageDialog.showAlarmAlert(this, getString(R.string.s_no_internetaccess));
                }
            }
        } else if (v.getId() == R.id.btnCancel) {
            // Cancel behaves the same as the back icon: finish an existing device, or go to
            // ChoosePageActivity for a new one.
            if (singleDeviceDetail.iDeviceID > 0) {
                finish();
            } else {
                onBackPressed();
            }
        } else if (v.getId() == R.id.ivProfile) {
            // Tapping the profile image opens the same photo source sheet as the device image edit
            // button.
            setTheme(R.style.ActionSheetStyleiOS7);
            ActionSheet.createBuilder(this, getSupportFragmentManager())
                    .setCancelButtonTitle(getResources().getString(R.string.s_cancel))
                    .setOtherButtonTitles(getResources().getString(R.string.s_take_picture), getResources().getString(R.string.s_select_photo))
                    .setCancelableOnTouchOutside(true)
                    .setListener(this).show();
        }
    }

    /*
    * ActionSheetListener
    * */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Indexes follow the setOtherButtonTitles order: 0 is take picture and 1 is select photo.
        if (index == 1) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // The gallery returns its chosen URI in the result data, and onActivityResult uses it
            // as the crop input.
            startActivityForResult(Intent.createChooser(intent, "Complete action using"), Constant.TYPE_PHOTO_PICK_FROM_FILE);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } else if (index == 0) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

            // The camera writes to the fixed file tmp_avatar.jpg in external storage. The same URI
            // is kept so the crop can read it without any result data.
            mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                    "tmp_avatar.jpg"));

            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            try {
                intent.putExtra("return-data", true);
                startActivityForResult(intent, Constant.TYPE_PHOTO_PICK_FROM_CAMERA);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, capture or crop is ignored, so mOutPutUri and the shown images keep
        // their earlier values.
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            // Only a finished crop marks its image as pending upload on the next save.
            mOutPutUri = UCrop.getOutput(data);
            try {
                if (this.ivProfile != null) {
                    if (mOutPutUri != null) {
                        Log.e(TAG, "mOutPutUri :- " + mOutPutUri);
                        Log.e(TAG, "mOutPutUri Path:- " + mOutPutUri.getPath());
                        Log.e(TAG, "mOutPutUri getEncodedPath :- " + mOutPutUri.getEncodedPath());

                        // The cropped file is decoded once and shown square in ivDeviceImage; the
                        // rounded copy then goes into ivProfile.
                        imgProfile = MediaStore.Images.Media.getBitmap(
                                this.getContentResolver(), mOutPutUri);

                        ivDeviceImage.setImageBitmap(imgProfile);

                        imgProfile = Utils.getRoundBitmap(imgProfile);

                        this.ivProfile.setImageBitmap(imgProfile);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            switch (requestCode) {
                // The camera's output is already at mImageCaptureUri, which was set before launch.
                // The gallery's picked URI comes back in the result data.
                case Constant.TYPE_PHOTO_PICK_FROM_CAMERA:
                    doCrop();
                    break;
                case Constant.TYPE_PHOTO_PICK_FROM_FILE:
                    // The picked URI replaces the camera file as the crop input.
                    mImageCaptureUri = data.getData();
                    doCrop();
                    break;
            }
        }
    }

    /**
     * The cropped file is sent as multipart data against the ID that the add response returned.
     */
    private void UploadImage(AddDeviceResponse mResponse, int iDeviceID) {
        TypedFile typedFile = new TypedFile("multipart/form-data", new File(mOutPutUri.getPath()));

        Log.e(TAG, "UploadImage iDeviceID :- " + iDeviceID);

        // The activity finishes with TYPE_RESULT_OK only after the upload succeeds. If the upload
        // fails, the device already exists on the server, and the screen stays open with an error.
        new ApiHelper(this).uploadDeviceimage(typedFile, iDeviceID, new Callback<SuccessResponse>() {
            @Override
            public void success(SuccessResponse successResponse, Response response) {
                Utils.dismissDialog();
                setResult(Constant.TYPE_RESULT_OK);
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                // The failure is reported through the base context.
                Utils.showError(getBaseContext(), error);
            }
        });
    }

    private Callback<AddDeviceResponse> callbackAdd = new Callback<AddDeviceResponse>() {
        @Override
        public void success(AddDeviceResponse mResponse, Response response) {
            // An unsuccessful flag dismisses the progress dialog and keeps the form open for
            // another try.
            if (mResponse.bSuccess) {
                // A cropped image delays finishing until its upload succeeds; without one the
                // activity finishes at once with TYPE_RESULT_OK.
                if (mOutPutUri != null && !mOutPutUri.equals("")) {
                    UploadImage(mResponse, mResponse.deviceId);
                } else {
                    Utils.dismissDialog();

                    setResult(Constant.TYPE_RESULT_OK);
                    finish();
                }
            } else {
                Utils.dismissDialog();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Network or server failures are shown through Utils.showError.
            Utils.showError(getBaseContext(), error);
        }
    };

    private Callback<RemoveDeviceResponse> callbackRemove = new Callback<RemoveDeviceResponse>() {
        @Override
        public void success(RemoveDeviceResponse mResponse, Response response) {
            Utils.dismissDialog();

            // Removal reports TYPE_RESULT_DELETE_OK, while add and update report TYPE_RESULT_OK.
            // This lets the caller tell a deletion apart from a save.
            setResult(Constant.TYPE_RESULT_DELETE_OK);
            finish();
        }

        @Override
        public void failure(RetrofitError error) {
            Utils.showError(getBaseContext(), error);
        }
    };

    private Callback<UpdateDeviceResponse> callbackEdit = new Callback<UpdateDeviceResponse>() {
        @Override
        public void success(UpdateDeviceResponse mResponse, Response response) {
            // Same chaining as add: a cropped image is uploaded before finishing, and otherwise
            // the screen finishes straight away.
            if (mOutPutUri != null
                    && !mOutPutUri.toString().equalsIgnoreCase("")) {
                UpdateUploadImage(mResponse);
            } else {
                Utils.dismissDialog();
                setResult(Constant.TYPE_RESULT_OK);
                finish();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Network or server failures are shown through Utils.showError.
            Utils.showError(getBaseContext(), error);
        }
    };

    /**
     * Uploads the cropped file for the existing device, using the ID held in singleDeviceDetail,
     * not one from the update response.
     */
    private void UpdateUploadImage(UpdateDeviceResponse mResponse) {
        TypedFile typedFile = new TypedFile("multipart/form-data", new File(mOutPutUri.getPath()));

        new ApiHelper(this).uploadDeviceimage(typedFile, singleDeviceDetail.iDeviceID, new Callback<SuccessResponse>() {
            @Override
            public void success(SuccessResponse successResponse, Response response) {
                Utils.dismissDialog();

                setResult(Constant.TYPE_RESULT_OK);
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.showError(getBaseContext(), error);
            }
        });
    }

    /**
     * Every crop writes to the same fixed file. The result is square and at most 200 by 200
     * pixels. A cancelled crop leaves that file and mOutPutUri as they were.
     */
    private void doCrop() {
        Uri output = Uri.fromFile(
                new File(Environment.getExternalStorageDirectory(),
                        "tmp_crop_avata.jpg"));

        UCrop.of(mImageCaptureUri, output)
                .withAspectRatio(1, 1)
                .withMaxResultSize(200, 200)
                .start(this);
    }

    /**
     * Maps a field index to its localized label for the prompt title. Any index outside 0 to 4
     * keeps the literal "field".
     */
    private String getInputField(int idx){
        String strInputField="field";
        switch (idx) {
            case 0:
                strInputField = getString(R.string.s_name);
                break;
            case 1:
                strInputField = getString(R.string.s_device_imei);
                break;
            case 2:
                strInputField = getString(R.string.s_description);
                break;
            case 3:
                strInputField = getString(R.string.s_device_telephone);
                break;
            case 4:
                strInputField = getString(R.string.s_device_limit_speed);
                break;
        }
        return strInputField;
    }


    private void EditDevicedetails(View v) {

        // The Integer tag was set in initUI; only the five field edit icons reach this method.
        final int idx = (Integer)v.getTag();

        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.prompts_dialog, null);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);

        final EditText txtInput = (EditText) promptsView.findViewById(R.id.txtInput);
        TextView lblTitle = (TextView) promptsView.findViewById(R.id.lblTitle);

        String strInputField = getInputField(idx);
        // The title joins a prefix string and the field label with a space.
        lblTitle.setText(getString(R.string.s_v_ange) + " " + strInputField);
        // IMEI (1) and speed limit (4) get a numeric keypad, phone (3) gets a phone keypad, and
        // name and description get plain text.
        if(idx == 1){
            txtInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        }else if(idx == 4){
            txtInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        else if(idx == 3){
            txtInput.setInputType(InputType.TYPE_CLASS_PHONE);
        }else{
            txtInput.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        // The prompt opens with the current display value, so editing starts from what the label
        // shows.
        switch (idx) {
            case 0:
                txtInput.setText(singleDeviceDetail.strDeviceName);
                break;
            case 1:
                txtInput.setText(singleDeviceDetail.strUniqueID);
                break;
            case 2:
                txtInput.setText(singleDeviceDetail.strContact);
                break;
            case 3:
                txtInput.setText(singleDeviceDetail.strPhone);
                break;
            case 4:
                txtInput.setText(String.valueOf(singleDeviceDetail.speedLimit));
                break;
        }

        // Preselects the text, so typing replaces the old value instead of appending to it.
        txtInput.selectAll();

        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(R.string.s_save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The trimmed input is written into both copies: singleDeviceDetail so the
                        // label redraws, and deviceinfo so save and add validation see it.
                        String strInput = txtInput.getText().toString().trim();

                        switch (idx) {
                            case 0:
                                deviceinfo.strDeviceName = strInput;
                                singleDeviceDetail.strDeviceName = strInput;
                                break;
                            case 1:
                                deviceinfo.strUniqueID = strInput;
                                singleDeviceDetail.strUniqueID = strInput;
                                break;
                            case 2:
                                deviceinfo.strContact = strInput;
                                singleDeviceDetail.strContact = strInput;
                                break;
                            case 3:
                                deviceinfo.strPhone = strInput;
                                singleDeviceDetail.strPhone = strInput;
                                break;
                            case 4:
                                deviceinfo.speedLimit = strInput;
                                singleDeviceDetail.speedLimit = strInput;
                                break;
                        }

                        // Redraws every label from singleDeviceDetail, so the edited value appears
                        // at once.
                        initUIValue(0);
                    }
                })
                .setNegativeButton(R.string.s_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // Opens the keyboard together with the prompt, because the activity keeps it hidden by
        // default.
        alertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // show it
        alertDialog.show();

    }

    /**
     * Caches a grid row's views in its tag, so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        public ImageView ivDeviceIcon;
        public TextView lblDeviceIconeName;
        public LinearLayout llDeviceItem;
    }

    /**
     * Upper-cases the first letter of each space-separated word and rejoins the words with single
     * spaces, e.g. "truck online" gives "Truck Online".
     */
    private String capitilizeString(String strData){
        String[] arrData = strData.split(" ");
        String finalSring = "";
        for(int i=0; i<arrData.length; i++){
            if(finalSring.length()>0){
                finalSring = finalSring + " ";
            }
            finalSring = finalSring + arrData[i].substring(0,1).toUpperCase() + arrData[i].substring(1);
        }
        return finalSring;
    }

    /**
     * Grid adapter over the icon entry names. Each cell shows the capitalized entry name and the
     * marker drawable built from it.
     */
    class DeviceIconListAdapter extends BaseAdapter {
        private String[] deviceiconName;
        private int[] deviceicon;


        public DeviceIconListAdapter(Context context, String[] arrList) {
            this.deviceiconName = arrList;
        }

        @Override
        public int getCount() {
            // One cell per entry: 56 for the list built in onCreate.
            return deviceiconName.length;
        }

        @Override
        public Object getItem(int position) {
            return deviceiconName[position];
        }

        @Override
        public long getItemId(int position) {
            // Every item reports ID 0; the picker identifies the chosen entry by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when there is no recycled view; otherwise its cached
            // holder is reused.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_item_icon_gridview, null);
                holder = new ViewHolder();
                holder.lblDeviceIconeName = (TextView) convertView.findViewById(R.id.lblDeviceIconeName);
                holder.ivDeviceIcon = (ImageView) convertView.findViewById(R.id.ivDeviceIcon);
                holder.llDeviceItem = (LinearLayout) convertView.findViewById(R.id.llDeviceItem);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.lblDeviceIconeName.setText(capitilizeString(deviceiconName[position]));

            // Same naming rule as the picker's click handler, so each cell shows exactly the
            // drawable that a tap would select.
            String imageName = "device_marker_" + deviceiconName[position].replace(" ", "_");
            int resourceId = getResources().getIdentifier(imageName, "drawable", getPackageName());
            holder.ivDeviceIcon.setImageResource(resourceId);
            return convertView;
        }

    }

    /**
     * Collects each permission from the list that is not yet granted and requests only those, in
     * one call. It returns false whenever a request was made and true when nothing is missing.
     */
    private boolean checkCameraPermission() {
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions){
            int result = ContextCompat.checkSelfPermission(this,p);
            if(result != PackageManager.PERMISSION_GRANTED){
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()){
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * The three permissions checked before the device ID is read in add mode.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE};

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.d(TAG, "Permission callback called-------");
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:{

                // Every entry starts out as granted, so a permission absent from this result batch
                // (because it was already granted) still passes the all-granted check below.
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with all requested permissions
                perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);

                // An empty result array, as from an interrupted request, leaves the screen as it
                // is.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++){
                        perms.put(permissions[i], grantResults[i]);
                    }
                    // Check for all permissions
                    if (perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        // With everything granted, recreating reruns onCreate, and the permission
                        // check now passes, so the ID prefill and initUIValue run.
                        restartActivity(this);
                    } else {
                        // The explanation dialog appears only when the system reports a rationale
                        // for at least one permission. Otherwise a denial leaves the form without
                        // the prefilled ID.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)||ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                            showDialogOK("Storage Permission required for this app",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Both dialog buttons share this listener; only the
                                            // positive button asks for the permissions again.
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    checkCameraPermission();
                                                    break;
                                            }
                                        }
                                    });
                        }
                    }
                }
            }
        }

    }

    /**
     * Destroys and rebuilds the activity, so onCreate and the mode setup run again from the same
     * intent.
     */
    public void restartActivity(Activity activity){
        activity.recreate();
    }

    /**
     * The same listener is attached to both buttons, so callers tell them apart by the which
     * argument.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.s_ok, okListener)
                .setNegativeButton(R.string.s_cancel, okListener)
                .create()
                .show();
    }
}
