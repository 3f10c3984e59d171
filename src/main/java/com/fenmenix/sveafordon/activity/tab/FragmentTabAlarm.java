/*
 * Shows the user's devices in a pull-to-refresh list, with an add button that opens a page chooser
 * and an edit button on each row that opens the device settings screen. The list lives in
 * arrResult and is shared with the host MainActivity. On create it is copied from that activity by
 * notifyUpdatedDeviceList, and each successful fetch writes it back there and asks that activity
 * to refresh its own list. Fetches start on resume, on a swipe, and after returning from the add
 * or edit flow. Without a network an alert is shown instead. The adapter reads arrResult directly,
 * so it must be notified whenever that field changes.
 */
package com.fenmenix.sveafordon.activity.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmenix.sveafordon.MainActivity;
import com.fenmenix.sveafordon.R;
import com.fenmenix.sveafordon.activity.ChoosePageActivity;
import com.fenmenix.sveafordon.activity.sub.DeviceSettingActivity;
import com.fenmenix.sveafordon.api.ApiHelper;
import com.fenmenix.sveafordon.api.response.DeviceDetailResponse;
import com.fenmenix.sveafordon.api.response.DeviceListResponse;
import com.fenmenix.sveafordon.app.SweTruckApplication;
import com.fenmenix.sveafordon.constant.Constant;
import com.fenmenix.sveafordon.util.MessageDialog;
import com.fenmenix.sveafordon.util.NetworkState;
import com.fenmenix.sveafordon.util.Utils;

import in.srain.cube.mints.base.TitleBaseFragment;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One click handler serves both the add button and the edit button of every row; the adapter
 * registers this fragment on each row's btnEdit.
 */
public class FragmentTabAlarm extends TitleBaseFragment implements View.OnClickListener{
	private String TAG="FragmentTabAlarm";
	private TextView lblTitle;
	private ListView lstResult;
	private DeviceListAdapter adapter;
	private SwipeRefreshLayout RefreshViewDeviceList;
	/**
	 * May stay null until MainActivity or a fetch supplies a list; getCount treats null as empty.
	 * Row positions index straight into this list.
	 */
	private ArrayList<DeviceDetailResponse> arrResult;
	private ImageView btnAdd;
	private ApiHelper apiHelper;

	public static FragmentTabAlarm newInstance() {
		FragmentTabAlarm fragment = new FragmentTabAlarm();

		return fragment;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab2, null);
		lblTitle = (TextView) view.findViewById(R.id.lblTitle);

