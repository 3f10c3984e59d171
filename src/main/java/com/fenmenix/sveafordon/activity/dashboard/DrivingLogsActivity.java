/*
 * Shows the driving log as three tabbed lists in one RecyclerView: unmanaged, business and private
 * trips. From these lists the user can delete trips, or swipe an unmanaged trip to categorize it.
 * Each tab keeps two lists: a raw list from the server, and a display list that groups trips under
 * date header rows. The adapters and every swipe handler index the display list, so positions
 * count header rows. A per-tab modified flag decides whether a tab click refetches from the server
 * or just rebinds the cached display list. tripType records the visible tab, and a swiped position
 * waits in the application singleton until the later server call and dialog read it back.
 */
package com.fenmenix.sveafordon.activity.dashboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.fenmenix.sveafordon.adapter.HandledTripAdapter;
import com.fenmenix.sveafordon.adapter.UnhandledTripAdapter;
import com.fenmenix.sveafordon.api.ApiHelper;
import com.fenmenix.sveafordon.api.response.HandledTripDetailResponse;
import com.fenmenix.sveafordon.api.response.HandledTripResponse;
import com.fenmenix.sveafordon.api.response.RemoveDrivingLogRequest;
import com.fenmenix.sveafordon.api.response.RemoveDrivingLogResponse;
import com.fenmenix.sveafordon.api.response.UnhandledTripDetailResponse;
import com.fenmenix.sveafordon.api.response.UnhandledTripResponse;
import com.fenmenix.sveafordon.api.response.UpdateTypeRequest;
import com.fenmenix.sveafordon.api.response.UpdateTypeResponse;
import com.fenmenix.sveafordon.app.SweTruckApplication;
import com.fenmenix.sveafordon.constant.Constant;
import com.fenmenix.sveafordon.listeners.BusinessCatAlertDialogListener;
import com.fenmenix.sveafordon.listeners.RecyclerItemClickListener;
import com.fenmenix.sveafordon.listeners.SwipeBtnClickListener;
import com.fenmenix.sveafordon.listeners.TwoButtonAlertDialogListener;
import com.fenmenix.sveafordon.util.AppDialogHelper;
import com.fenmenix.sveafordon.util.MessageDialog;
import com.fenmenix.sveafordon.util.NetworkState;
import com.fenmenix.sveafordon.util.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DrivingLogsActivity extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;
    /**
     * Pull-to-refresh container. Every fetch callback and every offline branch stops its spinner,
     * because the same fetch methods serve both tab clicks and refreshes.
     */
    private SwipeRefreshLayout RefreshView;
    private RecyclerView recyclerView;
    private TextView lblTabUnmanagedTrips;
    private TextView lblTabPrivateTrips;
    private TextView lblTabBusinessTrips;
    private ImageView imgBack;

    private ImageView imgOdometer;
    private ImageView imgBrokenTrips;
    private ImageView imgExport;
    private TextView lblTitle;
    /**
     * Hint shown above the list. It stays empty until a list is bound, then shows the swipe hint
     * for unmanaged trips or the tap hint for handled trips.
     */
    private TextView lblInfoBubble;

    private UnhandledTripAdapter unhandledTripAdapter;
    /**
     * A delete swipe builds this and removeDrivingLogApiCall sends it, so the swipe handler must
     * fill it before calling that method.
     */
    private RemoveDrivingLogRequest removeLogRequest;
    private HandledTripAdapter handledTripAdapter;
    /**
     * A categorize swipe, or OK in the business dialog, sets this just before updateTypeApiCall.
     * That method sends it, then reads its TripType to pick which flag to set and which message to
     * show.
     */
    private UpdateTypeRequest request;
    /**
     * Raw trips as the server returned them for each tab. Each successful fetch replaces the
     * matching list as a whole, and these lists only feed the header-building methods.
     */
    private ArrayList<UnhandledTripDetailResponse> unmanagedTripsArrayList = new ArrayList<>();
    private ArrayList<HandledTripDetailResponse> privateTripsArrayList = new ArrayList<>();
    private ArrayList<HandledTripDetailResponse> businessTripsArrayList = new ArrayList<>();
    /**
     * When a flag is true, the next click on its tab refetches from the server; when false, the
     * click rebinds the cached display list. All three start true, so the first visit to each tab
     * loads it. A successful fetch clears the flag, and a delete or a categorization sets it
     * again.
     */
    private boolean isUnmangedTripModified = true;
    private boolean isBusinessTripModified = true;
    private boolean isPrivateTripModified = true;
    /**
     * Holds "" for the unmanaged tab, or Constant.BUSINESS_TRIP or Constant.PRIVATE_TRIP. It is
     * set on each tab click before any fetch, so refresh and handled-trip deletion act on the tab
     * being shown.
     */
    private String tripType = "";
    /**
     * Records which kind of list a pending delete came from, Constant.UNHANDLED_TRIP or
     * Constant.HANDLED_TRIP. The OK handler that runs after a delete reads it to pick the list and
     * adapter to change.
     */
    private String removeLogType = "";

    /**
     * Display lists: each date header row is followed by that date's trips. The adapters receive
     * these lists, so an adapter position indexes straight into them. The setDateHeaders methods
     * clear and refill them in place.
     */
    private ArrayList<UnhandledTripDetailResponse> mainUnManagedTripsArrayList = new ArrayList<>();
    private ArrayList<HandledTripDetailResponse> mainPrivateTripsArrayList = new ArrayList<>();
    private ArrayList<HandledTripDetailResponse> mainBusinessTripsArrayList = new ArrayList<>();
    private final ApiHelper apiHelper = new ApiHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driving_logs);
        mContext = this;
        initUI();
        setUpToolBar();
        // Loads the unmanaged list first. tripType is still "" at this point, so a pull-to-refresh
        // before any tab click also reloads unmanaged trips.
        getUnhandledTripsApiCall();
    }

    private void initUI() {
        RefreshView = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshDriving);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewLogs);
        lblTabUnmanagedTrips = (TextView) findViewById(R.id.lblTabUnmanagedTrips);
        lblTabPrivateTrips = (TextView) findViewById(R.id.lblTabPrivateTrips);
        lblTabBusinessTrips = (TextView) findViewById(R.id.lblTabBusinessTrips);
        lblTitle = (TextView) findViewById(R.id.lblTitle);
        lblInfoBubble = (TextView) findViewById(R.id.lblInfoBubble);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgOdometer = (ImageView) findViewById(R.id.imgOdometer);
        imgBrokenTrips = (ImageView) findViewById(R.id.imgBrokenTrips);
        imgExport = (ImageView) findViewById(R.id.imgExport);

        // Starts blank; setupUnhandledList or setupHandledList fills it once a list is bound.
        lblInfoBubble.setText("");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));

        lblTabUnmanagedTrips.setOnClickListener(this);
        lblTabBusinessTrips.setOnClickListener(this);
        lblTabPrivateTrips.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        imgOdometer.setOnClickListener(this);
        imgBrokenTrips.setOnClickListener(this);
        imgExport.setOnClickListener(this);


        if (RefreshView != null) {
            RefreshView.setProgressBackgroundColorSchemeResource(R.color.white);
            RefreshView.setColorSchemeResources(R.color.app_green_color, R.color.app_green_color, R.color.app_green_color);
        }
        // Refresh reloads whichever tab tripType names. Any value other than the business or
        // private constant, including the initial "", falls back to unmanaged trips. Each fetch
        // stops the spinner itself when it succeeds, fails or finds no network.
        RefreshView.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if(tripType.equals(Constant.BUSINESS_TRIP)){
                            getBusinessTripsApiCall();
                            System.out.println("== business ==");
                        }else if (tripType.equals(Constant.PRIVATE_TRIP)) {
                            getPrivateTripsApiCall();
                            System.out.println("== private ==");
                        }else {
                            getUnhandledTripsApiCall();
                            System.out.println("== unmanaged ==");
                        }
                        Log.e("::", " Refresh");
                    }
                }
        );
    }


    private void setUpToolBar() {
        lblTitle.setText(getResources().getString(R.string.driving_logs));
        imgOdometer.setVisibility(View.VISIBLE);
        imgBrokenTrips.setVisibility(View.VISIBLE);
        imgExport.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;

            case R.id.imgOdometer:
                startActivity(new Intent(mContext, OdometerActivity.class));
                break;

            case R.id.imgBrokenTrips:
                // Opened for a result with request code 1, the same code the trip detail screen
                // uses. onActivityResult does not check the code, so an OK result from either
                // screen restarts this one.
                startActivityForResult(new Intent(mContext, BrokenTripsActivity.class), 1);
                break;

            case R.id.imgExport:
                startActivity(new Intent(mContext, ExportDrivingLogsActivity.class));
                break;

            // Each tab case highlights its tab, records tripType, then either refetches (flag
            // true) or rebinds the cached display list with no network call. tripType is set
            // before the fetch because the refresh handler and the delete handlers read it.
            case R.id.lblTabUnmanagedTrips:
                selectTab(1);
                tripType = "";
                if (isUnmangedTripModified) {
                    getUnhandledTripsApiCall();
                } else {
                    setupUnhandledList();
                }
                break;

            case R.id.lblTabBusinessTrips:
                selectTab(2);
                tripType = Constant.BUSINESS_TRIP;
                if (isBusinessTripModified) {
                    getBusinessTripsApiCall();
                } else {
                    setupHandledList(mainBusinessTripsArrayList, true);
                }
                break;

            case R.id.lblTabPrivateTrips:
                selectTab(3);
                tripType = Constant.PRIVATE_TRIP;
                if (isPrivateTripModified) {
                    getPrivateTripsApiCall();
                } else {
                    setupHandledList(mainPrivateTripsArrayList, false);
                }
                break;

            default:
                break;
        }
    }

    // Reloads the screen when a started activity reports a change
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // finish followed by startActivity(getIntent()) runs onCreate again. All modified flags
        // return to true, tripType returns to "", and the unmanaged list loads again whichever tab
        // was open.
        if (resultCode == RESULT_OK) {
            finish();
            startActivity(getIntent());
        }
    }

    /**
     * Builds a fresh adapter over the unmanaged display list each time the list is bound, and
     * wires four handlers. A tap opens trip detail. The delete, business and private swipes each
     * store the position in the application singleton before a server call. Positions count header
     * rows, which matches mainUnManagedTripsArrayList.
     */
    private void setupUnhandledList() {

        unhandledTripAdapter = new UnhandledTripAdapter(this, mainUnManagedTripsArrayList);
        recyclerView.setAdapter(unhandledTripAdapter);
        lblInfoBubble.setText(mContext.getString(R.string.swipe_left_to_manage_trip));

        unhandledTripAdapter.setOnRecyclerItemClickListener(new RecyclerItemClickListener() {
            @Override
            public void onClick(int position) {

                // The detail screen starts with no extras, so nothing about the tapped trip is
                // passed from here.
                startActivityForResult(new Intent(mContext, TripDetailActivity.class), 1);
            }
        });

        unhandledTripAdapter.setOnSwipeToDeleteClickListener(new SwipeBtnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Kept in the singleton because the confirmation dialog shown after the server
                // delete reads the position later, after this callback has returned.
                SweTruckApplication.getInstance().logItemPosition = position;

                removeLogType = Constant.UNHANDLED_TRIP;
                removeLogRequest = new RemoveDrivingLogRequest();
                removeLogRequest.TripID = String.valueOf(mainUnManagedTripsArrayList.get(position).id);
                removeDrivingLogApiCall();
            }
        });

        unhandledTripAdapter.setOnSwipeToBusinessClickListener(new SwipeBtnClickListener() {
            @Override
            public void onItemClick(int position) {
                // The trip's username is passed to the dialog as the driver; the dialog's OK
                // callback returns both purpose and driver.
                String driverName = mainUnManagedTripsArrayList.get(position).username;
                SweTruckApplication.getInstance().logItemPosition = position;

                AppDialogHelper.showBusinessCategorizationDialog(mContext, driverName, new BusinessCatAlertDialogListener() {
                    @Override
                    public void onOkBtnClick(String purposeStr, String driverStr) {
                        request = new UpdateTypeRequest();
                        // The position comes back from the singleton at OK time, not from the
                        // captured position. The request is built only when the user confirms, so
                        // cancelling the dialog sends nothing.
                        request.TripID = String.valueOf(mainUnManagedTripsArrayList.get(SweTruckApplication.getInstance().logItemPosition).id);
                        request.TripType = Constant.BUSINESS_TRIP;
                        request.Purpose = purposeStr;
                        request.Driver = driverStr;
                        updateTypeApiCall();
                    }

                    @Override
                    public void onCancelBtnClick() {

                    }
                });
            }
        });

        unhandledTripAdapter.setOnSwipeToPrivateClickListener(new SwipeBtnClickListener() {
            @Override
            public void onItemClick(int position) {
                SweTruckApplication.getInstance().logItemPosition = position;
                request = new UpdateTypeRequest();
                request.TripID = String.valueOf(mainUnManagedTripsArrayList.get(position).id);
                request.TripType = Constant.PRIVATE_TRIP;
                // Private trips go out with an empty purpose and driver, while business trips take
                // both from the dialog.
                request.Purpose = "";
                request.Driver = "";
                updateTypeApiCall();
            }
        });
    }

    /**
     * Shared by the business and private tabs; isBusinessList is passed on to the adapter. Only
     * tap and delete handlers are set, because handled trips offer no categorize swipe here.
     */
    private void setupHandledList(ArrayList<HandledTripDetailResponse> tripDetailArrayList, boolean isBusinessList) {

        handledTripAdapter = new HandledTripAdapter(this, tripDetailArrayList, isBusinessList);
        recyclerView.setAdapter(handledTripAdapter);
        lblInfoBubble.setText(mContext.getString(R.string.tap_to_show_trip_detail));

        handledTripAdapter.setOnRecyclerItemClickListener(new RecyclerItemClickListener() {
            @Override
            public void onClick(int position) {
                startActivityForResult(new Intent(mContext, TripDetailActivity.class), 1);
            }
        });

        handledTripAdapter.setOnSwipeToDeleteClickListener(new SwipeBtnClickListener() {
            @Override
            public void onItemClick(int position) {
                SweTruckApplication.getInstance().logItemPosition = position;
                removeLogType = Constant.HANDLED_TRIP;
                String tripId = "";
                // The list is chosen by tripType, not by the list this method was given, so
                // tripType must match the bound list. The private branch also runs for any value
                // that is not the business constant.
                if (tripType.equals(Constant.BUSINESS_TRIP)) {
                    tripId = String.valueOf(mainBusinessTripsArrayList.get(position).id);
                } else {
                    tripId = String.valueOf(mainPrivateTripsArrayList.get(position).id);
                }
                removeLogRequest = new RemoveDrivingLogRequest();
                removeLogRequest.TripID = tripId;
                removeDrivingLogApiCall();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Loads unmanaged trips, rebuilds the header list, then rebinds. Without a network connection
     * it stops the refresh spinner and shows an alert; no request is made.
     */
    private void getUnhandledTripsApiCall() {
        if (NetworkState.networkAvailable(mContext)) {
            Utils.showProgressDialog(mContext, null);
            new ApiHelper(mContext).getUnhandledTrips(new Callback<UnhandledTripResponse>() {
                @Override
                public void success(UnhandledTripResponse unhandledTripResponse, Response response) {
                    Utils.dismissDialog();
                    RefreshView.setRefreshing(false);
                    Log.e(DrivingLogsActivity.class.getSimpleName(), "url ::" + new Gson().toJson(response.getUrl()));

                    // The raw list is replaced, then the flag is cleared, then headers are rebuilt
                    // from the new raw list and a new adapter is bound. On failure the flag keeps
                    // its value, so after a failed first load the next tab click retries.
                    unmanagedTripsArrayList = unhandledTripResponse.unhandledTripsArrayList;
                    isUnmangedTripModified = false;
                    setDateHeadersForUnhandledTrip();
                    setupUnhandledList();
                }

                @Override
                public void failure(RetrofitError error) {
                    Utils.dismissDialog();
                    RefreshView.setRefreshing(false);
                    Log.e(DrivingLogsActivity.class.getSimpleName(), "RetrofitError ::" + error.getMessage());
                    Utils.showError(mContext, error);
                }
            });
        } else {
            RefreshView.setRefreshing(false);
            MessageDialog.showAlarmAlert(mContext, getString(R.string.s_no_internetaccess));
        }
    }

    /**
     * Same flow as the unmanaged fetch, for the private list. On success it replaces the raw list,
     * clears the private flag, and rebuilds and binds the display list as a non-business list. On
     * failure or with no network it stops the spinner and leaves the flag as it was.
     */
    private void getPrivateTripsApiCall() {
        if (NetworkState.networkAvailable(mContext)) {
            Utils.showProgressDialog(mContext, null);
            new ApiHelper(mContext).getPrivateTrips(new Callback<HandledTripResponse>() {
                @Override
                public void success(HandledTripResponse handledTripResponse, Response response) {
                    Utils.dismissDialog();
                    RefreshView.setRefreshing(false);
                    Log.e(DrivingLogsActivity.class.getSimpleName(), "url ::" + new Gson().toJson(response.getUrl()));
                    privateTripsArrayList = handledTripResponse.handledTripsArrayList;
                    isPrivateTripModified = false;
                    setDateHeadersForPrivateTrip();
                    setupHandledList(mainPrivateTripsArrayList, false);
                }

                @Override
                public void failure(RetrofitError error) {
                    Utils.dismissDialog();
                    RefreshView.setRefreshing(false);
                    Log.e(DrivingLogsActivity.class.getSimpleName(), "RetrofitError ::" + error.getMessage());
                    Utils.showError(mContext, error);
                }
            });
        } else {
            RefreshView.setRefreshing(false);
            MessageDialog.showAlarmAlert(mContext, getString(R.string.s_no_internetaccess));
        }
    }

    /**
     * Same flow again for business trips, except that the display list is bound with
     * isBusinessList true.
     */
    private void getBusinessTripsApiCall() {
        if (NetworkState.networkAvailable(mContext)) {
            Utils.showProgressDialog(mContext, null);
            new ApiHelper(mContext).getBusinessTrips(new Callback<HandledTripResponse>() {
                @Override
                public void success(HandledTripResponse handledTripResponse, Response response) {
                    Utils.dismissDialog();
                    RefreshView.setRefreshing(false);
                    Log.e(DrivingLogsActivity.class.getSimpleName(), "url ::" + new Gson().toJson(response.getUrl()));
                    businessTripsArrayList = handledTripResponse.handledTripsArrayList;
                    isBusinessTripModified = false;
                    setDateHeadersForBusinessTrip();
                    setupHandledList(mainBusinessTripsArrayList, true);
                }

                @Override
                public void failure(RetrofitError error) {
                    Utils.dismissDialog();
                    RefreshView.setRefreshing(false);
                    Log.e(DrivingLogsActivity.class.getSimpleName(), "RetrofitError ::" + error.getMessage());
                    Utils.showError(mContext, error);
                }
            });
        } else {
            RefreshView.setRefreshing(false);
            MessageDialog.showAlarmAlert(mContext, getString(R.string.s_no_internetaccess));
        }
    }


    /**
     * Sends the request field that a categorize swipe filled in, and leaves the refresh spinner
     * alone, since its only callers are swipe handlers. Only the target tab's flag is set, so that
     * tab refetches on its next visit. The unmanaged list itself is edited in place through the
     * dialog that follows.
     */
    private void updateTypeApiCall() {
        if (NetworkState.networkAvailable(mContext)) {
            Utils.showProgressDialog(mContext, null);
            new ApiHelper(mContext).updateTypePurpose(request, new Callback<UpdateTypeResponse>() {
                @Override
                public void success(UpdateTypeResponse updateTypeResponse, Response response) {
                    Log.e(DrivingLogsActivity.class.getSimpleName(), "url :: " + new Gson().toJson(response.getUrl()));

                    Utils.dismissDialog();
                    // Only a response with Succesful set changes state. A false flag or a failure
                    // leaves the lists and flags as they are, and tells the user.
                    if (updateTypeResponse.Succesful) {
                        if (request.TripType.equals(Constant.PRIVATE_TRIP)) {
                            isPrivateTripModified = true;
                            // "1" selects the private message in showCategorizationDialog; any
                            // other code gives the business message.
                            showCategorizationDialog("1");
                        } else {
                            isBusinessTripModified = true;
                            showCategorizationDialog("2");
                        }
                    } else {
                        Utils.showToastMessage(mContext, getString(R.string.s_msg_request_failed));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Utils.dismissDialog();
                    Log.e(DrivingLogsActivity.class.getSimpleName(), "RetrofitError ::" + error.getMessage());
                    Utils.showError(mContext, error);
                }
            });
        } else {
            MessageDialog.showAlarmAlert(mContext, getString(R.string.s_no_internetaccess));
        }
    }

    /**
     * Deletes the trip named in removeLogRequest. The server has already deleted it by the time
     * the confirmation dialog appears. On cancel no flag is set, so a tab click rebinds the cached
     * list with the deleted trip still in it; only a pull-to-refresh or a restart refetches it.
     */
    private void removeDrivingLogApiCall() {
        if (NetworkState.networkAvailable(mContext)) {
            Utils.showProgressDialog(mContext, null);
            new ApiHelper(mContext).removeDrivingLog(removeLogRequest, new Callback<RemoveDrivingLogResponse>() {
                @Override
                public void success(RemoveDrivingLogResponse removeDrivingLogResponse, Response response) {
                    Log.e(DrivingLogsActivity.class.getSimpleName(), "url :: " + new Gson().toJson(response.getUrl()));
                    Utils.dismissDialog();
                    if (removeDrivingLogResponse.Succesful) {
                        AppDialogHelper.showAlertDialog(mContext, mContext.getResources().getString(R.string.trips_deleted), mContext.getResources().getString(R.string.trips_permanently_deleted),
                                mContext.getResources().getString(R.string.s_cancel), mContext.getResources().getString(R.string.s_ok),
                                -1, true, new TwoButtonAlertDialogListener() {
                                    @Override
                                    public void onOkBtnClick() {
                                        // Removes from the list that matches removeLogType and
                                        // tripType, at the stored position, with its date header
                                        // when no other trip is left under it. The adapter is told
                                        // which rows left, so the rows after them move up.
                                        if (removeLogType.equals(Constant.UNHANDLED_TRIP)) {
                                            Utils.removeTripRow(mainUnManagedTripsArrayList, unhandledTripAdapter, SweTruckApplication.getInstance().logItemPosition);
                                            // The flag is set so the next visit to this tab
                                            // reloads from the server.
                                            isUnmangedTripModified = true;
                                        } else if (removeLogType.equals(Constant.HANDLED_TRIP) && tripType.equals(Constant.BUSINESS_TRIP)) {
                                            Utils.removeTripRow(mainBusinessTripsArrayList, handledTripAdapter, SweTruckApplication.getInstance().logItemPosition);
                                            isBusinessTripModified = true;
                                        } else if (removeLogType.equals(Constant.HANDLED_TRIP) && tripType.equals(Constant.PRIVATE_TRIP)) {
                                            Utils.removeTripRow(mainPrivateTripsArrayList, handledTripAdapter, SweTruckApplication.getInstance().logItemPosition);
                                            isPrivateTripModified = true;
                                        }
                                    }

                                    @Override
                                    public void onCancelBtnClick() {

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

    /**
     * Here tripType is a local code, "1" for private and anything else for business. It is not one
     * of the Constant values held by the field it shadows.
     */
    private void showCategorizationDialog(String tripType) {

        String msg;
        if (tripType.equals("1")) {
            msg = mContext.getResources().getString(R.string.trip_categorized_as_private);
        } else {
            msg = mContext.getResources().getString(R.string.trip_categorized_as_business);
        }

        AppDialogHelper.showAlertDialog(mContext, mContext.getResources().getString(R.string.categorization_successful), msg,
                mContext.getResources().getString(R.string.s_cancel), mContext.getResources().getString(R.string.s_ok),
                -1, true, new TwoButtonAlertDialogListener() {
                    @Override
                    public void onOkBtnClick() {
                        // Removes the categorized trip, and its date header when no other trip is
                        // left under it, from the unmanaged list on OK. On cancel the row stays
                        // shown, though the server has already recorded the new type.
                        Utils.removeTripRow(mainUnManagedTripsArrayList, unhandledTripAdapter, SweTruckApplication.getInstance().logItemPosition);
                    }

                    @Override
                    public void onCancelBtnClick() {

                    }
                });
    }

    /**
     * Positions 1, 2 and 3 mean unmanaged, business and private. Each call sets all three
     * backgrounds, so only one tab looks selected. Any value other than 1 or 2 selects the private
     * tab.
     */
    private void selectTab(int tabPosition) {
        if (tabPosition == 1) {
            setDrawableToTextView(lblTabUnmanagedTrips, R.drawable.log_left_tab_sel);
            setDrawableToTextView(lblTabBusinessTrips, R.drawable.log_mid_tab_de_sel);
            setDrawableToTextView(lblTabPrivateTrips, R.drawable.log_right_tab_de_sel);
        } else if (tabPosition == 2) {
            setDrawableToTextView(lblTabUnmanagedTrips, R.drawable.log_left_tab_de_sel);
            setDrawableToTextView(lblTabBusinessTrips, R.drawable.log_mid_tab_sel);
            setDrawableToTextView(lblTabPrivateTrips, R.drawable.log_right_tab_de_sel);
        } else {
            setDrawableToTextView(lblTabUnmanagedTrips, R.drawable.log_left_tab_de_sel);
            setDrawableToTextView(lblTabBusinessTrips, R.drawable.log_mid_tab_de_sel);
            setDrawableToTextView(lblTabPrivateTrips, R.drawable.log_right_tab_sel);
        }
    }

    private void setDrawableToTextView(TextView textView, int drawableId) {
        textView.setBackground(ContextCompat.getDrawable(mContext, drawableId));
    }

    /**
     * Groups trips by the date string that Utils.getOnlyDateAccordingToTimeZone gives for their
     * start time. The LinkedHashMap is used only for its keys: it drops repeated dates and keeps
     * them in first-seen order, and its list values stay empty. Example: trips T1, T2, T3 dated A,
     * B, A give [header A, T1, T3, header B, T2]. An empty raw list gives an empty display list.
     */
    private void setDateHeadersForUnhandledTrip() {
        mainUnManagedTripsArrayList.clear();
        LinkedHashMap<String, ArrayList<UnhandledTripDetailResponse>> hashMap = new LinkedHashMap<>();
        for (int i = 0; i < unmanagedTripsArrayList.size(); i++) {
            UnhandledTripDetailResponse unhandledTripDetailResponse = unmanagedTripsArrayList.get(i);
            hashMap.put(Utils.getOnlyDateAccordingToTimeZone(unhandledTripDetailResponse.starttime), new ArrayList<UnhandledTripDetailResponse>());
        }
        // For each date the loop scans the whole raw list again, so the work grows with dates
        // times trips. Within a date, trips keep their server order.
        for (Map.Entry<String, ArrayList<UnhandledTripDetailResponse>> entry : hashMap.entrySet()) {
            Log.e(DrivingLogsActivity.class.getSimpleName(), "key === " + entry.getKey());
            // A header row is a bare response object with only headerTitle and isHeader set; its
            // other fields keep their defaults, so isHeader is what marks it as a header.
            UnhandledTripDetailResponse unhandledTripDetailResponse = new UnhandledTripDetailResponse();
            unhandledTripDetailResponse.headerTitle = entry.getKey();
            unhandledTripDetailResponse.isHeader = true;
            mainUnManagedTripsArrayList.add(unhandledTripDetailResponse);
            for (int i = 0; i < unmanagedTripsArrayList.size(); i++) {
                // Every key came from this same raw list, so each trip lands under its own date's
                // header, provided the date function returns the same string for the same start
                // time.
                if (Utils.getOnlyDateAccordingToTimeZone(unmanagedTripsArrayList.get(i).starttime).equals(entry.getKey())) {
                    mainUnManagedTripsArrayList.add(unmanagedTripsArrayList.get(i));
                }
            }
        }

        // Logs each display row, headers and trips alike.
        for (UnhandledTripDetailResponse data : mainUnManagedTripsArrayList) {
            Log.e(DrivingLogsActivity.class.getSimpleName(), "isHeader       == " + data.isHeader);
            Log.e(DrivingLogsActivity.class.getSimpleName(), "headerTitle    == " + data.headerTitle);
            Log.e(DrivingLogsActivity.class.getSimpleName(), "startaddress   == " + data.startaddress);
        }
    }

    /**
     * Same grouping as setDateHeadersForUnhandledTrip, run on the private raw list. It clears
     * mainPrivateTripsArrayList and refills it with date header rows and their trips.
     */
    private void setDateHeadersForPrivateTrip() {
        mainPrivateTripsArrayList.clear();
        LinkedHashMap<String, ArrayList<HandledTripDetailResponse>> hashMap = new LinkedHashMap<>();
        for (int i = 0; i < privateTripsArrayList.size(); i++) {
            HandledTripDetailResponse handledTripDetailResponse = privateTripsArrayList.get(i);
            hashMap.put(Utils.getOnlyDateAccordingToTimeZone(handledTripDetailResponse.starttime), new ArrayList<HandledTripDetailResponse>());
        }
        for (Map.Entry<String, ArrayList<HandledTripDetailResponse>> entry : hashMap.entrySet()) {
            Log.e(DrivingLogsActivity.class.getSimpleName(), "key === " + entry.getKey());
            HandledTripDetailResponse handledTripDetailResponse = new HandledTripDetailResponse();
            handledTripDetailResponse.headerTitle = entry.getKey();
            handledTripDetailResponse.isHeader = true;
            mainPrivateTripsArrayList.add(handledTripDetailResponse);
            for (int i = 0; i < privateTripsArrayList.size(); i++) {
                // As in the unmanaged version, each date's trips keep the order they had in the
                // server list.
                if (Utils.getOnlyDateAccordingToTimeZone(privateTripsArrayList.get(i).starttime).equals(entry.getKey())) {
                    mainPrivateTripsArrayList.add(privateTripsArrayList.get(i));
                }
            }
        }

        for (HandledTripDetailResponse data : mainPrivateTripsArrayList) {
            Log.e(DrivingLogsActivity.class.getSimpleName(), "isHeader       == " + data.isHeader);
            Log.e(DrivingLogsActivity.class.getSimpleName(), "headerTitle    == " + data.headerTitle);
            Log.e(DrivingLogsActivity.class.getSimpleName(), "startaddress   == " + data.startaddress);
        }
    }

    /**
     * Same grouping again, from businessTripsArrayList into mainBusinessTripsArrayList. The list
     * is cleared first, so a refetch never leaves rows from an earlier load.
     */
    private void setDateHeadersForBusinessTrip() {
        mainBusinessTripsArrayList.clear();
        LinkedHashMap<String, ArrayList<HandledTripDetailResponse>> hashMap = new LinkedHashMap<>();
        for (int i = 0; i < businessTripsArrayList.size(); i++) {
            HandledTripDetailResponse handledTripDetailResponse = businessTripsArrayList.get(i);
            hashMap.put(Utils.getOnlyDateAccordingToTimeZone(handledTripDetailResponse.starttime), new ArrayList<HandledTripDetailResponse>());
        }
        for (Map.Entry<String, ArrayList<HandledTripDetailResponse>> entry : hashMap.entrySet()) {
            Log.e(DrivingLogsActivity.class.getSimpleName(), "key === " + entry.getKey());
            HandledTripDetailResponse handledTripDetailResponse = new HandledTripDetailResponse();
            handledTripDetailResponse.headerTitle = entry.getKey();
            handledTripDetailResponse.isHeader = true;
            mainBusinessTripsArrayList.add(handledTripDetailResponse);
            for (int i = 0; i < businessTripsArrayList.size(); i++) {
                // The date string is computed again for every trip on every pass over the dates. A
                // trip is copied under a header only when its date equals that header's key.
                if (Utils.getOnlyDateAccordingToTimeZone(businessTripsArrayList.get(i).starttime).equals(entry.getKey())) {
                    mainBusinessTripsArrayList.add(businessTripsArrayList.get(i));
                }
            }
        }

        for (HandledTripDetailResponse data : mainBusinessTripsArrayList) {
            Log.e(DrivingLogsActivity.class.getSimpleName(), "isHeader       == " + data.isHeader);
            Log.e(DrivingLogsActivity.class.getSimpleName(), "headerTitle    == " + data.headerTitle);
            Log.e(DrivingLogsActivity.class.getSimpleName(), "startaddress   == " + data.startaddress);
        }
    }
}
