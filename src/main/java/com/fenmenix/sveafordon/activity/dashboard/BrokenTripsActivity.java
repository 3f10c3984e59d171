/*
 * Shows broken trips as a list grouped under date header rows, and lets each row be fixed or
 * deleted by swiping. On start, the trips are fetched from the server, regrouped by local date
 * into mainBrokenTripDetailArrayList and given to a new BrokenTripAdapter. A swipe stores the row
 * position in the application singleton. The fix path opens a dialog whose time chooser writes a
 * UTC stop time into strEndTime, and its OK sends the fix request; the delete path sends its
 * removal request at once. Each server call runs only when the network is available and keeps a
 * progress dialog up until its callback.
 */
package com.fenmenix.sveafordon.activity.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenmenix.sveafordon.R;
import com.fenmenix.sveafordon.adapter.BrokenTripAdapter;
import com.fenmenix.sveafordon.api.ApiHelper;
import com.fenmenix.sveafordon.api.response.BrokenTripDetailResponse;
import com.fenmenix.sveafordon.api.response.BrokenTripResponse;
import com.fenmenix.sveafordon.api.response.FixBrokenTripRequest;
import com.fenmenix.sveafordon.api.response.FixBrokenTripResponse;
import com.fenmenix.sveafordon.api.response.HandledTripDetailResponse;
import com.fenmenix.sveafordon.api.response.RemoveDrivingLogRequest;
import com.fenmenix.sveafordon.api.response.RemoveDrivingLogResponse;
import com.fenmenix.sveafordon.app.SweTruckApplication;
import com.fenmenix.sveafordon.listeners.FixBrokenTripAlertDialogListener;
import com.fenmenix.sveafordon.listeners.SwipeBtnClickListener;
import com.fenmenix.sveafordon.listeners.TwoButtonAlertDialogListener;
import com.fenmenix.sveafordon.util.AppDialogHelper;
import com.fenmenix.sveafordon.util.MessageDialog;
import com.fenmenix.sveafordon.util.NetworkState;
import com.fenmenix.sveafordon.util.Utils;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Keeps two lists: the raw server list and the display list with header rows. Every position the
 * adapter reports indexes the display list, not the raw one.
 */
public class BrokenTripsActivity extends AppCompatActivity implements View.OnClickListener {

    private final ApiHelper apiHelper =  new ApiHelper(BrokenTripsActivity.this);
    private RecyclerView recyclerView;
    /**
     * Built in the delete swipe callback just before removeDrivingLogApiCall reads it, so that
     * call always sends the trip most recently swiped.
     */
    private RemoveDrivingLogRequest removeLogRequest;
    /**
     * Filled in the fix dialog's OK callback and read by fixBrokenTripApiCall, which must run
     * after the fields are set.
     */
    private FixBrokenTripRequest fixBrokenTripRequest;

    private TextView lblTitle, lblInfoBubble;
    private ImageView imgBack;
    private SwipeRefreshLayout RefreshView;
    private BrokenTripAdapter mAdapter;
    private Context mContext;
    /**
     * Stop time as HH:mm:00 in UTC, written by the time picker and read when the fix dialog's OK
     * is tapped. It is null until the first pick and keeps its last value across dialogs.
     */
    private String strEndTime;

