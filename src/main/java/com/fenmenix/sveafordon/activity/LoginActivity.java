/*
 * Opens MainActivity straight away when a log-in is already stored; otherwise shows the log-in
 * form. One click handler checks the email, password and network for both the log-in and sign-up
 * buttons, then branches by button. A log-in chains the server log-in, saving the credentials,
 * registering the push token and language, and fetching the account settings, and opens
 * MainActivity once that last call answers either way. A sign-up only shows the server's message
 * and leaves the form open for a log-in.
 */
package com.fenmenix.sveafordon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.fenmenix.sveafordon.MainActivity;
import com.fenmenix.sveafordon.R;
import com.fenmenix.sveafordon.api.ApiHelper;
import com.fenmenix.sveafordon.api.response.GetAccountResponse;
import com.fenmenix.sveafordon.api.response.ListSignUpData;
import com.fenmenix.sveafordon.api.response.LoginResponse;
import com.fenmenix.sveafordon.api.response.SignupResponse;
import com.fenmenix.sveafordon.api.response.SuccessResponse;
import com.fenmenix.sveafordon.app.SweTruckApplication;
import com.fenmenix.sveafordon.struct.UserAuthInfoStruct;
import com.fenmenix.sveafordon.struct.api.UpdateFCMTokenApiStruct;
import com.fenmenix.sveafordon.struct.api.UpdateLanguagesUpdateApiStruct;
import com.fenmenix.sveafordon.util.MessageDialog;
import com.fenmenix.sveafordon.util.NetworkState;
import com.fenmenix.sveafordon.util.Utils;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The launcher. With a stored token it goes straight to MainActivity; otherwise it shows the
 * log-in form, which also signs up a new account and leads to ForgotPassword.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = LoginActivity.class.getSimpleName();
    private EditText edtEmail, edtPassword, edtName;
    private ApiHelper apiHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so a logged-in user never sees the form; the return keeps
        // the rest of onCreate from running after openMain has finished this activity.
        if (SweTruckApplication.getInstance().userinfo.isLogined()) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_login);
        apiHelper = new ApiHelper(this);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        edtName = (EditText) findViewById(R.id.edtName);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.btnSignup).setOnClickListener(this);
        findViewById(R.id.txtForgotPassword).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Forgot-password needs no input, so it is handled before any check; finishing here means
        // going back from that screen does not return to this form.
        if (v.getId() == R.id.txtForgotPassword) {
            startActivity(new Intent(this, ForgotPassword.class));
            finish();
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            return;
        }
        final String email = edtEmail.getText().toString().trim();
        final String password = edtPassword.getText().toString();
        // The checks run in a fixed order: email, password, network, then the button. So a sign-up
        // with no name is only reported once the first three checks pass.
        if (email.isEmpty()) {
            Utils.showToastMessage(this, getString(R.string.s_msg_pls_angeepostadress));
        } else if (password.isEmpty()) {
            Utils.showToastMessage(this, getString(R.string.s_msg_pls_angepassword));
        } else if (!NetworkState.networkAvailable(this)) {
            MessageDialog.showAlarmAlert(this, getString(R.string.s_no_internetaccess));
        } else if (v.getId() == R.id.btnLogin) {
            login(email, password);
        } else if (edtName.getText().toString().trim().isEmpty()) {
            Utils.showToastMessage(this, getString(R.string.s_msg_pls_angename));
        } else {
            signUp(email, password, edtName.getText().toString().trim());
        }
    }

    private void login(final String email, final String password) {
        Utils.showProgressDialog(this, null);
        // LoginParser stores the token and user id; the password is kept for the settings screens.
        apiHelper.login(email, password, new Callback<LoginResponse>() {
            @Override
            public void success(LoginResponse loginResponse, Response response) {
                // Runs before registerPushToken, which reads the user id from userinfo and so
                // needs the log-in response to have been handled first.
                SweTruckApplication.getInstance().userinfo.saveUserInfo(email, password);
                registerPushToken();
                // Both branches open MainActivity, so a failed account fetch never blocks the
                // log-in; the progress dialog stays up until this answer comes.
                apiHelper.getAccountSettings(new Callback<GetAccountResponse>() {
                    @Override
                    public void success(GetAccountResponse account, Response response) {
                        Utils.dismissDialog();
                        openMain();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Utils.dismissDialog();
                        openMain();
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                // Any failure gives the same log-in-failed message; the error itself is not shown.
                Utils.dismissDialog();
                Utils.showToastMessage(LoginActivity.this, getString(R.string.s_msg_login_failed));
            }
        });
    }

    private void signUp(String email, String password, String name) {
        ListSignUpData request = new ListSignUpData();
        request.Email = email;
        request.Password = password;
        request.Name = name;
        // The dialog shows a sign-up progress text, unlike the log-in dialog, which has none.
        Utils.showProgressDialog(this, getString(R.string.s_progress_signup));
        apiHelper.signUpCall(request, new Callback<SignupResponse>() {
            @Override
            public void success(SignupResponse signupResponse, Response response) {
                Utils.dismissDialog();
                // The user stays on the form afterwards and has to log in with the same details.
                Utils.showLongToast(LoginActivity.this, signupResponse.message);
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.showError(LoginActivity.this, error);
            }
        });
    }

    /** Stores this phone's push token for log-out and tells the server of it and the language. */
    private void registerPushToken() {
        String token = FirebaseInstanceId.getInstance(this).getToken();
        getSharedPreferences("accinfo", Context.MODE_PRIVATE).edit().putString("fcm_token", token).apply();
        UserAuthInfoStruct userinfo = SweTruckApplication.getInstance().userinfo;
        UpdateFCMTokenApiStruct tokenInfo = new UpdateFCMTokenApiStruct();
        // The user id is stored as a string in userinfo and is parsed to an int for the request
        // body.
        tokenInfo.UserID = Integer.valueOf(userinfo.getStrUserId());
        tokenInfo.PhoneToken = token;
        apiHelper.sendPhoneToken(tokenInfo, logResult);
        UpdateLanguagesUpdateApiStruct languageInfo = new UpdateLanguagesUpdateApiStruct();
        languageInfo.UserID = tokenInfo.UserID;
        // getLanguage gives only the language code of the device locale, such as "sv", without the
        // country.
        languageInfo.Languages = Locale.getDefault().getLanguage();
        apiHelper.sendLangUpdate(languageInfo, logResult);
    }

    /**
     * Shared by both calls in registerPushToken. It only logs, so neither call's result reaches
     * the user or delays opening the main screen.
     */
    private final Callback<SuccessResponse> logResult = new Callback<SuccessResponse>() {
        @Override
        public void success(SuccessResponse successResponse, Response response) {
            // The request URL tells which of the two calls this log line belongs to.
            Log.i(TAG, response.getUrl() + " succeeded: " + successResponse.bSuccess);
        }

        @Override
        public void failure(RetrofitError error) {
            Log.e(TAG, "" + error.getMessage());
        }
    };

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing keeps this screen out of the back stack, so Back from MainActivity does not
        // return to the log-in form.
        finish();
    }
}
