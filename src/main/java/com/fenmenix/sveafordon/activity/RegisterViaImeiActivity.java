/*
 * Registers a device from a name and an IMEI code. The code comes either from a camera barcode
 * scan or from typing. Both paths reveal the entry panel linearEnterCode and hide the choice panel
 * linearRootCode. The register button hides the keyboard, checks the network, validates the name
 * and then the code, and sends one SignUpViaIMEI request. The screen closes only when the server's
 * reply text matches the success string. Back always restarts ChoosePageActivity, because that
 * screen finished itself when it opened this one.
 */
package com.fenmenix.sveafordon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScanner;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScannerBuilder;
import com.google.android.gms.vision.barcode.Barcode;
import com.fenmenix.sveafordon.R;
import com.fenmenix.sveafordon.api.ApiHelper;
import com.fenmenix.sveafordon.api.response.SignUpViaIMEI;
import com.fenmenix.sveafordon.api.response.SignUpViaIMEIResponse;
import com.fenmenix.sveafordon.util.MessageDialog;
import com.fenmenix.sveafordon.util.NetworkState;
import com.fenmenix.sveafordon.util.Utils;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegisterViaImeiActivity extends AppCompatActivity implements View.OnClickListener {

    private Button btnRegisterViaImei;
    private EditText edtScannerCodeinner,edtUserName;
    private Context mContext;
    private LinearLayout linearEnterCode,linearRootCode;
    private TextView lblTextfeildAdd,txtLabelScanner, txtTillbaka;
    /**
     * Created once in onCreate and reused. DeviceName and DeviceIMEINumber are overwritten on each
     * submit.
     */
    private SignUpViaIMEI request;
    private TextView txtKlicka;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register_via_imei);
        mContext = this;
        request = new SignUpViaIMEI();

        linearEnterCode = (LinearLayout) findViewById(R.id.linear_enter_code);
        // Keeps the keyboard closed when the screen opens; the views have no window to hide it
        // from yet, so the window is told instead.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        linearRootCode = (LinearLayout) findViewById(R.id.linear_root_code);
        lblTextfeildAdd = (TextView) findViewById(R.id.lbl_textfield);
        txtLabelScanner = (TextView) findViewById(R.id.lbl_scanner_inner);
        edtScannerCodeinner = (EditText) findViewById(R.id.edt_scanner_number);
        edtUserName  = (EditText) findViewById(R.id.txtUsername);

        btnRegisterViaImei = (Button) findViewById(R.id.btnRegisterViaImei);
        lblTextfeildAdd.setOnClickListener(this);
        txtLabelScanner.setOnClickListener(this);
        btnRegisterViaImei.setOnClickListener(this);

    }

    private void startScan() {
        // The scanner uses the rear camera with autofocus and a beep. The s_no_camera_qrcode text
        // is passed to withText, and the result is delivered to the listener below.
        final MaterialBarcodeScanner materialBarcodeScanner = new MaterialBarcodeScannerBuilder()
                .withActivity(RegisterViaImeiActivity.this)
                .withEnableAutoFocus(true)
                .withBleepEnabled(true)
                .withBackfacingCamera()
                .withText(getString(R.string.s_no_camera_qrcode))
                .withCenterTracker()
                .withResultListener(new MaterialBarcodeScanner.OnResultListener() {
                    @Override
                    public void onResult(Barcode barcode) {
                        // The scanned raw value only fills the field, so the user can still edit
                        // it before pressing register.
                        edtScannerCodeinner.setText(barcode.rawValue);
                        linearEnterCode.setVisibility(View.VISIBLE);
                        linearRootCode.setVisibility(View.GONE);
                        Log.i("barcode", "==" + barcode.describeContents());
                    }
                })
                .build();

        // Returns at once; the scanned code reaches onResult later.
        materialBarcodeScanner.startScan();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lbl_scanner_inner:
                startScan();
                break;

            case R.id.lbl_textfield:
                // Focuses the field first so that typing can start as soon as the panels are
                // swapped.
                edtScannerCodeinner.requestFocus();
                linearEnterCode.setVisibility(View.VISIBLE);
                linearRootCode.setVisibility(View.GONE);
                break;

            case R.id.btnRegisterViaImei:
                // Hides the keyboard before any toast or dialog, using the button's window token.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm. hideSoftInputFromWindow(btnRegisterViaImei.getWindowToken(), 0);
                Log.i("ButtonClick", "==DONE==");
                // The network check comes before validation, so when offline the alert appears
                // even if the fields are empty.
                if (NetworkState.networkAvailable(this)) {
                    // Whitespace-only input counts as empty. Each break leaves the switch without
                    // sending anything.
                    if (edtUserName.getText().toString().trim().equals("")) {
                        Toast.makeText(mContext, R.string.s_msg_pls_angename_device, Toast.LENGTH_SHORT).show();
                        break;
                    } else if (edtScannerCodeinner.getText().toString().trim().equals("")) {
                        Toast.makeText(mContext, R.string.s_msg_pls_angeimei, Toast.LENGTH_SHORT).show();
                        break;
                    } else {

                        // The untrimmed text is sent, so surrounding spaces reach the server as
                        // typed.
                        request.DeviceName = edtUserName.getText().toString();
                        request.DeviceIMEINumber = edtScannerCodeinner.getText().toString();

                        Utils.showProgressDialog(this, getString(R.string.s_progress_signup));
                        ApiHelper apiHelper = new ApiHelper(this);
                        apiHelper.signUpThroughImeiCall(request, new retrofit.Callback<SignUpViaIMEIResponse>() {
                            @Override
                            public void success(SignUpViaIMEIResponse signupResponse, Response response) {
                                Utils.dismissDialog();
                                Log.i("SignUpViaIMEI", "==" + signupResponse.Succesful);
                                // The server's Succesful text is shown as is. The screen finishes
                                // only when that text exactly equals the string resource
                                // s_no_registrering_success, and any other reply leaves the form
                                // open for another try.
                                Utils.showToastMessage(RegisterViaImeiActivity.this, signupResponse.Succesful);
                                if(signupResponse.Succesful.equals(getString(R.string.s_no_registrering_success))){
                                    finish();
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Utils.dismissDialog();
                                // A transport or HTTP failure shows one fixed message, whatever
                                // the error was.
                                Utils.showToastMessage(RegisterViaImeiActivity.this, getString(R.string.s_no_registrering__device_error));
                            }
                        });
                    }

                } else {
                    MessageDialog.showAlarmAlert(this, getString(R.string.s_no_internetaccess));
                }

                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {

        // Starts a new ChoosePageActivity and finishes this one, because that screen is no longer
        // on the back stack.
        startActivity(new Intent(mContext, ChoosePageActivity.class));
        finish();
    }

}
