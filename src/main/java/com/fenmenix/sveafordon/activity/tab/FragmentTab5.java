/*
 * Shows and edits the signed-in account on one screen: a six-row list (email, password, name,
 * phone, account type, expiry), with a footer of eight notification switches, a master switch and
 * Logout, Cancel and Save buttons. Every edit goes into the working object `userinfo`, which is
 * built from the application's `accountInfo` plus the log-in password. Switch taps write "1" or
 * "0" into its flags, and the row dialogs write its text fields. Save turns it into an
 * `UpdateAccountApiStruct` and sends it; on success the settings are fetched again and
 * `notifyUpdatedUserInfo` rebuilds `userinfo` from application state. Logout asks the server to
 * drop the push token first, and only then asks the user to confirm.
 */
package com.fenmenix.sveafordon.activity.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.fenmenix.sveafordon.MainActivity;
import com.fenmenix.sveafordon.R;
import com.fenmenix.sveafordon.api.ApiHelper;
import com.fenmenix.sveafordon.api.response.GetAccountResponse;
import com.fenmenix.sveafordon.api.response.RemoveFirebaseTokenRequest;
import com.fenmenix.sveafordon.api.response.StringMessageResponse;
import com.fenmenix.sveafordon.app.SweTruckApplication;
import com.fenmenix.sveafordon.struct.api.Notifications;
import com.fenmenix.sveafordon.struct.api.UpdateAccountApiStruct;
import com.fenmenix.sveafordon.util.MessageDialog;
import com.fenmenix.sveafordon.util.NetworkState;
import com.fenmenix.sveafordon.util.Utils;

