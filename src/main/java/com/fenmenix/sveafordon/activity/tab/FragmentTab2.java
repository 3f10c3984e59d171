/*
 * Shows the user's devices in a swipe-to-refresh list, with each row giving a name, a last-active
 * time and an online or offline icon. It also opens the add-device, alarm-list and device-setting
 * screens. The device list is shared by reference with the hosting MainActivity. It is taken from
 * there when the view is built. A successful fetch writes the new list back to the activity, but
 * only if the activity already holds a list, and then asks the activity to refresh. Fetches start
 * on resume, on a swipe, and after the add or edit screen returns a result. One callback serves
 * every fetch and clears the spinner and progress dialog.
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
import com.fenmenix.sveafordon.activity.AlarmListActivity;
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

public class FragmentTab2 extends TitleBaseFragment implements View.OnClickListener{

	/**
	 * Backs the adapter and is replaced by assignment rather than filled in place, so it is
	 * usually the same object the activity holds.
	 */
	private ArrayList<DeviceDetailResponse> arrResult = new ArrayList<DeviceDetailResponse>();
	private ListView lstResult;
	private DeviceListAdapter adapter;
	private ImageView btnAdd, btnAlarm;
	private SwipeRefreshLayout RefreshViewDeviceList;
	
	private ApiHelper apiHelper;
	private Context mContext;
	private TextView lblTitle;
	private String TAG = "FragmentTab2";
	
	public static FragmentTab2 newInstance() {
		FragmentTab2 fragment = new FragmentTab2();
		return fragment;
	}
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab2, null);
		mContext = getActivity();
		
		lblTitle = (TextView)view.findViewById(R.id.lblTitle);
		btnAdd = (ImageView)view.findViewById(R.id.btnAdd);
		btnAlarm = (ImageView)view.findViewById(R.id.btnAlarm);
		btnAdd.setOnClickListener(FragmentTab2.this);
		btnAlarm.setOnClickListener(FragmentTab2.this);
		
		apiHelper = new ApiHelper(getActivity());
		
		RefreshViewDeviceList = (SwipeRefreshLayout)view.findViewById(R.id.RefreshViewDeviceList);
		lstResult = (ListView)view.findViewById(R.id.lstResult);

		// The adapter gets no items of its own; its count and rows come from arrResult, so
		// swapping that field and calling notifyDataSetChanged redraws the list.
		adapter = new DeviceListAdapter(getContext(), R.layout.item_devicelist);
		lstResult.setAdapter(adapter);
		
		// Fills the list from the activity's existing data so rows appear before the first fetch
		// returns.
		notifyUpdatedDeviceList();
		
		if(RefreshViewDeviceList != null) {
			RefreshViewDeviceList.setProgressBackgroundColorSchemeResource(R.color.white);
			RefreshViewDeviceList.setColorSchemeResources(R.color.app_green_color,
					R.color.app_green_color, R.color.app_green_color );
		}
		
		
		RefreshViewDeviceList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Log.e(TAG, " Refresh");
			    // With no network, the spinner the swipe started is stopped here; otherwise the
			    // fetch callback stops it.
			    if (NetworkState.networkAvailable(getActivity())) {
			    	apiHelper.getDevices(callback);
			    }else{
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
		
		// Runs on every resume, including the return from the alarm, add and setting screens.
		if (NetworkState.networkAvailable(getActivity())) {
	    	apiHelper.getDevices(callback);
	    }else{
	    	RefreshViewDeviceList.setRefreshing(false);
	    	MessageDialog.showAlarmAlert(getActivity(), getString(R.string.s_no_internetaccess));
	    }
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnAdd) {
			getActivity().startActivity(new Intent(getActivity(), ChoosePageActivity.class));
			getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		} else if(v.getId() == R.id.btnAlarm) {
			getActivity().startActivity(new Intent(getActivity(), AlarmListActivity.class));
			getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		} else if(v.getId() == R.id.btnEdit) {
			// The tag is the row position set in getView, so it indexes arrResult as it stood when
			// the row was bound.
			int idx = (Integer)v.getTag();
			DeviceDetailResponse info = arrResult.get(idx);
			// Kept so that a TYPE_RESULT_DELETE_OK result can remove this same object from the
			// list afterwards.
			SweTruckApplication.getInstance().currentDeviceInfo = info;
			
			Intent intent = new Intent(getActivity(), DeviceSettingActivity.class);
			intent.putExtra("editflag", true);
			intent.putExtra("DeviceID", info.iDeviceID);
			// TYPE_EDIT is matched in onActivityResult to handle edits and deletions.
			startActivityForResult(intent, Constant.TYPE_EDIT);
			getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Bit 0 of the result code marks that the device list changed; TYPE_RESULT_DELETE_OK also
		// marks a deletion
		if((resultCode&1) == 1) {
			// An added device only reaches the list through a fresh fetch, shown behind a progress
			// dialog that the callback dismisses.
			if(requestCode == Constant.TYPE_ADD) {
				Utils.showProgressDialog(getActivity(), getString(R.string.s_progress_process));
				apiHelper.getDevices(callback);
				// This redraws with the current list at once; the fetched list is drawn later by
				// the callback.
				adapter.notifyDataSetChanged();
			} else if(requestCode == Constant.TYPE_EDIT) {
				if(resultCode == Constant.TYPE_RESULT_DELETE_OK) {
					DeviceDetailResponse info = SweTruckApplication.getInstance().currentDeviceInfo;
					if(info.iDeviceID != null) {
						// Drops the stored object so the deleted row can vanish before the refetch
						// arrives.
						arrResult.remove(info);
					}
				}
				Utils.showProgressDialog(getActivity(), getString(R.string.s_progress_process));
				apiHelper.getDevices(callback);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * A host that is not a MainActivity throws a ClassCastException, which is printed and ignored,
	 * leaving the current list in place.
	 */
	public void notifyUpdatedDeviceList() {
		try{
			if(((MainActivity)getActivity()).arrResult != null) {
				arrResult = ((MainActivity)getActivity()).arrResult;
				if(adapter != null) adapter.notifyDataSetChanged();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	class DeviceListAdapter extends ArrayAdapter {
		
		public DeviceListAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		@Override
		public int getCount() {
			// Gives zero rows while the list is null.
			return arrResult == null ? 0 : arrResult.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null) {
				// The cast needs the adapter's context to be an Activity, as the fragment's
				// context is here.
				convertView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.item_devicelist, null);
				
				holder = new ViewHolder();
				holder.btnState = (ImageButton)convertView.findViewById(R.id.btnState);
				holder.btnEdit = (ImageButton)convertView.findViewById(R.id.btnEdit);
				// The listener is attached only when a row is first inflated; recycled rows keep
				// it, and only their tag changes below.
				holder.btnEdit.setOnClickListener(FragmentTab2.this);
				holder.lblDeviceName = (TextView)convertView.findViewById(R.id.lblDeviceName);
				holder.lblContent = (TextView)convertView.findViewById(R.id.lblContent);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			DeviceDetailResponse info = arrResult.get(position);
			// Rewritten on every bind, because a recycled row can move to a new position.
			holder.btnEdit.setTag(position);
			holder.lblDeviceName.setText(""+info.strDeviceName);
			if(info.strlastupdate != null) {
				String inputDateStr=info.strlastupdate;
				
				// The raw update string is converted by Utils.getDateAccordingToTimeZone; when it
				// is null, the label is shown without a time.
				holder.lblContent.setText(getString(R.string.s_msg_last_active)+" "+Utils.getDateAccordingToTimeZone(inputDateStr));
			}else{
				holder.lblContent.setText(getString(R.string.s_msg_last_active));
			}
			
			// Any status other than "online", in any letter case, shows the offline icon.
			if(info.strStatus.equalsIgnoreCase("online")){
				holder.btnState.setImageResource(R.drawable.icon_online);
			}else{
				holder.btnState.setImageResource(R.drawable.icon_offline);
			}
			
			return convertView;
		}
		
	}
	
	/**
	 * Caches one row's child views in that row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	private static class ViewHolder {
		public ImageButton btnState, btnEdit;
		public TextView lblDeviceName, lblContent;
	}
	
	/**
	 * Shared by the swipe, resume and activity-result fetches.
	 */
	private Callback<DeviceListResponse> callback = new Callback<DeviceListResponse>() {
		@Override
		public void success(DeviceListResponse mainres, Response response) {
			// The dialog and spinner are cleared first, so they stop even when the result is not
			// applied below.
			Utils.dismissDialog();
			RefreshViewDeviceList.setRefreshing(false);
			try {
				// The response is dropped when the activity has no list yet; a cast failure or a
				// missing activity is caught and printed.
				if (((MainActivity)getActivity()).arrResult != null) {
					arrResult =mainres.arrayList;
					((MainActivity)getActivity()).arrResult =arrResult;
					((MainActivity)getActivity()).refreshDeviceList();

					if (adapter != null) adapter.notifyDataSetChanged();	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void failure(RetrofitError error) {
			// On failure the list stays as it was; only the dialog, the spinner and an error
			// message change.
			Utils.dismissDialog();
			RefreshViewDeviceList.setRefreshing(false);
			Utils.showError(getActivity(), error);
		}
	};

}
