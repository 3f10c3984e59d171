/*
 * Lists the user's alarms from the API in a swipe-to-refresh ListView. One shared callback
 * replaces the arrResult list and tells the adapter to redraw, and the adapter reads rows straight
 * from that list. A load is requested from createRef, again from every onResume and on each swipe.
 * On first start both onCreate and onResume run, so two requests go out. Tapping a row's edit
 * button stores that alarm in the application singleton and opens AlarmDescriptionActivity, which
 * reads it from there.
 */
package com.fenmenix.sveafordon.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmenix.sveafordon.R;
import com.fenmenix.sveafordon.api.ApiHelper;
import com.fenmenix.sveafordon.api.response.AlarmDetailResponse;
import com.fenmenix.sveafordon.api.response.AlarmListResponse;
import com.fenmenix.sveafordon.app.SweTruckApplication;
import com.fenmenix.sveafordon.util.MessageDialog;
import com.fenmenix.sveafordon.util.NetworkState;
import com.fenmenix.sveafordon.util.Utils;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class AlarmListActivity extends AppCompatActivity implements View.OnClickListener {


    private Context mContext;
    private ListView lstResult;
    private AlarmListAdapter adapter;
    private ApiHelper apiHelper;
    private TextView lblTitle;
    private ImageView imgBack;

    /**
     * The adapter's only data source. The callback replaces this reference rather than adding to
     * it, and getCount and getView read it directly instead of the ArrayAdapter's own storage,
     * which stays empty.
     */
    private ArrayList<AlarmDetailResponse> arrResult = new ArrayList<>();
    private SwipeRefreshLayout RefreshViewDeviceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_list);
        mContext = this;
        createRef();
    }


    public void createRef() {

        RefreshViewDeviceList = (SwipeRefreshLayout) findViewById(R.id.RefreshViewDeviceList);
        lstResult = (ListView)findViewById(R.id.lstResult);
        lblTitle = (TextView)findViewById(R.id.lblTitle);
        imgBack = (ImageView)findViewById(R.id.imgBack);

        lblTitle.setText("Alarm");

        imgBack.setOnClickListener(this);

        apiHelper = new ApiHelper(mContext);
        // The resource passed here is not what rows use; getView inflates row_alarm_lst itself.
        adapter = new AlarmListAdapter(mContext, R.layout.item_devicelist);
        lstResult.setAdapter(adapter);

        getAlarmList();

        if (null != RefreshViewDeviceList) {
            RefreshViewDeviceList.setProgressBackgroundColorSchemeResource(R.color.white);
            RefreshViewDeviceList.setColorSchemeResources(R.color.app_green_color, R.color.app_green_color, R.color.app_green_color);
        }

        RefreshViewDeviceList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, the spinner has to be stopped here because no callback will run to
                // stop it.
                if (NetworkState.networkAvailable(mContext)) {
                    apiHelper.getAlarm(callback);
                } else {
                    RefreshViewDeviceList.setRefreshing(false);
                    MessageDialog.showAlarmAlert(mContext, getString(R.string.s_no_internetaccess));
                }
            }
        });



    }

    @Override
    protected void onResume() {
        super.onResume();
        getAlarmList();
    }

    public void getAlarmList(){
        if (NetworkState.networkAvailable(mContext)) {
            apiHelper.getAlarm(callback);
        }else {
            MessageDialog.showAlarmAlert(mContext, getString(R.string.s_no_internetaccess));
        }
    }


    @Override
    public void onClick(View v) {
        onBackPressed();
    }


    /**
     * Also serves as the click listener for every row's edit button, using the button's tag to
     * find the row.
     */
    class AlarmListAdapter extends ArrayAdapter implements View.OnClickListener {

        public AlarmListAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getCount() {
            // A null list, for example when the response has no arrayList, shows as an empty list
            // rather than throwing.
            return arrResult == null ? 0 : arrResult.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Inflates a row only when no recycled view is offered, and keeps its child views in a
            // ViewHolder tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.row_alarm_lst, null);
                holder = new ViewHolder();

                holder.btnState = (ImageButton) convertView.findViewById(R.id.btnState);
                holder.btnEdit = (ImageButton) convertView.findViewById(R.id.btnEdit);

                holder.lblDeviceName = (TextView) convertView.findViewById(R.id.lblDeviceName);
                holder.lblContent = (TextView) convertView.findViewById(R.id.lblContent);
                holder.lblSubHeading = (TextView) convertView.findViewById(R.id.lblSubHeading);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AlarmDetailResponse info = arrResult.get(position);

            // The tag is reset on every bind, so a recycled button always points to the row it now
            // shows.
            holder.btnEdit.setTag(position);

            Log.e("here name==>", info.name);
            // Concatenating with "" turns a null field into the text "null" instead of throwing.
            // The heading shows calendarid and the sub-heading shows name.
            holder.lblDeviceName.setText(""+info.calendarid);

            holder.lblContent.setText(getString(R.string.s_msg_last_active) +" " + Utils.getDateAccordingToTimeZone(info.description));
            holder.lblSubHeading.setText(""+info.name);

            holder.btnEdit.setOnClickListener(this);

            return convertView;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnEdit) {
                // Reads back the position stored in getView. It is only valid while arrResult is
                // the same list that was bound.
                int idx = (Integer) v.getTag();
                AlarmDetailResponse info = arrResult.get(idx);
                // This must be set before starting AlarmDescriptionActivity, because that screen
                // reads it during creation.
                SweTruckApplication.getInstance().currentAlarmInfo= info;
                Intent intent = new Intent(mContext,AlarmDescriptionActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }
    }

    /**
     * Shared by the initial load, onResume and the swipe refresh, so each of them ends in the same
     * list replacement.
     */
    private retrofit.Callback<AlarmListResponse> callback = new retrofit.Callback<AlarmListResponse>() {
        @Override
        public void success(AlarmListResponse mainres, Response response) {
            Utils.dismissDialog();
            if (RefreshViewDeviceList.isRefreshing()) {
                RefreshViewDeviceList.setRefreshing(false);
            }
            // Swaps in the new list and then notifies the adapter, so getCount and getView see the
            // new data on the redraw.
            arrResult = mainres.arrayList;
            adapter.notifyDataSetChanged();
        }

        @Override
        public void failure(RetrofitError error) {
            // Stops the spinner on failure too; otherwise a failed swipe would leave it turning.
            if (RefreshViewDeviceList.isRefreshing()) {
                RefreshViewDeviceList.setRefreshing(false);
            }
            Utils.dismissDialog();
            Utils.showError(mContext, error);
        }
    };

    /**
     * Caches the row's child views so that findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder {
        public TextView lblDeviceName, lblContent, lblSubHeading;
        public ImageButton btnState,btnEdit;
    }


}
