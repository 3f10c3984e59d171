/*
 * Shows eight per-event notification switches plus a master switch, lets the user toggle them, and
 * saves the choices to the account. userinfo is the working copy: it is cloned from the
 * application's account info on creation, after each successful fetch, and on a confirmed cancel.
 * Each switch click writes "1" or "0" into its field, or into all eight fields for the master
 * switch. updateLarm is the one path from userinfo back to the switches, and it also works out the
 * master switch from the other eight. Save turns the text flags into integers and posts them; on
 * success a fresh fetch re-clones the application data and redraws the switches.
 */
package com.fenmenix.sveafordon.activity.dashboard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.fenmenix.sveafordon.R;
import com.fenmenix.sveafordon.api.ApiHelper;
import com.fenmenix.sveafordon.api.response.GetAccountResponse;
import com.fenmenix.sveafordon.app.SweTruckApplication;
import com.fenmenix.sveafordon.struct.api.Notifications;
import com.fenmenix.sveafordon.struct.api.UpdateAccountApiStruct;
import com.fenmenix.sveafordon.util.MessageDialog;
import com.fenmenix.sveafordon.util.NetworkState;
import com.fenmenix.sveafordon.util.Utils;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotificationSettingActivity extends AppCompatActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	/*
	 * Activity member variable declaration
	 */
    private GetAccountResponse userinfo;
    private ArrayList<String> arrAlarms;
    
    /*
	 * Swipe Referesh Layout
	 */
    private SwipeRefreshLayout RefreshView;
	
	/*
	 * Activity widget and variable instance
	 */
	private Button btnLogout,btnSave,btnCancel;
	private ImageView imgBack;
	private TextView lblTitle;
	/**
	 * initUI looks up nine of these switches; switchAllAlarm stands for all eight event fields
	 * together, and each of the other eight stands for a single field.
	 */
	private SwitchButton switchAllAlarm,switchAlram,switchDeviceOverSpeed,switchGeoFenceEnter,switchGeoFenceExit,switchIgnitionOn,switchIgnitionOff,switchGoOnline,switchGoOffline ,switchDeviceStopped,switchDeviceMoving;
	
	/**
	 * Starts an asynchronous account fetch; the result arrives in callbackAccount, which redraws
	 * the switches from the application's account info.
	 */
	public void refeshUserInfo(){
		apiHelper.getAccountSettings(callbackAccount);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_setting);
		
		/*
		 * Initialize UI
		 */
		initUI();
		/*
		 * Set Alarm list data
		 */
		setAlarmData();

		
		/*
		 * update User Info on UI 
		 */
		userinfo = SweTruckApplication.getInstance().accountInfo.clone();
		
		// callbackAccount dismisses this dialog on success; until updateLarm first runs there, the
		// switches keep their layout defaults.
		Utils.showProgressDialog(this, null);
		refeshUserInfo();
		
		 /*
         * Swipe Referesh Layout
         */
        if(RefreshView != null){
        	RefreshView.setProgressBackgroundColorSchemeResource(R.color.white);        	
        	RefreshView.setColorSchemeResources(R.color.app_green_color, R.color.app_green_color,
        			R.color.app_green_color);
        }
        
        RefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				
				Log.e("::", " Refresh");
				
				// A pull-to-refresh without network never reaches the API, so the spinner has to
				// be stopped here or it would keep spinning.
				if(NetworkState.networkAvailable(NotificationSettingActivity.this)) {
	              	 
	              	 apiHelper.getAccountSettings(callbackAccount);
	              	 
	                } else {
	                	RefreshView.setRefreshing(false);
	              	   MessageDialog.showAlarmAlert(NotificationSettingActivity.this, getString(R.string.s_no_internetaccess));
	                }
			}
		});
		
	}
	
	
	private void initUI() {
		/*
		 * initilaize swipe to refresh layout		*/	
		
		RefreshView = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshNotification);
	
		/*
		 * initilaize switch
		 */
		switchAllAlarm = (SwitchButton)findViewById(R.id.switchAllAlarm);
		switchAlram = (SwitchButton)findViewById(R.id.switchAlarm);
		switchDeviceOverSpeed = (SwitchButton)findViewById(R.id.switchDeviceOverSpeed);
		switchGeoFenceEnter = (SwitchButton)findViewById(R.id.switchGeoFenceEnter);
		switchGeoFenceExit = (SwitchButton)findViewById(R.id.switchGeoFenceExit);
		switchIgnitionOff = (SwitchButton)findViewById(R.id.switchignitionOff);
		switchIgnitionOn = (SwitchButton)findViewById(R.id.switchignitionOn);
		switchGoOffline = (SwitchButton)findViewById(R.id.switchDeviceOffline);
		switchGoOnline = (SwitchButton)findViewById(R.id.switchDeviceOnline);
		
		btnLogout = (Button) findViewById(R.id.btnLogout);
		btnCancel = (Button) findViewById(R.id.btnCancel); 
		btnSave = (Button) findViewById(R.id.btnSave); 
		
		
		imgBack = (ImageView)findViewById(R.id.imgBack);
		lblTitle = (TextView)findViewById(R.id.lblTitle);
		
		lblTitle.setText(getResources().getString(R.string.header_notification_settings));
		
		btnLogout.setVisibility(View.GONE);
		/*
		 * Set listener on widget and controls
		 */
		imgBack.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		
		/*
		 * Set Switch Button listener
		 */
		switchAllAlarm.setOnClickListener(this);
		switchAlram.setOnClickListener(this);
		switchDeviceOverSpeed.setOnClickListener(this);
		switchGeoFenceEnter.setOnClickListener(this);
		switchGeoFenceExit.setOnClickListener(this);
		switchIgnitionOff.setOnClickListener(this);
		switchIgnitionOn.setOnClickListener(this);
		switchGoOffline.setOnClickListener(this);
		switchGoOnline.setOnClickListener(this);
	}
	
	/*
	 * creating array for Notification Setting in list
	 */
	private void setAlarmData() {
		
		arrAlarms = new ArrayList<String>();
		
		arrAlarms.add("deviceOnline");
		arrAlarms.add("deviceOffline");
		arrAlarms.add("deviceOverspeed");
		arrAlarms.add("alarm");
		arrAlarms.add("geofenceExit");
		arrAlarms.add("geofenceEnter");
		arrAlarms.add("ignitionOn");
		arrAlarms.add("ignitionOff");
	}	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.imgBack:
			
			onBackPressed();
			break;
			
		// Each single-event case copies the switch's new checked state into its userinfo field as
		// "1" or "0", then updateLarm re-syncs every switch so the master switch reflects the
		// change.
		case R.id.switchGeoFenceExit:
			
			if(switchGeoFenceExit.isChecked()){
				userinfo.geofenceExit = "1";
			}else{
				userinfo.geofenceExit = "0";	
			}
			updateLarm();
			break;
			
		// The master switch forces all eight fields to its own state and updateLarm then sets
		// every single switch to match; for example, turning it off clears all eight fields and
		// leaves alarmCnt at 0.
		case R.id.switchAllAlarm:
			
			if(switchAllAlarm.isChecked()){
				userinfo.deviceOnline = "1";
				userinfo.deviceOffline = "1";
				userinfo.deviceOverspeed = "1";
				userinfo.alarm = "1";
				userinfo.geofenceExit = "1";
				userinfo.geofenceEnter = "1";
				userinfo.ignitionOn = "1";
				userinfo.ignitionOff = "1";
			}else{
				userinfo.deviceOnline = "0";
				userinfo.deviceOffline = "0";
				userinfo.deviceOverspeed = "0";
				userinfo.alarm = "0";
				userinfo.geofenceExit = "0";
				userinfo.geofenceEnter = "0";
				userinfo.ignitionOn = "0";
				userinfo.ignitionOff = "0";
			}
			updateLarm();
			break;
			
		case R.id.switchGeoFenceEnter:
			
			if(switchGeoFenceEnter.isChecked()){
				userinfo.geofenceEnter = "1";
			}else{
				userinfo.geofenceEnter = "0";	
			}
			updateLarm();
			break;
			
		case R.id.switchDeviceOnline:
			
			if(switchGoOnline.isChecked()){
				userinfo.deviceOnline = "1";
			}else{
				userinfo.deviceOnline = "0";	
			}
			updateLarm();
			break;
		
		case R.id.switchDeviceOverSpeed:
			
			if(switchDeviceOverSpeed.isChecked()){
				userinfo.deviceOverspeed = "1";
			}else{
				userinfo.deviceOverspeed = "0";	
			}
			updateLarm();
			break;
			
		case R.id.switchignitionOff:
			
			if(switchIgnitionOff.isChecked()){
				userinfo.ignitionOff = "1";
			}else{
				userinfo.ignitionOff = "0";	
			}
			updateLarm();
			break;
			
		case R.id.switchDeviceOffline:
			
			if(switchGoOffline.isChecked()){
				userinfo.deviceOffline = "1";
			}else {
				userinfo.deviceOffline = "0";
			}
			updateLarm();
			break;
			
		case R.id.switchAlarm:
			
			if(switchAlram.isChecked()){
				userinfo.alarm = "1";
			}else{
				userinfo.alarm = "0";	
			}
			updateLarm();
			break;
			
		case R.id.switchignitionOn:
			
			if(switchIgnitionOn.isChecked()){
				userinfo.ignitionOn = "1";	
			}else{
				userinfo.ignitionOn = "0";	
			}
			
			updateLarm();
			break;
			
		default:
			break;
			
		}
		
		// Save and Cancel are not cases of the switch above, so they fall through its default and
		// are handled here.
		if(v.getId() == R.id.btnSave) {
			
			Utils.showProgressDialog(this, getString(R.string.s_progress_process));
			final UpdateAccountApiStruct info = new UpdateAccountApiStruct();
			
			 Notifications notifications = new Notifications();
			 // The fields hold flags as text, and parseInt turns "1" or "0" into 1 or 0; text that
			 // is not an integer would throw NumberFormatException here.
			 notifications.setAlarm(Integer.parseInt(userinfo.alarm)); 
			 
		     notifications.setDeviceOffline(Integer.parseInt(userinfo.deviceOffline)); 
		     notifications.setDeviceOnline(Integer.parseInt(userinfo.deviceOnline));
		     notifications.setDeviceOverspeed(Integer.parseInt(userinfo.deviceOverspeed)); 
		     notifications.setGeofenceEnter(Integer.parseInt(userinfo.geofenceEnter));
		     notifications.setGeofenceExit(Integer.parseInt(userinfo.geofenceExit)); 
		     notifications.setIgnitionOff(Integer.parseInt(userinfo.ignitionOff));
		     notifications.setIgnitionOn(Integer.parseInt(userinfo.ignitionOn));
		      
		     info.setNotifications(notifications);
			 // Only the notification block of the request is filled, and the reply goes to
			 // callbackUpdate.
			 apiHelper.updateAccountSettings(info, callbackUpdate);
			   
		}else if(v.getId() == R.id.btnCancel){
			Utils.showConfirmDialog(this, R.string.s_msg_confirm_cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirming discards unsaved toggles by replacing userinfo with a fresh clone
					// of the application's account info, then redraws the switches from it.
					userinfo = SweTruckApplication.getInstance().accountInfo.clone();
					updateLarm();
			}});
		}
	}
	
	/**
	 * Created with this activity as context; the initial load, pull-to-refresh, save and the
	 * re-fetch after a save all share it.
	 */
	private final ApiHelper apiHelper = new ApiHelper(this);
	
	/**
	 * Handles the save reply: on success it confirms with a toast and re-fetches, so the switches
	 * show the account as stored.
	 */
	private retrofit.Callback<GetAccountResponse> callbackUpdate = new retrofit.Callback<GetAccountResponse>() {
		@Override
		public void success(GetAccountResponse mResponse, Response response) {
			Utils.dismissDialog();
			Utils.showToastMessage(NotificationSettingActivity.this, getString(R.string.s_msg_update_success));
			
			// Uses the same network guard as pull-to-refresh; without network the saved settings
			// are not reloaded and the spinner is stopped.
			if(NetworkState.networkAvailable(NotificationSettingActivity.this)) {
              	 
              	 apiHelper.getAccountSettings(callbackAccount);
              	 
                } else {
                	RefreshView.setRefreshing(false);
              	    MessageDialog.showAlarmAlert(NotificationSettingActivity.this, getString(R.string.s_no_internetaccess));
                }
		    
		}
		
		@Override
		public void failure(RetrofitError error) {
			Utils.showError(NotificationSettingActivity.this, error);
		}
	};
	
	
	/**
	 * Handles every account fetch; both success and failure stop the refresh spinner, so a
	 * pull-to-refresh always ends.
	 */
	private retrofit.Callback<GetAccountResponse> callbackAccount = new retrofit.Callback<GetAccountResponse>() {
		@Override
		public void success(GetAccountResponse mResponse, Response response) {
			
			Utils.dismissDialog();
			// notifyUpdatedUserInfo reads the application's account info, not mResponse, so the
			// switches show whatever that shared object holds when this runs.
			notifyUpdatedUserInfo();
			
			if (RefreshView != null) {

				RefreshView.setRefreshing(false);
             }
		}
		
		@Override
		public void failure(RetrofitError error) {
			Utils.showError(NotificationSettingActivity.this, error);
			if (RefreshView != null) {
				RefreshView.setRefreshing(false);
			}
		}
	};
	
	/**
	 * Re-clones the application's account info into userinfo and redraws the switches, so any
	 * toggles not yet saved are lost.
	 */
	public void notifyUpdatedUserInfo(){
		
		userinfo = SweTruckApplication.getInstance().accountInfo.clone();
		updateLarm();
	}
	
	/**
	 * Sets one switch from one text flag and returns 1 when the flag is "1", otherwise 0; any
	 * other text, such as "0", turns the switch off.
	 */
	private int updateAlarmSwitch(SwitchButton switchObj,String response){
		
		int isSelected = 1;
		
		System.out.println("Switch Buttion Reponse "+response);
		
		if(response.equals("1")){
			switchObj.setChecked(true);
		}else{
			isSelected = 0;
			switchObj.setChecked(false);
		}
		return isSelected;
	}
	
	/**
	 * Pushes all eight userinfo flags onto their switches and adds up the returns. The master
	 * switch is on only when all eight are "1": seven on with ignitionOff at "0" gives 7, so the
	 * master switch is turned off.
	 */
	private void updateLarm(){
		
		int alarmCnt =0;
		
		alarmCnt += updateAlarmSwitch(switchGoOnline, userinfo.deviceOnline);
		alarmCnt += updateAlarmSwitch(switchGoOffline, userinfo.deviceOffline);
		alarmCnt += updateAlarmSwitch(switchDeviceOverSpeed, userinfo.deviceOverspeed);
		alarmCnt += updateAlarmSwitch(switchAlram, userinfo.alarm);
		alarmCnt += updateAlarmSwitch(switchGeoFenceExit, userinfo.geofenceExit);
		alarmCnt += updateAlarmSwitch(switchGeoFenceEnter, userinfo.geofenceEnter);
		alarmCnt += updateAlarmSwitch(switchIgnitionOn, userinfo.ignitionOn);
		alarmCnt += updateAlarmSwitch(switchIgnitionOff, userinfo.ignitionOff);
		
		if(alarmCnt==8){
			
			switchAllAlarm.setChecked(true);
			
		}else{
			switchAllAlarm.setChecked(false);
			
		}
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}
}
