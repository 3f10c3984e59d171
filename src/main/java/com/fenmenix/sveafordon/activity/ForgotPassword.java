/*
 * Takes an email address and sends it to the forgot-password API, then reports the outcome in a
 * long toast. Both the login button and the system back key go through onBackPressed, which starts
 * LoginActivity and finishes this screen instead of popping back. A successful reset also ends
 * there.
 */
package com.fenmenix.sveafordon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenmenix.sveafordon.R;
import com.fenmenix.sveafordon.api.ApiHelper;
import com.fenmenix.sveafordon.api.response.ForgotResponse;
import com.fenmenix.sveafordon.util.MessageDialog;
import com.fenmenix.sveafordon.util.NetworkState;
import com.fenmenix.sveafordon.util.Utils;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ForgotPassword extends AppCompatActivity implements View.OnClickListener {

    private Button btnForgotPass,btnLogin;
    private EditText edtForgotEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        btnForgotPass = (Button) findViewById(R.id.btn_forgot_pass);
        edtForgotEmail = (EditText) findViewById(R.id.edt_forgot_email);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
        btnForgotPass.setOnClickListener(this);

    }

    public void forgotPasswordApiCall(){

        // Only a zero-length field is rejected here; spaces alone count as input and are sent.
        if (edtForgotEmail.getText().length() == 0) {
            Utils.showLongToast(this, getString(R.string.s_msg_pls_angeepostadress));
        }else{
            if (NetworkState.networkAvailable(this)) {
                // The dialog is dismissed at the start of both callbacks, so it never outlives the
                // request.
                Utils.showProgressDialog(this, getString(R.string.s_progress_forgot_pass));
                ApiHelper apiHelper = new ApiHelper(this);
                apiHelper.forgotPassword(edtForgotEmail.getText().toString(), new retrofit.Callback<ForgotResponse>() {
                    @Override
                    public void success(ForgotResponse successResponse, Response response) {
                        Utils.dismissDialog();
                        Log.e("here==>",successResponse.OK);
                        // The reply's OK field is compared case-insensitively with "ok". Any other
                        // value is reported as the email not being found.
                        if (successResponse.OK.equalsIgnoreCase("ok")){
                            Utils.showLongToast(ForgotPassword.this, getString(R.string.s_msg_resetpass_link_sended));
                            onBackPressed();
                        }else {
                            Utils.showLongToast(ForgotPassword.this, getString(R.string.s_msg_resetpass_emailnotfind));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Utils.dismissDialog();
                        Utils.showError(getBaseContext(), error);
                    }
                });
            } else {
                MessageDialog.showAlarmAlert(this, getString(R.string.s_no_internetaccess));
            }

        }

    }

    @Override
    public void onBackPressed() {
        // Does not call super, so instead of the default pop, the user always lands on a new
        // LoginActivity.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_re_in, R.anim.slide_re_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                onBackPressed();
                break;
            case R.id.btn_forgot_pass:
                forgotPasswordApiCall();
                break;
            default:
                break;
        }
    }
}