import in.srain.cube.mints.base.TitleBaseFragment;
import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragmentTab5 extends TitleBaseFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {


	/**
	 * Token-removal request; a new one is built on each Logout tap.
	 */
	private RemoveFirebaseTokenRequest request;
	/**
	 * Pull-to-refresh wrapper; the account callbacks stop its spinner when a fetch ends.
	 */
	private SwipeRefreshLayout RefreshView;
	private GridViewWithHeaderAndFooter lstSettings;

	/**
	 * The eight flag switches; `updateLarm` sets each one from the matching "1"/"0" string in
	 * `userinfo`.
	 */
	private SwitchButton switchAlram;
	private SwitchButton switchDeviceOverSpeed;
	private SwitchButton switchGeoFenceEnter;
	private SwitchButton switchGeoFenceExit;
	private SwitchButton switchIgnitionOff;
	private SwitchButton switchIgnitionOn;
	private SwitchButton switchGoOffline;
	private SwitchButton switchGoOnline;
	
	private Button btnLogout;
	private Button btnCancel;
	private Button btnSave;
	/**
	 * Master switch; a tap sets all eight flags to its state, and `updateLarm` shows it checked
	 * only when all eight flags are "1".
	 */
	private SwitchButton switchAllAlarm;
	private SettingsAdapter adapter;
	/**
	 * Working copy edited by this screen; it is replaced on Cancel and in `notifyUpdatedUserInfo`,
	 * so edits that were not saved are lost then.
	 */
	private GetAccountResponse userinfo;
	/**
	 * Parsed expiration time, or null when the string is null or empty; set in
	 * `notifyUpdatedUserInfo`.
	 */
	private Calendar dateExpire;
	/**
	 * Names of the eight notification flags, filled in `createView` in the same order `updateLarm`
	 * visits the switches.
	 */
	private ArrayList<String> arrAlarms;

	/**
	 * Handles the Save result: it closes the progress dialog, shows a toast and stores the saved
	 * password, then fetches the settings again so the screen shows the server's values.
	 */
	private Callback<GetAccountResponse> callbackUpdate = new Callback<GetAccountResponse>() {

		@Override
		public void success(GetAccountResponse accountResponse, Response response) {
			Utils.dismissDialog();
			Utils.showToastMessage(getActivity(),
					getString(R.string.s_msg_update_success));
			// The log-in record keeps the password just saved, for the next save and log-in.
			SweTruckApplication.getInstance().userinfo.saveUserInfo(SweTruckApplication.getInstance().userinfo.strUsername, userinfo.strPassword);
			       if (NetworkState.networkAvailable(getActivity())) {
					apiHelper.getAccountSettings(callbackAccount);
			       } 
				else {
					
				// Offline, nothing will call back, so the spinner is stopped here and the user is
				// alerted.
				RefreshView.setRefreshing(false);
				MessageDialog
						.showAlarmAlert(
								getActivity(),
								getString(R.string.s_no_internetaccess));
			  }
			
		}

		

		@Override
		public void failure(RetrofitError error) {
			// Shows the error through `Utils.showError`; the working copy keeps the unsaved edits.
			Utils.showError(getContext(), error);

		}
	};
	

	
	/**
	 * Runs after the server accepts the token removal, so the confirmation only appears once that
	 * call has succeeded. Yes hands off to `MainActivity.processLogout`, and No only closes the
	 * dialog.
	 */
	private Callback<StringMessageResponse> callbackFirebase = new Callback<StringMessageResponse>(){
		@Override
		public void success(StringMessageResponse responses, Response response) {
			Utils.dismissDialog();
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

			// set dialog message
			alertDialogBuilder.setTitle("Sign out");
			alertDialogBuilder.setMessage("Sure to logout");
			// Not cancelable, so Back cannot close the dialog; the user must pick Yes or No.
			alertDialogBuilder
					.setCancelable(false)
					.setPositiveButton(getString(R.string.s_yes),
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
								((MainActivity) getActivity()).processLogout();
							}
						})
					.setNegativeButton(getString(R.string.s_no),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
												dialog.cancel();
											}
										});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}

		@Override
		public void failure(RetrofitError error) {
			Utils.showError(getActivity(), error);

		}

	};
	
	/**
	 * Handles an account fetch from Save or pull-to-refresh. The response object is not read;
	 * `notifyUpdatedUserInfo` rebuilds the screen from the application's `accountInfo`.
	 */
	private Callback<GetAccountResponse> callbackAccount = new Callback<GetAccountResponse>() {

		@Override
		public void success(GetAccountResponse accountResponse, Response response) {
			Utils.dismissDialog();
			notifyUpdatedUserInfo();
			// Guards against the layout not having been built yet.
			if (RefreshView != null) {
				RefreshView.setRefreshing(false);
			}
		}

		@Override
		public void failure(RetrofitError error) {
			Utils.showError(getActivity(), error);
			if (RefreshView != null) {
				RefreshView.setRefreshing(false);
			}
		}
	};
	
	public static FragmentTab5 newInstance() {
		FragmentTab5 fragment = new FragmentTab5();
		return fragment;
	}

	/**
	 * Used for every server call made from this screen: update, fetch and token removal.
	 */
	private final ApiHelper apiHelper = new ApiHelper(getActivity());
	
	/**
	 * Inflates the grid and its footer, wires every control to `onClick`, takes the first working
	 * copy, and sets up pull-to-refresh.
	 */
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.tab5, null);
		
		lstSettings = (GridViewWithHeaderAndFooter) view
				.findViewById(R.id.gridView);
		
        RefreshView = (SwipeRefreshLayout) view
        .findViewById(R.id.RefreshView);
		
		// The switches and buttons live in this separate view, which becomes the grid's footer so
		// it scrolls below the six rows.
		View bottomView = inflater.inflate(R.layout.view_bottom_setting, null);
		
		switchAllAlarm = (SwitchButton) bottomView
				.findViewById(R.id.switchAllAlarm);
		switchAlram = (SwitchButton) bottomView.findViewById(R.id.switchAlarm);
		switchDeviceOverSpeed = (SwitchButton) bottomView
				.findViewById(R.id.switchDeviceOverSpeed);
		switchGeoFenceEnter = (SwitchButton) bottomView
				.findViewById(R.id.switchGeoFenceEnter);
		switchGeoFenceExit = (SwitchButton) bottomView
				.findViewById(R.id.switchGeoFenceExit);
		switchIgnitionOff = (SwitchButton) bottomView
				.findViewById(R.id.switchignitionOff);
		switchIgnitionOn = (SwitchButton) bottomView
				.findViewById(R.id.switchignitionOn);
		switchGoOffline = (SwitchButton) bottomView
				.findViewById(R.id.switchDeviceOffline);
		switchGoOnline = (SwitchButton) bottomView
				.findViewById(R.id.switchDeviceOnline);

		// Switch taps go to `onClick`, not to `onCheckedChanged`; each case there reads the
		// switch's new `isChecked` state.
		switchAllAlarm.setOnClickListener(this);
		switchAlram.setOnClickListener(this);
		switchDeviceOverSpeed.setOnClickListener(this);
		switchGeoFenceEnter.setOnClickListener(this);
		switchGeoFenceExit.setOnClickListener(this);
		switchIgnitionOff.setOnClickListener(this);
		switchIgnitionOn.setOnClickListener(this);
		switchGoOffline.setOnClickListener(this);
		switchGoOnline.setOnClickListener(this);


        arrAlarms = new ArrayList<String>();
        arrAlarms.add("deviceOnline");
        arrAlarms.add("deviceOffline");
        arrAlarms.add("deviceOverspeed");
        arrAlarms.add("alarm");
        arrAlarms.add("geofenceExit");
        arrAlarms.add("geofenceEnter");
        arrAlarms.add("ignitionOn");
        arrAlarms.add("ignitionOff");
		
	
		btnLogout = (Button) bottomView.findViewById(R.id.btnLogout);
		btnLogout.setOnClickListener(this);
		btnCancel = (Button) bottomView.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		btnSave = (Button) bottomView.findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);

		
		// The screen edits the object returned by `clone()` instead of `accountInfo`. The password
		// comes from the log-in record, so Save resends it unless the password dialog changed it.
		userinfo = SweTruckApplication.getInstance().accountInfo.clone();
		userinfo.strPassword = SweTruckApplication.getInstance().userinfo.strPassword;
		
		lstSettings.addFooterView(bottomView);
		adapter = new SettingsAdapter(getActivity(),
				R.layout.item_devicesetting);
		lstSettings.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// The host activity must be a `MainActivity`. The progress dialog is shown only when this
		// tab is the selected one; the activity is then asked to reload the user info.
		if (((MainActivity) getActivity()).isSelectedTab5()) {
			Utils.showProgressDialog(getActivity(), null);
		}
		((MainActivity) getActivity()).refeshUserInfo();

		//pull to refresh...
				if (RefreshView != null) {
					RefreshView.setProgressBackgroundColorSchemeResource(R.color.white);
					// Progress spinner colors
					RefreshView.setColorSchemeResources(R.color.app_green_color, 
							R.color.app_green_color, R.color.app_green_color);
				}

			// When online, a pull starts an account fetch, and `callbackAccount` stops the
			// spinner. When offline, the spinner is stopped at once and an alert is shown.
			RefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			    @Override
			    public void onRefresh() {
			    	Log.e("::", " Refresh");
			        if (NetworkState.networkAvailable(getActivity())) {
						apiHelper.getAccountSettings(callbackAccount);
			        } else {
							
						RefreshView.setRefreshing(false);
						MessageDialog
						.showAlarmAlert(
								getActivity(),
								getString(R.string.s_no_internetaccess));
					}
			    }
			                
			               
			});
		
		return view;
	}

	/**
	 * Update switch Alram
	 **/
	private int updateAlarmSwitch(SwitchButton switchObj,String response){
		// Returns 1 and checks the switch only for exactly "1"; any other string, such as "0" or
		// "true", unchecks it and returns 0. `response` must not be null, because `equals` is
		// called on it.
		int i=1;
		System.out.println("Switch Buttion Reponse "+response);
		if(response.equals("1")){
			switchObj.setChecked(true);
		}else{
			switchObj.setChecked(false);
			i=0;
		}
		return i;
	}
	
	
	private void updateLarm() {
		// Adds up the return values, so `alarmCnt` is the number of enabled flags. For example,
		// seven "1" values and one "0" give 7, which leaves the master switch unchecked.
		int alarmCnt=0;
		alarmCnt+=updateAlarmSwitch(switchGoOnline,userinfo.deviceOnline);
		alarmCnt+=updateAlarmSwitch(switchGoOffline,userinfo.deviceOffline);
		alarmCnt+=updateAlarmSwitch(switchDeviceOverSpeed,userinfo.deviceOverspeed);
		alarmCnt+=updateAlarmSwitch(switchAlram,userinfo.alarm);
		alarmCnt+=updateAlarmSwitch(switchGeoFenceExit,userinfo.geofenceExit);
		alarmCnt+=updateAlarmSwitch(switchGeoFenceEnter,userinfo.geofenceEnter);
		alarmCnt+=updateAlarmSwitch(switchIgnitionOn,userinfo.ignitionOn);
		alarmCnt+=updateAlarmSwitch(switchIgnitionOff,userinfo.ignitionOff);	
		
		// 8 is the number of flag switches added up above.
		if(alarmCnt==8){
			switchAllAlarm.setChecked(true);
		}else{
			switchAllAlarm.setChecked(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}


	/**
	 * Switch ids are handled in the switch statement. Button ids fall through its default case to
	 * the if-chain below, and that includes the per-row edit buttons from the adapter.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switchGeoFenceExit:{
			// Each switch case copies the switch state into its flag, then calls `updateLarm` so
			// the master switch follows.
			if(switchGeoFenceExit.isChecked()){
					userinfo.geofenceExit="1";
				
			}else{
					userinfo.geofenceExit="0";
				
			}
			updateLarm();
		}break;
		// The master switch overwrites all eight flags with its own state; `updateLarm` then
		// checks every switch to match.
		case R.id.switchAllAlarm:{
			if(switchAllAlarm.isChecked()){
				userinfo.deviceOnline="1";
				userinfo.deviceOffline="1";
				userinfo.deviceOverspeed="1";
				userinfo.alarm="1";
				userinfo.geofenceExit="1";
				userinfo.geofenceEnter="1";
				userinfo.ignitionOn="1";
				userinfo.ignitionOff="1";
			}else{
				userinfo.deviceOnline="0";
				userinfo.deviceOffline="0";
				userinfo.deviceOverspeed="0";
				userinfo.alarm="0";
				userinfo.geofenceExit="0";
				userinfo.geofenceEnter="0";
				userinfo.ignitionOn="0";
				userinfo.ignitionOff="0";
				
			}
			updateLarm();
		}break;
		case R.id.switchGeoFenceEnter:
			if(switchGeoFenceEnter.isChecked()){				
				userinfo.geofenceEnter="1";
				}else{
				userinfo.geofenceEnter="0";				
			}
			updateLarm();
			break;
		case R.id.switchDeviceOnline:
			if(switchGoOnline.isChecked()){
				userinfo.deviceOnline="1";			
				}else{
					userinfo.deviceOnline="0";				
			}
			updateLarm();
			break;	
		case R.id.switchDeviceOverSpeed:
			if(switchDeviceOverSpeed.isChecked()){
				userinfo.deviceOverspeed="1";
				}else{				
				userinfo.deviceOverspeed="0";
			}
			updateLarm();
			break;
		case R.id.switchignitionOff:
			if(switchIgnitionOff.isChecked()){
				userinfo.ignitionOff="1";			
				}else{
				userinfo.ignitionOff="0";				
			}
			updateLarm();
			break;
		case R.id.switchDeviceOffline:
			if(switchGoOffline.isChecked()){
				userinfo.deviceOffline="1";			
				}else{
					userinfo.deviceOffline="0";				
			}
			updateLarm();
			break;
		case R.id.switchAlarm:
			if(switchAlram.isChecked()){
				userinfo.alarm="1";			
			}else{
				userinfo.alarm="0";				
			}
			updateLarm();
			break;
		case R.id.switchignitionOn:
			if(switchIgnitionOn.isChecked()){				
					userinfo.ignitionOn="1";					
				}else{
					userinfo.ignitionOn="0";				
			}
			updateLarm();
			break;
		default:
			break;
		}
		// Reads the stored push token from the "accinfo" preferences, or an empty string when none
		// is stored, and asks the server to remove it for this user id.
		if (v.getId() == R.id.btnLogout) {
			 SharedPreferences sp = SweTruckApplication.getInstance().getSharedPreferences("accinfo",Context.MODE_PRIVATE);
			 String firebaseToken = sp.getString("fcm_token", "");

			if (NetworkState.networkAvailable(getActivity())) {
				request = new RemoveFirebaseTokenRequest();
				request.PhoneToken = firebaseToken;
				request.UserID = SweTruckApplication.getInstance().userinfo.getStrUserId();
				apiHelper.removeFireBaseToken(request, callbackFirebase);
			} else {
				MessageDialog
						.showAlarmAlert(getActivity(), this.getString(R.string.s_no_internetaccess));
			}
		} else if (v.getId() == R.id.btnSave) {			
			// Save packs the working copy into the update struct; the progress dialog is closed by
			// `callbackUpdate` on success.
			Utils.showProgressDialog(getActivity(),
					getString(R.string.s_progress_process));
			UpdateAccountApiStruct info=new UpdateAccountApiStruct();
			Notifications notifications = new Notifications();
			// `Integer.parseInt` needs each flag to be a numeric string. The switches only write
			// "1" or "0", but values loaded from the account are passed through as they are, and a
			// null or non-numeric value throws `NumberFormatException`.
			notifications.setAlarm(Integer.parseInt(userinfo.alarm));
			notifications.setDeviceOffline(Integer.parseInt(userinfo.deviceOffline));
			notifications.setDeviceOnline(Integer.parseInt(userinfo.deviceOnline));
			notifications.setDeviceOverspeed(Integer.parseInt(userinfo.deviceOverspeed));
			notifications.setGeofenceEnter(Integer.parseInt(userinfo.geofenceEnter));
			notifications.setGeofenceExit(Integer.parseInt(userinfo.geofenceExit));
			notifications.setIgnitionOff(Integer.parseInt(userinfo.ignitionOff));
			notifications.setIgnitionOn(Integer.parseInt(userinfo.ignitionOn));	
			info.setName(userinfo.strName);
			info.setPassword(userinfo.strPassword);
			info.setEmail(userinfo.strEmail);
			// The phone number sent is `userinfo.strToken`, the same field that row 3 shows and
			// edits.
			info.setPhoneNumber(userinfo.strToken);
			info.setNotifications(notifications);
			apiHelper.updateAccountSettings(info, callbackUpdate);
		} else if (v.getId() == R.id.btnCancel) {
			// After confirmation, edits are dropped by rebuilding the working copy, then the
			// switches and rows are refreshed.
			Utils.showConfirmDialog(getActivity(),
					R.string.s_msg_confirm_cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							userinfo = SweTruckApplication.getInstance().accountInfo.clone();
							userinfo.strPassword = SweTruckApplication.getInstance().userinfo.strPassword;
							updateLarm();
							adapter.notifyDataSetChanged();
						}
					});
		} else if (v.getId() == R.id.btnEdit) {
			// `idx` is the row position set as the tag in `getView`: 1 opens the password dialog,
			// and 0, 2 or 3 open the single-field prompt. Rows 4 and 5 hide their edit button.
			final int idx = (Integer) v.getTag();
			if (idx == 1) {
				LayoutInflater layout = LayoutInflater.from(getActivity());
				View promptsView = layout.inflate(R.layout.password_dialog,
						null);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						getActivity());

				alertDialogBuilder.setView(promptsView);
				final TextView lblTitle = (TextView) promptsView
						.findViewById(R.id.lblTitle);

				lblTitle.setText(getString(R.string.s_change_password));

				
				final EditText txtOldPass = (EditText) promptsView
						.findViewById(R.id.txtOldPass);
				
				final EditText txtNewPass = (EditText) promptsView
						.findViewById(R.id.txtNewPass);
				
				final EditText txtConfirmPass = (EditText) promptsView
						.findViewById(R.id.txtConfirmPass);
				
				// The OK button gets a null listener here so that `onShow` can attach the
				// validating handler.
				alertDialogBuilder
						.setCancelable(false)
						.setPositiveButton(getString(R.string.s_ok),
								null)
						.setNegativeButton(getString(R.string.s_cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
				final AlertDialog alertDialog = alertDialogBuilder.create();
				// Opens the soft keyboard when the dialog appears.
				alertDialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				// the positive button validates before closing, so it is wired up after showing
				alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

					@Override
					public void onShow(DialogInterface dialog) {

						Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
						// This handler replaces the default one, so the dialog stays open on a
						// validation error. It closes only when the old password is the log-in
						// password and the new one is non-empty and equals the confirmation.
						b.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								if (!txtOldPass.getText().toString().equals(SweTruckApplication.getInstance().userinfo.strPassword)) {
									Utils.showTopToastMessage(
											getActivity(),
											getString(R.string.s_msg_wrong_old_password));
								} else if (txtNewPass.getText().length() < 1) {
									// new password empty
									Utils.showTopToastMessage(
											getActivity(),
											getString(R.string.s_msg_require_new_password));
								} else if (!txtConfirmPass
										.getText()
										.toString()
										.equals(txtNewPass.getText().toString())) {
									// password not matching
									Utils.showTopToastMessage(
											getActivity(),
											getString(R.string.s_msg_does_not_match_password));
								} else {
									// user entered correct value  - ok
									alertDialog.dismiss();
									// The new password only goes into the working copy; it reaches
									// the server on Save.
									userinfo.strPassword = txtNewPass.getText().toString();
								}
							}
						});
					}
				});
				alertDialog.show();
			} else {
				LayoutInflater layout = LayoutInflater.from(getActivity());
				View promptsView = layout.inflate(R.layout.prompts_dialog, null);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						getActivity());

				alertDialogBuilder.setView(promptsView);
				final EditText txtInput = (EditText) promptsView
						.findViewById(R.id.txtInput);
				TextView lblTitle = (TextView) promptsView
						.findViewById(R.id.lblTitle);

				// Sets the title, the keyboard type and the current value for the row being
				// edited.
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
					
				// user phone number
				case 3:
					lblTitle.setText(getString(R.string.s_user_telephone_ange));
					txtInput.setInputType(InputType.TYPE_CLASS_PHONE);
					txtInput.setText(userinfo.strToken);
					break;	
				
				default:
					break;
				}

				// Selects the prefilled text so that typing replaces it.
				txtInput.selectAll();
				alertDialogBuilder
						.setCancelable(false)
						.setPositiveButton(R.string.s_msg_confirm_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {

										// Surrounding spaces are removed before the value is
										// checked or stored.
										String strInput = txtInput.getText()
												.toString().trim();
										switch (idx) {
										case 0:
											// An invalid email shows a toast and keeps the old
											// value; the dialog still closes, because this is the
											// standard button handler.
											boolean isValid = isValidEmail(strInput);
											if (!isValid) {
												Utils.showToastMessage(
														getActivity(),
														getString(R.string.s_msg_Email_not_valid));
											} else {
												userinfo.strEmail = strInput;
											}
											break;
										case 2:
											// Name and phone are stored as typed, even when empty.
											userinfo.strName = strInput;
											break;
											
									case 3:
											userinfo.strToken = strInput;
											break;	
											
										default:
											break;
										}
										// Redraws the rows so the new value shows.
										adapter.notifyDataSetChanged();
									}
								})
						.setNegativeButton(R.string.s_msg_confirm_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
				final AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				alertDialog.show();
			}
		}
	}

	/**
	 * Rebuilds the working copy from application state and parses the expiry. The rows and
	 * switches are refreshed only once `createView` has set the adapter and the grid; before that,
	 * only the copy is replaced.
	 */
	public void notifyUpdatedUserInfo() {		
		userinfo = SweTruckApplication.getInstance().accountInfo.clone();
		userinfo.strPassword = SweTruckApplication.getInstance().userinfo.strPassword;

		if (adapter != null && lstSettings != null) {
			// A null or empty expiration string leaves `dateExpire` null.
			if (userinfo.strExpirationTime != null && (userinfo.strExpirationTime.length()>=1)) {
				dateExpire = Utils.getDateFromString(userinfo.strExpirationTime);
			}else{
				dateExpire=null;
			}
			
			adapter.notifyDataSetChanged();
			updateLarm();	
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	private boolean isValidEmail(String email) {
		String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		Pattern pattern;
		Matcher matcher;
		// The pattern is compiled again on each call.
		pattern = Pattern.compile(EMAIL_PATTERN);
		matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * Has no backing items; the row count is fixed, and each row reads `userinfo` when it is
	 * bound, so `notifyDataSetChanged` shows the current working copy.
	 */
	class SettingsAdapter extends ArrayAdapter {

		public SettingsAdapter(Context context, int resource) {
			super(context, resource);
		}

		@Override
		public int getCount() {
			// Always six rows: email, password, name, phone, account type and expiry.
			return 6;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			ViewHolder holder;

			// A new row view is inflated only when there is none to reuse. The edit button's
			// listener is set once here, while its tag and visibility are set again on every bind.
			if (convertView == null) {
				convertView = ((Activity) getContext()).getLayoutInflater()
						.inflate(R.layout.item_devicesetting, null);
				holder = new ViewHolder();
				// ----------------
				holder.ivIcon = (ImageView) convertView
						.findViewById(R.id.ivIcon);
				holder.btnEdit = (ImageButton) convertView
						.findViewById(R.id.btnEdit);
				holder.btnEdit.setOnClickListener(FragmentTab5.this);
				// ----------------
				holder.lblTitle = (TextView) convertView
						.findViewById(R.id.lblTitle);
				holder.lblContent = (TextView) convertView
						.findViewById(R.id.lblContent);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The tag is the `idx` that `onClick` reads. Visibility is reset because a reused row
			// may have been hidden by row 4 or 5.
			holder.btnEdit.setTag(position);
			holder.btnEdit.setVisibility(View.VISIBLE);
			switch (position) {
			case 0:
				holder.lblTitle.setText(getContext().getString(
						R.string.s_email));
				holder.ivIcon.setImageResource(R.drawable.icon_email);
				holder.lblContent.setText(userinfo.strEmail);
				break;
			case 1:
				holder.lblTitle.setText(getContext().getString(
						R.string.s_password));
				holder.ivIcon.setImageResource(R.drawable.icon_password);
				// The password row shows a fixed mask instead of any part of the password.
				holder.lblContent.setText("******************");
				break;
			case 2:
				holder.lblTitle.setText(getContext().getString(
						R.string.s_name_companyname));
				holder.ivIcon.setImageResource(R.drawable.icon_name);
				holder.lblContent.setText(userinfo.strName);
				break;
			case 3:

				holder.lblTitle.setText(getContext().getString(
						R.string.s_device_telephone));
				holder.ivIcon.setImageResource(R.drawable.icon_phonenumber);
				holder.lblContent.setText(userinfo.strToken);
				break;
				
				
			case 4:
				holder.lblTitle.setText(getContext().getString(
						R.string.s_accounttype));
				holder.ivIcon.setImageResource(R.drawable.icon_name);
				holder.lblContent.setText(userinfo.strPermission);
				holder.btnEdit.setVisibility(View.GONE);
				break;
			case 5:
				holder.lblTitle.setText(getContext().getString(
						R.string.s_expire_date));
				holder.ivIcon.setImageResource(R.drawable.icon_calendar);
				// The raw expiration string is formatted by `Utils` for display.
				holder.lblContent.setText(Utils.getDateAccordingToTimeZone(userinfo.strExpirationTime));
				holder.btnEdit.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's subviews so that reused rows skip `findViewById`.
	 */
	private static class ViewHolder {
		public ImageView ivIcon;
		public TextView lblTitle;
		public TextView lblContent;
		public ImageButton btnEdit;

	}
}