    /**
     * Trips exactly as the last server response returned them, replaced whole on each successful
     * load.
     */
    private ArrayList<BrokenTripDetailResponse> brokenTripDetailArrayList = new ArrayList<>();
    /**
     * Display list of header rows and trips; it is cleared and rebuilt from the raw list on each
     * load and shrinks as rows are removed.
     */
    private ArrayList<BrokenTripDetailResponse> mainBrokenTripDetailArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broken_trip);

        mContext = BrokenTripsActivity.this;

        // Init UI
        initUI();

        // Set Toolbar Title
        setToolBarTitle();

        /*
         * GET BROKEN TRIP LIST
         */
        getBrokenTripsApiCall();

        if (RefreshView != null) {
            RefreshView.setProgressBackgroundColorSchemeResource(R.color.white);
            RefreshView.setColorSchemeResources(R.color.app_green_color, R.color.app_green_color, R.color.app_green_color);
        }

        // The listener only logs. initUI disables the layout, so the pull gesture does not reach
        // it.
        RefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Do no thing
                Log.e("::"," Refresh");
            }
        });
    }

    /**
     * Set Up UI and Widgets
     */
    private void initUI(){

        RefreshView         = findViewById(R.id.swipeRefreshDriving);
        recyclerView        = findViewById(R.id.recyclerViewBrokenTrip);
        lblTitle            = findViewById(R.id.lblTitle);
        lblInfoBubble       = findViewById(R.id.lblInfoBubble);
        imgBack             = findViewById(R.id.imgBack);

        // Tells the user that rows are managed by swiping left, which reveals the fix and delete
        // actions the adapter reports back.
        lblInfoBubble.setText(getResources().getString(R.string.swipe_left_to_manage_trip));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));

        // Disable swipe refresh on the main view
        RefreshView.setEnabled(false);

        imgBack.setOnClickListener(this);
    }

    /**
     * Set Tool Bar Title
     */
    private void setToolBarTitle(){
        lblTitle.setText(getResources().getString(R.string.driving_logs));
    }

    /*
     * SET UP BROKEN TRIPS LIST
     */
    private void setUpBrokenTripList(){

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        // A fresh adapter is made on every load, over the display list that includes header rows.
        mAdapter = new BrokenTripAdapter(BrokenTripsActivity.this, mainBrokenTripDetailArrayList);

        // setting up layout; the divider was added once in initUI
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        // On swipe to fix broken trip btn click listener
        mAdapter.setOnSwipeToManageClickListener(new SwipeBtnClickListener() {
            @Override
            public void onItemClick(final int position) {

                // Stored in the application singleton because the dialog's OK runs later. The OK
                // handler reads this stored value rather than the position passed here.
                SweTruckApplication.getInstance().logItemPosition = position;

                /*
                 * Fix Broken Trip
                 */
                AppDialogHelper.showFixBrokenTripDialog(mContext, new FixBrokenTripAlertDialogListener() {
                    @Override
                    public void onOkBtnClick(String stopAddress, String stopTime, String distance) {

                        // The position counts header rows too, so it indexes
                        // mainBrokenTripDetailArrayList, never the raw list.
                        BrokenTripDetailResponse info = mainBrokenTripDetailArrayList.get(SweTruckApplication.getInstance().logItemPosition);

                        fixBrokenTripRequest = new FixBrokenTripRequest();
                        fixBrokenTripRequest.TripID       = String.valueOf(info.id);
                        fixBrokenTripRequest.Stopaddress  = stopAddress;
                        // Takes strEndTime, the UTC value from the time chooser, instead of the
                        // stopTime argument; the dialog's field shows local time.
                        fixBrokenTripRequest.Stoptime     = strEndTime;
                        fixBrokenTripRequest.Distance     = distance;

                        Log.e(BrokenTripsActivity.class.getSimpleName(), "TripID         === " + fixBrokenTripRequest.TripID);
                        Log.e(BrokenTripsActivity.class.getSimpleName(), "Stopaddress    === " + fixBrokenTripRequest.Stopaddress);
                        Log.e(BrokenTripsActivity.class.getSimpleName(), "Stoptime       === " + fixBrokenTripRequest.Stoptime);
                        Log.e(BrokenTripsActivity.class.getSimpleName(), "Distance       === " + fixBrokenTripRequest.Distance);

                        /*
                         * FIX BROKEN TRIP API CALL
                         */
                        fixBrokenTripApiCall();
                    }

                    @Override
                    public void onTimeChooserClick(TextView textView) {
                        // The picker writes the local time into this TextView and leaves the UTC
                        // version in strEndTime.
                        showTimeChooserDialog(mContext, textView);
                    }

                    @Override
                    public void onCancelBtnClick() {
                        // Do nothing
                    }
                });
            }


        });

        //On swipe to delete broken trip btn click listener
        mAdapter.setOnSwipeToDeleteClickListener(new SwipeBtnClickListener() {
            @Override
            public void onItemClick(final int position) {

                SweTruckApplication.getInstance().logItemPosition = position;
                // The removal request is sent straight after the swipe; the confirmation dialog
                // appears only after the server reports success.
                BrokenTripDetailResponse info = mainBrokenTripDetailArrayList.get(position);

                removeLogRequest = new RemoveDrivingLogRequest();
                removeLogRequest.TripID = String.valueOf(info.id);

                /*
                 * REMOVE BROKEN TRIP API CALL
                 */
                removeDrivingLogApiCall();
            }
        });

    }


    /*
    * ACTIVITY CLICK EVENTS
    */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result reloads the screen by finishing and restarting with the same intent, which
        // runs onCreate and fetches the list again.
        if(resultCode == Activity.RESULT_OK){
            finish();
            startActivity(getIntent());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /*
    * GET LIST OF BROKEN TRIPS API CALL
    */
    private void getBrokenTripsApiCall(){

        // Offline, only an alert is shown; no progress dialog opens and no request is sent.
        if (NetworkState.networkAvailable(mContext)) {

            Utils.showProgressDialog(mContext, null);

            new ApiHelper(mContext).getBrokenTrips(new Callback<BrokenTripResponse>() {
                @Override
                public void success(BrokenTripResponse brokenTripResponse, Response response) {
                    // The progress dialog is dismissed first on both outcomes, so a later
                    // exception while grouping cannot leave it on screen.
                    Utils.dismissDialog();

                    Log.e(BrokenTripsActivity.class.getSimpleName(), "url ::" + new Gson().toJson(response.getUrl()));

                    // updating array list
                    brokenTripDetailArrayList = brokenTripResponse.brokenTripArrayList;

                    // Set date head wise filter
                    setDateHeadersForBrokenTrip();
                }

                @Override
                public void failure(RetrofitError error) {
                    Utils.dismissDialog();
                    Log.e(BrokenTripsActivity.class.getSimpleName(), "RetrofitError ::" + error.getMessage());
                    Utils.showError(mContext, error);
                }
            });

        } else {
            MessageDialog.showAlarmAlert(mContext, getString(R.string.s_no_internetaccess));
        }
    }

    /*
     * FIX BROKEN TRIP  TRIP API CALL
     */
    private void fixBrokenTripApiCall(){

        if (NetworkState.networkAvailable(mContext)) {

            Utils.showProgressDialog(mContext, null);

            new ApiHelper(mContext).fixBrokenTrip(fixBrokenTripRequest, new Callback<FixBrokenTripResponse>() {
                @Override
                public void success(FixBrokenTripResponse fixBrokenTripResponse, Response response) {
                    Utils.dismissDialog();

                    Log.e(BrokenTripsActivity.class.getSimpleName(), "url ::" + new Gson().toJson(response.getUrl()));

                    // A false Succesful flag comes back as a normal success callback, so it is
                    // checked here and does not reach failure().
                    if (fixBrokenTripResponse.Succesful) {

                        // Removes the row, and its date header when no other trip is left under
                        // it, only when the server reports success. A failed fix leaves the list
                        // unchanged and tells the user.
                        Utils.removeTripRow(mainBrokenTripDetailArrayList, mAdapter, SweTruckApplication.getInstance().logItemPosition);
                    } else {
                        Utils.showToastMessage(mContext, getString(R.string.s_msg_request_failed));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Utils.dismissDialog();
                    Log.e(BrokenTripsActivity.class.getSimpleName(), "RetrofitError ::" + error.getMessage());
                    Utils.showError(mContext, error);
                }
            });

        } else {
            MessageDialog.showAlarmAlert(mContext, getString(R.string.s_no_internetaccess));
        }
    }

    /**
     * REMOVE DRIVING TRIP API calls
     */
    private void removeDrivingLogApiCall() {
        if (NetworkState.networkAvailable(mContext)) {

            Utils.showProgressDialog(mContext, null);

            new ApiHelper(mContext).removeDrivingLog(removeLogRequest, new Callback<RemoveDrivingLogResponse>() {
                @Override
                public void success(RemoveDrivingLogResponse removeDrivingLogResponse, Response response) {
                    Log.e(DrivingLogsActivity.class.getSimpleName(), "url :: " + new Gson().toJson(response.getUrl()));
                    // Dismissed before the result is read, so the confirmation dialog that may
                    // follow opens over a clear screen.
                    Utils.dismissDialog();

                    // The OK/Cancel dialog only confirms a deletion already done on the server;
                    // neither button sends another request.
                    if (removeDrivingLogResponse.Succesful) {

                        AppDialogHelper.showAlertDialog(mContext,
                                mContext.getResources().getString(R.string.trips_deleted),
                                mContext.getResources().getString(R.string.trips_permanently_deleted),
                                mContext.getResources().getString(R.string.s_cancel),
                                mContext.getResources().getString(R.string.s_ok),
                                -1, true, new TwoButtonAlertDialogListener() {
                                    @Override
                                    public void onOkBtnClick() {

                                        // On the delete path the row, with a date header left
                                        // empty, is removed only after the server succeeds and the
                                        // user then taps OK. Cancel leaves the deleted trip visible
                                        // until the next load.
                                        Utils.removeTripRow(mainBrokenTripDetailArrayList, mAdapter, SweTruckApplication.getInstance().logItemPosition);

                                    }

                                    @Override
                                    public void onCancelBtnClick() {
                                        // Do nothing
                                    }
                                });
                    } else {
                        Utils.showToastMessage(mContext, getString(R.string.s_msg_request_failed));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Utils.dismissDialog();
                    Log.e(DrivingLogsActivity.class.getSimpleName(), "RetrofitError :: " + error.getMessage());
                    Utils.showError(mContext, error);
                }
            });

        } else {
            MessageDialog.showAlarmAlert(mContext, getString(R.string.s_no_internetaccess));
        }
    }

    /*
     * SHOW TIME PICKER DIALOG
     */
    private void showTimeChooserDialog(Context context, final TextView textView) {

        // create a Calendar
        Calendar c = Calendar.getInstance();

        // Opens at the current local hour and minute, in 24-hour mode.
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {

                String hour         = String.valueOf(hourOfDay);
                String min          = String.valueOf(minute);

                // Zero-pads single-digit values, so 9:05 becomes "09" and "05", keeping the
                // HH:mm:00 shape.
                if (hour.length() == 1) {
                    hour = "0" + hour;
                }

                if (min.length() == 1) {
                    min = "0" + min;
                }

                // This local-time string is only shown in the dialog. strEndTime is overwritten
                // below with the UTC value that is sent.
                strEndTime = hour + ":" + min + ":00";

                Log.e(BrokenTripsActivity.class.getSimpleName(), "strEndTime : " + strEndTime);
                textView.setText(strEndTime);


                // Convert the selected local time to UTC, wrapping around midnight
                int totalTimeSelected = ((hourOfDay * 3600) + (minute * 60) + second);
                // The default zone's offset at the current instant, in seconds, including any
                // daylight saving in force now rather than at the chosen time.
                int timeZoneTime = (TimeZone.getDefault().getOffset(new Date().getTime()) / 1000);
                // Java's % keeps the sign, so adding 86400 before the second modulo folds
                // negatives into one day. At +2h (7200 s), 10:30 gives 37800 - 7200 = 30600, which
                // is 08:30. At 01:00, the result is 3600 - 7200 = -3600, then -3600 + 86400 =
                // 82800, which is 23:00.
                int finalTime = ((totalTimeSelected - timeZoneTime) % 86400 + 86400) % 86400;

                // Splits seconds into hours and minutes: 30600 / 3600 = 8 hours, leaving 1800, and
                // 1800 / 60 = 30 minutes.
                int hh = finalTime / 3600;
                finalTime -= hh * 3600;
                int mm = finalTime / 60;
                int ss = finalTime - (mm * 60);

                String temp_hour         = String.valueOf(hh);
                String temp_min          = String.valueOf(mm);

                // Zero-pads the UTC hour and minute the same way as the local ones, so 8:30
                // becomes "08:30".
                if (temp_hour.length() == 1) {
                    temp_hour = "0" + temp_hour;
                }

                if (temp_min.length() == 1) {
                    temp_min = "0" + temp_min;
                }

                // Seconds are always written as 00, so any seconds from the picker are dropped
                // from the sent time.
                strEndTime = temp_hour + ":" + temp_min + ":00";

            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),true);
        timePickerDialog.show(getFragmentManager(), "Timepiker");
    }

    /**
     * Header Wise Filter for Broken Trip List
     */
    private void setDateHeadersForBrokenTrip(){

        // Clear Main Trip List and Initialize it
        mainBrokenTripDetailArrayList.clear();
        // Used as an ordered set of date strings; the values stay empty. Insertion order keeps the
        // dates in the order they first appear in the server list.
        LinkedHashMap<String, ArrayList<HandledTripDetailResponse>> hashMap = new LinkedHashMap<>();

        for(int i=0; i<brokenTripDetailArrayList.size(); i++) {

            BrokenTripDetailResponse info = brokenTripDetailArrayList.get(i);
            // Putting a date that is already present does not move it, so each date keeps its
            // first position.
            hashMap.put(Utils.getOnlyDateAccordingToTimeZone(info.starttime), new ArrayList<HandledTripDetailResponse>());
        }

        for (Map.Entry<String, ArrayList<HandledTripDetailResponse>> entry : hashMap.entrySet()) {

            Log.e(DrivingLogsActivity.class.getSimpleName(), "key === " + entry.getKey());

            // A synthetic row with no trip data that the adapter treats as a date header, because
            // isHeader is set.
            BrokenTripDetailResponse info = new BrokenTripDetailResponse();
            info.headerTitle        = entry.getKey();
            info.isHeader           = true;
            mainBrokenTripDetailArrayList.add(info);

            // Rescans the whole raw list for each date, keeping server order inside each group.
            // Trips dated A, B, A become header A, trip 1, trip 3, header B, trip 2.
            for (int i=0; i<brokenTripDetailArrayList.size(); i++) {

                if(Utils.getOnlyDateAccordingToTimeZone(brokenTripDetailArrayList.get(i).starttime)
                        .equals(entry.getKey())){
                    mainBrokenTripDetailArrayList.add(brokenTripDetailArrayList.get(i));
                }

            }

        }

        // Logging only; the list is unchanged here.
        for (BrokenTripDetailResponse data : mainBrokenTripDetailArrayList) {

            Log.e(BrokenTripsActivity.class.getSimpleName(), "isHeader       == " + data.isHeader);
            Log.e(BrokenTripsActivity.class.getSimpleName(), "headerTitle    == " + data.headerTitle);
            Log.e(BrokenTripsActivity.class.getSimpleName(), "startaddress   == " + data.startaddress);
        }

        // Runs after every regrouping, so each load gets a new adapter and new swipe listeners
        // bound to the rebuilt list.
        setUpBrokenTripList();
    }
}
