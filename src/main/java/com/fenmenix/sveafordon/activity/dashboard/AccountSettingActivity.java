/*
 * Shows the signed-in user's account as a six-row settings grid, lets the user edit email,
 * password, name and phone number, and sends them to the server on Save. All edits go into the
 * userinfo working copy, built from the application's accountInfo.clone() plus the password from
 * the log-in record. Cancel, and every successful account fetch, rebuild that copy and redraw the
 * rows, so unsaved edits are dropped. Save posts the copy, stores the new password in the log-in
 * record and then fetches the account again. Logout first asks the server to remove the stored
 * push token, then asks for confirmation, and only then clears the login and opens the login
 * screen.
 */
package com.fenmenix.sveafordon.activity.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmenix.sveafordon.R;
import com.fenmenix.sveafordon.activity.LoginActivity;
import com.fenmenix.sveafordon.api.ApiHelper;
import com.fenmenix.sveafordon.api.response.GetAccountResponse;
import com.fenmenix.sveafordon.api.response.RemoveFirebaseTokenRequest;
import com.fenmenix.sveafordon.api.response.StringMessageResponse;
import com.fenmenix.sveafordon.app.SweTruckApplication;
import com.fenmenix.sveafordon.struct.api.UpdateAccountApiStruct;
import com.fenmenix.sveafordon.util.MessageDialog;
import com.fenmenix.sveafordon.util.NetworkState;
import com.fenmenix.sveafordon.util.Utils;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One onClick handles the footer buttons, the back image and every row's edit button, telling them
 * apart by view id; edit buttons share one id and carry their row position as a tag.
 */