		btnAdd = (ImageView) view.findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(this);
		// Built here, so onResume and the refresh listener rely on createView having run first.
		apiHelper = new ApiHelper(getActivity());
		RefreshViewDeviceList = (SwipeRefreshLayout)view.findViewById(R.id.RefreshViewDeviceList);
		lstResult = (ListView) view.findViewById(R.id.lstResult);
		// The adapter is given no items of its own; getCount and getView read arrResult instead of
		// ArrayAdapter's internal list.
		adapter=new DeviceListAdapter(getContext(), R.layout.item_devicelist);
		lstResult.setAdapter(adapter);
		// Shows any list MainActivity already holds, so rows appear before the first fetch
		// returns.
		notifyUpdatedDeviceList();
		if (RefreshViewDeviceList != null) {
			RefreshViewDeviceList.setProgressBackgroundColorSchemeResource(R.color.white);
			RefreshViewDeviceList.setColorSchemeResources(R.color.app_green_color,
					R.color.app_green_color,
					R.color.app_green_color);
		}
		RefreshViewDeviceList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Log.e(TAG, " Refresh");
				// With a network the fetch runs and the callback stops the spinner. Without one
				// the spinner is stopped here, because no callback will come.
				if (NetworkState.networkAvailable(getActivity())){
					apiHelper.getDevices(callback);
				}
				else{
					RefreshViewDeviceList.setRefreshing(false);
					MessageDialog.showAlarmAlert(getActivity(), getString(R.string.s_no_internetaccess));

				}
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs each time the fragment resumes, so changes made in the add or edit screens show up
		// on return.
		if (NetworkState.networkAvailable(getActivity())) {
			apiHelper.getDevices(callback);
		} else {
			RefreshViewDeviceList.setRefreshing(false);
			MessageDialog.showAlarmAlert(getActivity(), getString(R.string.s_no_internetaccess));

		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnAdd){
			getActivity().startActivity(new Intent(getActivity(), ChoosePageActivity.class));
			getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		}else if(v.getId() == R.id.btnEdit){
			// The tag is the row position stored in getView. For example, tapping edit on the
			// third row gives 2 and reads arrResult.get(2).
			int idx=(Integer)v.getTag();
			DeviceDetailResponse info=arrResult.get(idx);

			// The chosen device is kept in the application singleton for the settings screen, and
			// onActivityResult reads it back after a delete.
			SweTruckApplication.getInstance().currentDeviceInfo = info;

			Intent intent = new Intent(getActivity(),DeviceSettingActivity.class);
			intent.putExtra("editflag", true);
			intent.putExtra("DeviceID", info.iDeviceID);

			// Started from the fragment rather than the activity, so the result reaches this
			// fragment's onActivityResult with request code TYPE_EDIT.
			startActivityForResult(intent, Constant.TYPE_EDIT);
			getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		}
	}

	/**
	 * One callback serves every fetch: swipe, resume, and return from add or edit.
	 */
	private Callback<DeviceListResponse> callback=new Callback<DeviceListResponse>() {
		public void success(DeviceListResponse mainres, Response response) {

			// Closes the progress dialog that onActivityResult opens before its fetch.
			Utils.dismissDialog();

			RefreshViewDeviceList.setRefreshing(false);
			// The new list replaces arrResult before the activity check, so it is kept even if the
			// screen has been left.
			arrResult=mainres.arrayList;
			// The screen may have been left while the list was on its way.
			if (getActivity() == null)
				return;

			((MainActivity)getActivity()).arrResult = arrResult;
			((MainActivity) getActivity()).refreshDeviceList();

			// Redraws the rows from the new arrResult, after MainActivity has been given the same
			// list.
			adapter.notifyDataSetChanged();
		}
		public void failure(RetrofitError error) {
			Utils.dismissDialog();
			RefreshViewDeviceList.setRefreshing(false);
			// The error is only shown while an activity is attached to display it.
			if (getActivity() != null)
				Utils.showError(getActivity(), error);
		}
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result codes with the lowest bit set go on. RESULT_OK (-1) and TYPE_RESULT_DELETE_OK
		// pass; RESULT_CANCELED (0) does not.
		if ((resultCode & 1) == 1) {

			// After an add the list is fetched again behind a progress dialog; the notify redraws
			// the current rows until the response arrives.
			if(requestCode == Constant.TYPE_ADD){
				Utils.showProgressDialog(getActivity(),getString(R.string.s_progress_process));
				apiHelper.getDevices(callback);
				adapter.notifyDataSetChanged();
			}else if(requestCode == Constant.TYPE_EDIT){
				// On delete, the device stored at edit time is dropped from the local list first,
				// then the full list is fetched again.
				if(resultCode == Constant.TYPE_RESULT_DELETE_OK) {
					DeviceDetailResponse info = SweTruckApplication.getInstance().currentDeviceInfo;
					if(info.iDeviceID != null){
						arrResult.remove(info);
					}
				}

				Utils.showProgressDialog(getActivity(),getString(R.string.s_progress_process));
				apiHelper.getDevices(callback);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Holds one row's child views so that getView looks them up only when a row is inflated.
	 */
	private static class ViewHolder{
		public TextView lblDeviceName;
		public TextView lblContent;
		public ImageButton btnState;
		public ImageButton btnEdit;
	}

	class DeviceListAdapter extends ArrayAdapter{

		public DeviceListAdapter( Context context, int resource) {
			super(context, resource);

		}
		@Override
		public int getCount(){
			// A null list gives zero rows, so no row is bound before data exists.
			return arrResult == null? 0: arrResult.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid unnecessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is no need
			// to re-inflate it. We only inflate a new View when the view supplied by ListView is null.
			if (convertView == null) {
				// getContext() here is the fragment's host, which the cast expects to be an
				// Activity.
				convertView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.item_devicelist, null);

				// Creates a ViewHolder and store references to the children views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.btnState=(ImageButton)convertView.findViewById(R.id.btnState);
				holder.btnEdit=(ImageButton)convertView.findViewById(R.id.btnEdit);
				holder.btnEdit.setOnClickListener(FragmentTabAlarm.this);
				holder.lblDeviceName = (TextView) convertView.findViewById(R.id.lblDeviceName);
				holder.lblContent = (TextView) convertView.findViewById(R.id.lblContent);

				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			final DeviceDetailResponse info=arrResult.get(position);
			// The tag is rewritten on every bind because rows are recycled; otherwise edit would
			// open the device of an earlier position.
			holder.btnEdit.setTag(position);
			// Appending an empty string makes a null name show as the text "null".
			holder.lblDeviceName.setText(info.strDeviceName + "");

			// Without a timestamp only the label is shown.
			if (info.strlastupdate != null ){
				String inputDateStr = info.strlastupdate;
				holder.lblContent.setText(getString(R.string.s_msg_last_active) +" "+Utils.getDateAccordingToTimeZone(inputDateStr));
			} else {
				holder.lblContent.setText(getString(R.string.s_msg_last_active));
			}

			// Compared ignoring case, so "Online" and "ONLINE" both show the online icon, and any
			// other status shows offline.
			if(info.strStatus.equalsIgnoreCase("online")){
				holder.btnState.setImageResource(R.drawable.icon_online);
			}else{
				holder.btnState.setImageResource(R.drawable.icon_offline);
			}

			return convertView;
		}
	}
	/**
	 * Receive notification of updated device list from MainActivity ,then do updating.
	 */
	public void notifyUpdatedDeviceList(){
		// Both a null activity and a host that is not MainActivity throw here; the catch prints
		// the trace and leaves the list unchanged.
		try{
			if(((MainActivity)getActivity()).arrResult!=null) {
				arrResult = ((MainActivity)getActivity()).arrResult;
				// The adapter is still null if this is called before createView has built it.
				if (adapter!=null)
					adapter.notifyDataSetChanged();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