public class AccountSettingActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Grid whose footer holds the Save, Cancel and Logout buttons inflated in onCreate.
     */
    private GridViewWithHeaderAndFooter lstSettings;
    private SettingsAdapter adapter;
    /**
     * Built fresh on each Logout tap that finds the network up.
     */
    private RemoveFirebaseTokenRequest request;
    private Button btnSave, btnCancel;

    private SwipeRefreshLayout RefreshView;

    /**
     * Parsed from strExpirationTime in notifyUpdatedUserInfo, or null when that string is null or
     * empty.
     */
    private Calendar dateExpire;
    /**
     * Working copy that rows display and dialogs edit; it is sent only on Save and is replaced by
     * Cancel or by a successful fetch.
     */
    private GetAccountResponse userinfo;
    private LinearLayout layoutViewOptions;

    //Header
    private ImageView imgBack;
    private TextView txtTitle;

    /**
     * The login screen starts in a cleared task, so Back returns neither to these settings nor to
     * the main screen below them.
     */
    public void processLogout() {
        // Login state is cleared before the login screen starts.
        SweTruckApplication.getInstance().userinfo.saveLogout();
        Intent intent = new Intent(AccountSettingActivity.this,
                LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        AccountSettingActivity.this.startActivity(intent);
        finish();
    }

    /**
     * Result arrives in callbackAccount, which rebuilds the working copy and redraws the rows.
     */
    public void refeshUserInfo() {
        apiHelper.getAccountSettings(callbackAccount);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab5);
        // The footer is inflated before initUI because initUI looks up the Save, Cancel and Logout
        // buttons inside it.
        View bottomView = LayoutInflater.from(this).inflate(R.layout.view_bottom_setting, null);
        initUI(bottomView);
        txtTitle.setText(getResources().getString(R.string.header_account_settings));
        // The account data holds no password, so it is taken from the log-in record; otherwise
        // Save would send whatever strPassword the account copy carries.
        userinfo = SweTruckApplication.getInstance().accountInfo.clone();
        userinfo.strPassword = SweTruckApplication.getInstance().userinfo.strPassword;
        lstSettings.addFooterView(bottomView);
        adapter = new SettingsAdapter(this, R.layout.item_devicesetting);
        lstSettings.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The success path of callbackAccount calls Utils.dismissDialog for this progress dialog.
        Utils.showProgressDialog(this, null);
        refeshUserInfo();

        if (RefreshView != null) {
            RefreshView.setProgressBackgroundColorSchemeResource(R.color.white);
            RefreshView.setColorSchemeResources(R.color.app_green_color,
                    R.color.app_green_color,
                    R.color.app_green_color);
        }

        // Pull-to-refresh refetches only when the network is up; offline, the spinner is stopped
        // at once and an alert is shown instead.
        RefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("::", " Refresh");
                if (NetworkState.networkAvailable(AccountSettingActivity.this)) {
                    apiHelper.getAccountSettings(callbackAccount);
                } else {
                    RefreshView.setRefreshing(false);
                    MessageDialog.showAlarmAlert(AccountSettingActivity.this, getString(R.string.s_no_internetaccess));
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void initUI(View bottomView) {
        lstSettings = (GridViewWithHeaderAndFooter) findViewById(R.id.gridView);
        RefreshView = (SwipeRefreshLayout) findViewById(R.id.RefreshView);

        // btnLogout is declared near the end of the class.
        btnLogout = (Button) bottomView.findViewById(R.id.btnLogout);
        btnCancel = (Button) bottomView.findViewById(R.id.btnCancel);
        btnSave = (Button) bottomView.findViewById(R.id.btnSave);
        layoutViewOptions = (LinearLayout) bottomView.findViewById(R.id.viewOption);

        imgBack = (ImageView) findViewById(R.id.imgBack);
        txtTitle = (TextView) findViewById(R.id.lblTitle);
        txtTitle.setText(getResources().getString(R.string.header_account_settings));

        // The options block in the footer stays hidden on this screen.
        layoutViewOptions.setVisibility(View.GONE);

        btnLogout.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLogout) {
            // The push token saved under "fcm_token" in the "accinfo" preferences; when none was
            // saved the empty default is sent as it is.
            SharedPreferences pref = SweTruckApplication.getInstance().getSharedPreferences("accinfo", 0); // 0 - for private mode
            String firebaseToken = pref.getString("fcm_token", "");
            Log.e("here==>", firebaseToken);
            // Offline, logout does not start at all; the server call must succeed before the
            // confirmation dialog appears.
            if (NetworkState.networkAvailable(this)) {
                request = new RemoveFirebaseTokenRequest();
                request.PhoneToken = firebaseToken;
                request.UserID = SweTruckApplication.getInstance().userinfo.getStrUserId();
                apiHelper.removeFireBaseToken(request, callbackFirebase);
            } else {
                MessageDialog.showAlarmAlert(this, getString(R.string.s_no_internetaccess));
            }
        } else if (v.getId() == R.id.btnSave) {
            // Four fields are sent; the phone number comes from strToken, the field the phone row
            // shows and edits.
            Utils.showProgressDialog(this, getString(R.string.s_progress_process));
            UpdateAccountApiStruct info = new UpdateAccountApiStruct();
            info.setName(userinfo.strName);
            info.setPassword(userinfo.strPassword);
            info.setEmail(userinfo.strEmail);
            info.setPhoneNumber(userinfo.strToken);
            apiHelper.updateAccountSettings(info, callbackUpdate);
        } else if (v.getId() == R.id.btnCancel) {
            // On confirmation the working copy is rebuilt from the application's account data,
            // dropping every unsaved edit.
            Utils.showConfirmDialog(this, R.string.s_msg_confirm_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    userinfo = SweTruckApplication.getInstance().accountInfo.clone();
                    userinfo.strPassword = SweTruckApplication.getInstance().userinfo.strPassword;
                    adapter.notifyDataSetChanged();
                }
            });

        } else if (v.getId() == R.id.btnEdit) {	// for button items
            // Tag is the adapter position set in getView: 1 opens the password dialog, 0, 2 and 3
            // open a single text prompt; rows 4 and 5 hide their edit button.
            final int idx = (int) v.getTag();
            if (idx == 1) {
                LayoutInflater layout = LayoutInflater.from(this);
                View promptsView = layout.inflate(R.layout.password_dialog, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setView(promptsView);
                TextView lblTitle = (TextView) promptsView.findViewById(R.id.lblTitle);
                lblTitle.setText(getString(R.string.s_change_password));
                final EditText txtOldPass = (EditText) promptsView.findViewById(R.id.txtOldPass);
                final EditText txtNewPass = (EditText) promptsView.findViewById(R.id.txtNewPass);
                final EditText txtConfirmPass = (EditText) promptsView.findViewById(R.id.txtConfirmPass);
                // The positive button gets a null listener here and a real one in onShow, so a
                // failed check leaves the dialog open instead of closing it.
                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.s_ok), null)
                        .setNegativeButton(getString(R.string.s_cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                final AlertDialog alertDialog = alertDialogBuilder.create();


                // Opens the soft keyboard together with the dialog.
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialog) {
                        // getButton returns the button only after the dialog is shown, which is
                        // why the listener is replaced here.
                        Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        // The dialog closes only when the old password is the log-in password, the
                        // new password is non-empty and the confirmation matches it exactly. No
                        // trimming is done, so "abc " and "abc" do not match.
                        b.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // Checked against the log-in record, not the working copy, so a
                                // changed but unsaved password is not the "old" one on a second
                                // change.
                                if (!txtOldPass.getText().toString().equals(SweTruckApplication.getInstance().userinfo.strPassword)) {
                                    Utils.showTopToastMessage(AccountSettingActivity.this, getString(R.string.s_msg_wrong_old_password));
                                } else if (txtNewPass.getText().length() < 1) {
                                    Utils.showTopToastMessage(AccountSettingActivity.this, getString(R.string.s_msg_require_new_password));
                                } else if (!txtConfirmPass.getText().toString().equals(txtNewPass.getText().toString())) {
                                    Utils.showTopToastMessage(AccountSettingActivity.this, getString(R.string.s_msg_does_not_match_password));
                                } else {
                                    alertDialog.dismiss();
                                    // Only the working copy changes; the server sees the new
                                    // password after Save, and the row keeps showing stars so no
                                    // redraw is needed.
                                    userinfo.strPassword = txtNewPass.getText().toString();
                                }
                            }
                        });
                    }
                });

                alertDialog.show();
            } else {
                LayoutInflater layout = LayoutInflater.from(this);
                View promptsView = layout.inflate(R.layout.prompts_dialog, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setView(promptsView);
                final EditText txtInput = (EditText) promptsView.findViewById(R.id.txtInput);
                TextView lblTitle = (TextView) promptsView.findViewById(R.id.lblTitle);

                // Any other index leaves the title and input as the layout defines them.
                switch (idx) {
                    case 0:
                        lblTitle.setText(getString(R.string.s_email_ange));
                        txtInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        txtInput.setText(userinfo.strEmail);
                        break;
                    case 2:
                        lblTitle.setText(getString(R.string.s_name_ange));
                        txtInput.setInputType(InputType.TYPE_CLASS_TEXT);
                        txtInput.setText(userinfo.strName);
                        break;
                    case 3:
                        lblTitle.setText(getString(R.string.s_user_telephone_ange));
                        txtInput.setInputType(InputType.TYPE_CLASS_PHONE);
                        txtInput.setText(userinfo.strToken);
                        break;
                    default:
                        break;
                }
                // Selecting the current value lets typing replace it at once.
                txtInput.selectAll();
                // set dialog message
                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton(R.string.s_msg_confirm_ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Input is trimmed; name and phone accept any value, even
                                        // an empty one.
                                        String strInput = txtInput.getText().toString().trim();

                                        switch (idx) {
                                            case 0:
                                                // An invalid email shows a toast and keeps the old
                                                // value; the dialog still closes because this is the
                                                // builder's own button listener.
                                                if (!isValidEmail(strInput))
                                                    Utils.showToastMessage(AccountSettingActivity.this, getString(R.string.s_msg_Email_not_valid));
                                                else
                                                    userinfo.strEmail = strInput;
                                                break;
                                            case 2:
                                                userinfo.strName = strInput;
                                                break;
                                            case 3:
                                                userinfo.strToken = strInput;
                                                break;
                                            default:
                                                break;
                                        }
                                        // Redraws the rows so the edited value shows even before
                                        // Save.
                                        adapter.notifyDataSetChanged();
                                    }
                                })
                        .setNegativeButton(R.string.s_msg_confirm_cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                alertDialog.show();
            }
        } else if (v.getId() == R.id.imgBack) {
            onBackPressed();
        }
    }

    /**
     * Handles the Save response: on success the new password is stored and the account is fetched
     * again to rebuild the working copy.
     */
    private Callback<GetAccountResponse> callbackUpdate = new Callback<GetAccountResponse>() {
        @Override
        public void success(GetAccountResponse mResponse, Response response) {
            Utils.dismissDialog();
            Utils.showToastMessage(AccountSettingActivity.this, getString(R.string.s_msg_update_success));
            // The log-in record keeps the password just saved, for the next save and log-in.
            SweTruckApplication.getInstance().userinfo.saveUserInfo(SweTruckApplication.getInstance().userinfo.strUsername, userinfo.strPassword);
            // Refetching rebuilds the working copy from the application's account data; offline,
            // the saved edits stay in the copy until the next fetch.
            if (NetworkState.networkAvailable(AccountSettingActivity.this)) {
                apiHelper.getAccountSettings(callbackAccount);
            } else {
                RefreshView.setRefreshing(false);
                MessageDialog.showAlarmAlert(AccountSettingActivity.this, getString(R.string.s_no_internetaccess));
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // On failure nothing is reset, so the user's edits remain and Save can be tried again.
            Utils.showError(AccountSettingActivity.this, error);
        }
    };

    /**
     * Handles the token-removal response; only on success does the sign-out confirmation appear,
     * and Yes leads to processLogout.
     */
    private Callback<StringMessageResponse> callbackFirebase = new Callback<StringMessageResponse>() {
        @Override
        public void success(StringMessageResponse mResponse, Response response) {
            Utils.dismissDialog();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AccountSettingActivity.this);
            alertDialogBuilder.setTitle("Sign out");
            alertDialogBuilder.setMessage("Sure to logout");
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.s_yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            processLogout();
                        }
                    })
                    .setNegativeButton(getString(R.string.s_no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

        @Override
        public void failure(RetrofitError error) {
            Utils.showError(AccountSettingActivity.this, error);
        }
    };

    /**
     * Ignores mResponse and rebuilds from the application's accountInfo through
     * notifyUpdatedUserInfo; both paths stop the refresh spinner.
     */
    private Callback<GetAccountResponse> callbackAccount = new Callback<GetAccountResponse>() {
        @Override
        public void success(GetAccountResponse mResponse, Response response) {
            Utils.dismissDialog();
            notifyUpdatedUserInfo();
            if (RefreshView != null)
                RefreshView.setRefreshing(false);
        }

        @Override
        public void failure(RetrofitError error) {
            Utils.showError(AccountSettingActivity.this, error);
            if (RefreshView != null)
                RefreshView.setRefreshing(false);
        }
    };


    /**
     * Replaces the working copy, so any edits not yet saved are lost whenever a fetch succeeds.
     */
    public void notifyUpdatedUserInfo() {
        userinfo = SweTruckApplication.getInstance().accountInfo.clone();
        userinfo.strPassword = SweTruckApplication.getInstance().userinfo.strPassword;
        // Before the adapter and grid exist only the working copy is replaced; the date parsing
        // and redraw are skipped.
        if (adapter != null && lstSettings != null) {
            // A null or empty expiration string leaves dateExpire null instead of calling the
            // parser.
            if (userinfo.strExpirationTime != null && userinfo.strExpirationTime.length() >= 1)
                dateExpire = Utils.getDateFromString(userinfo.strExpirationTime);
            else
                dateExpire = null;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * Fixed six-row adapter with no item list; getView reads every value straight from the
     * activity's userinfo, so notifyDataSetChanged is how edits reach the screen.
     */
    class SettingsAdapter extends ArrayAdapter {
        public SettingsAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getCount() {

            // Row count is fixed; positions 0 to 5 match the cases in getView and the tags read in
            // onClick.
            return 6;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view gets its holder and the shared click listener once; recycled views
            // reuse both.
            if (convertView == null) {
                convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.item_devicesetting, null);
                holder = new ViewHolder();
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
                holder.btnEdit = (ImageButton) convertView.findViewById(R.id.btnEdit);
                holder.btnEdit.setOnClickListener(AccountSettingActivity.this);
                holder.lblTitle = (TextView) convertView.findViewById(R.id.lblTitle);
                holder.lblContent = (TextView) convertView.findViewById(R.id.lblContent);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Tag and visibility are set on every bind because a recycled view may come from
            // another position, such as row 4 with its button hidden.
            holder.btnEdit.setTag(position);
            holder.btnEdit.setVisibility(View.VISIBLE);
            switch (position) {
                case 0:
                    holder.lblTitle.setText(getContext().getString(R.string.s_email));
                    holder.ivIcon.setImageResource(R.drawable.icon_email);
                    holder.lblContent.setText(userinfo.strEmail);
                    break;
                case 1:
                    holder.lblTitle.setText(getContext().getString(R.string.s_password));
                    holder.ivIcon.setImageResource(R.drawable.icon_password);
                    // A fixed mask, so the password's length is not shown.
                    holder.lblContent.setText("******************");
                    break;
                case 2:
                    holder.lblTitle.setText(getContext().getString(R.string.s_name_companyname));
                    holder.ivIcon.setImageResource(R.drawable.icon_name);
                    holder.lblContent.setText(userinfo.strName);
                    break;
                case 3:
                    holder.lblTitle.setText(getContext().getString(R.string.s_device_telephone));
                    holder.ivIcon.setImageResource(R.drawable.icon_phonenumber);
                    holder.lblContent.setText(userinfo.strToken);
                    break;
                case 4:
                    holder.lblTitle.setText(getContext().getString(R.string.s_accounttype));
                    holder.ivIcon.setImageResource(R.drawable.icon_name);
                    holder.lblContent.setText(userinfo.strPermission);
                    holder.btnEdit.setVisibility(View.GONE);
                    break;

                case 5:
                    holder.lblTitle.setText(getContext().getString(R.string.s_expire_date));
                    holder.ivIcon.setImageResource(R.drawable.icon_calendar);
                    // Formatting the stored expiration string for display is left to Utils.
                    holder.lblContent.setText(Utils.getDateAccordingToTimeZone(userinfo.strExpirationTime));
                    holder.btnEdit.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            return convertView;
        }
    }

    //Validate email
    private boolean isValidEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Caches one row's child views in the row's tag so findViewById runs only when a row is first
     * inflated.
     */
    private static class ViewHolder {
        public ImageView ivIcon;
        public TextView lblTitle;
        public TextView lblContent;
        public ImageButton btnEdit;
    }

    private Button btnLogout;
    private final ApiHelper apiHelper = new ApiHelper(this);
}
