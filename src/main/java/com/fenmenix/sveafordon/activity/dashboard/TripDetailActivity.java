/*
 * Shows one trip's route on a Google map with its addresses, vehicle, driver, purpose, times and
 * distance, and lets the user delete it or change its private/business category. onCreate binds
 * the views, asks for the map asynchronously, builds the two trip type labels and fetches the
 * trip's points for an id taken from SweTruckApplication, the handled or unhandled trip depending
 * on its tripType. The points land in tripDetailResponseArrayList, and whichever finishes second,
 * the map callback or the fetch, draws markers, route and camera; the text labels fill from the
 * first point. Delete and re-categorize store a request in a field and then call the server.
 * Success ends in a dialog whose OK returns RESULT_OK and closes the activity.
 */
package com.fenmenix.sveafordon.activity.dashboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.fenmenix.sveafordon.R;
import com.fenmenix.sveafordon.api.ApiHelper;
import com.fenmenix.sveafordon.api.response.GetTripDetailResponse;
import com.fenmenix.sveafordon.api.response.GetTripRequest;
import com.fenmenix.sveafordon.api.response.GetTripResponse;
import com.fenmenix.sveafordon.api.response.RemoveDrivingLogRequest;
import com.fenmenix.sveafordon.api.response.RemoveDrivingLogResponse;
import com.fenmenix.sveafordon.api.response.UpdateTypeRequest;
import com.fenmenix.sveafordon.api.response.UpdateTypeResponse;
import com.fenmenix.sveafordon.app.SweTruckApplication;
import com.fenmenix.sveafordon.constant.Constant;
import com.fenmenix.sveafordon.listeners.BusinessCatAlertDialogListener;
import com.fenmenix.sveafordon.listeners.TwoButtonAlertDialogListener;
import com.fenmenix.sveafordon.util.AppDialogHelper;
import com.fenmenix.sveafordon.util.MessageDialog;
import com.fenmenix.sveafordon.util.NetworkState;
import com.fenmenix.sveafordon.util.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TripDetailActivity extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback {

    private TextView lblTitle,lblStartAddress,lblStopAddress,lblTripDurationDistance,lblVehicleName,
            lblDriverName,lblPurpose;
    private Button btnDeleteTrip, btnReCategorizeTrip;
    private ImageView imgBack;
    private Context mContext;
    /**
     * Null until onMapReady runs, and the fetch callback uses that to tell whether it may draw
     * yet.
     */
    private GoogleMap map;
    private SupportMapFragment mapFragment;
    private GetTripRequest request;
    /**
     * Starts empty so the emptiness checks in onClick and onMapReady hold before the fetch, and is
     * replaced whole by the response list. Index 0 is the start point and carries the trip-level
     * fields; the last index is the stop.
     */
    private ArrayList<GetTripDetailResponse> tripDetailResponseArrayList = new ArrayList<>();
    /**
     * Filled in the confirm dialog's callback and read by removeDrivingLogApiCall, which takes no
     * arguments.
     */
    private RemoveDrivingLogRequest removeLogRequest;
    /**
     * Built by the category dialogs and read twice: as the body of the update call and again in
     * its success callback to pick the confirmation text.
     */
    private UpdateTypeRequest updateTypeRequest;
    /**
     * Index 0 holds the private label and index 1 the business label; showSelectTripTypeDialog
     * tells them apart by comparing text, not by index.
     */
    private String[] arrTripType;
    private int selectedTripItemPosition = -1;

    private final ApiHelper apiHelper = new ApiHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_detail);
        mContext = this;

        initUI();
        // getMapAsync may answer before or after the trip fetch returns, so neither step depends
        // on the other's order.
        initMap();
        initTripTypeArray();
        getTripDetailApiCall();
    }

    private void initUI() {
        imgBack = (ImageView)findViewById(R.id.imgBack);
        lblTitle = (TextView)findViewById(R.id.lblTitle);
        lblStartAddress = (TextView)findViewById(R.id.lblStartAddress);
        lblStopAddress = (TextView)findViewById(R.id.lblStopAddress);
        lblTripDurationDistance = (TextView)findViewById(R.id.lblTripDurationDistance);
        lblVehicleName = (TextView)findViewById(R.id.lblVehicleName);
        lblDriverName = (TextView)findViewById(R.id.lblDriverName);
        lblPurpose = (TextView)findViewById(R.id.lblPurpose);
        btnDeleteTrip = (Button)findViewById(R.id.btnDeleteTrip);
        btnReCategorizeTrip = (Button)findViewById(R.id.btnReCategorizeTrip);

        lblTitle.setText(getResources().getString(R.string.trip_details));

        // set listener
        imgBack.setOnClickListener(this);
        btnDeleteTrip.setOnClickListener(this);
        btnReCategorizeTrip.setOnClickListener(this);
    }

    private void initMap() {
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapViewTripDetail);
        mapFragment.getMapAsync(this);
    }

    private void initTripTypeArray() {
        arrTripType = new String[2];
        arrTripType[0] = getResources().getString(R.string.private_trips);
        arrTripType[1] = getResources().getString(R.string.business_trips);
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnDeleteTrip:
                // Both buttons act on the loaded trip, so they do nothing until it has loaded.
                if (!tripDetailResponseArrayList.isEmpty())
                    onDeleteTripBtnClick();
                break;
            case R.id.btnReCategorizeTrip:
                // An empty triptype means the trip has no category yet, so the user picks one.
                // Otherwise the button switches the existing category.
                if (tripDetailResponseArrayList.isEmpty())
                    break;
                // The first point's triptype decides which flow runs: an empty value opens the
                // two-choice picker, anything else goes to the switch flow.
                if(tripDetailResponseArrayList.get(0).triptype.isEmpty()){
                    showSelectTripTypeDialog();
                } else {
                    onReCategorizeTripBtnClick();
                }
                break;
            case R.id.imgBack:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // A trip that arrived before the map is drawn now.
        if (!tripDetailResponseArrayList.isEmpty())
            CreateMarker();
    }

    private void CreateMarker() {
        // Clearing first keeps a redraw from stacking new markers and lines over old ones.
        map.clear();
        GetTripDetailResponse tripTopObj = tripDetailResponseArrayList.get(0);
        // With a single point, start and stop are the same object, so both markers sit on one
        // spot.
        GetTripDetailResponse tripBottomObj = tripDetailResponseArrayList.get(tripDetailResponseArrayList.size() - 1);

        double startPointLat = tripTopObj.latitude;
        double startPointLng = tripTopObj.longitude;
        LatLng startPosition = new LatLng(startPointLat, startPointLng);

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_marker_start);
        // Both marker icons are scaled to 75 by 85 pixels whatever the density of the decoded
        // drawable.
        icon = Bitmap.createScaledBitmap(icon, 75, 85, true);
        map.addMarker(new MarkerOptions().position(startPosition).icon(BitmapDescriptorFactory.fromBitmap(icon)));

        double endPointLat = tripBottomObj.latitude;
        double endPointLng = tripBottomObj.longitude;

        LatLng endPosition = new LatLng(endPointLat, endPointLng);

        Bitmap icon1 = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_marker_stop);
        icon1 = Bitmap.createScaledBitmap(icon1, 75, 85, true);
        map.addMarker(new MarkerOptions().position(endPosition).icon(BitmapDescriptorFactory.fromBitmap(icon1)));


        // every point, start and stop included, is used to zoom the camera on the route
        List<LatLng> pointsLatLngList = new ArrayList<>();
        LatLng pos;
        for (int i=0; i<tripDetailResponseArrayList.size(); i++){
            GetTripDetailResponse tripObj = tripDetailResponseArrayList.get(i);

            double latitude = tripObj.latitude;
            double longitude = tripObj.longitude;

            pos = new LatLng(latitude, longitude);
            pointsLatLngList.add(pos);
        }

        drawRoute();
        // The camera is fitted to every point, not just the two markers.
        zoomRoute(map ,pointsLatLngList);
    }

    public void zoomRoute(GoogleMap googleMap, List<LatLng> lstLatLngRoute) {

        // Returns without moving the camera when the map or list is missing or the list has no
        // points.
        if (googleMap == null || lstLatLngRoute == null || lstLatLngRoute.isEmpty()) return;

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (LatLng latLngPoint : lstLatLngRoute)
            boundsBuilder.include(latLngPoint);

        // Keeps 100 pixels between the outermost points and the map's edges; for points spread
        // over a city the camera zooms until they all fit inside that margin.
        int routePadding = 100;
        LatLngBounds latLngBounds = boundsBuilder.build();

        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, routePadding));
    }

    private void drawRoute() {
        GetTripDetailResponse info;
        // Geodesic lines follow the earth's curvature between points; the colour comes from the
        // app's sblue resource.
        PolylineOptions polylineOptions = new PolylineOptions().clickable(true).
                color(ContextCompat.getColor(mContext, R.color.sblue)).
                geodesic(true);

        for (int i = 0; i < tripDetailResponseArrayList.size(); i++) {
            info = tripDetailResponseArrayList.get(i);
            LatLng point = new LatLng(info.latitude,info.longitude);
            polylineOptions.add(point);
            map.addPolyline(polylineOptions);
        }
    }

    private void setTripDetails() {
        // Only the first point is read, since it carries the trip-level text fields.
        GetTripDetailResponse info = tripDetailResponseArrayList.get(0);
        lblStartAddress.setText(info.startaddress);
        lblStopAddress.setText(info.stopaddress);
        lblVehicleName.setText(info.name);
        lblDriverName.setText(info.driver);
        lblPurpose.setText(info.purpose);
        // Produces text shaped like "<start> -> <stop> ,12.5 km", with both times passed through
        // Utils.getDateAccordingToTimeZone and the km unit taken from resources.
        lblTripDurationDistance.setText(Utils.getDateAccordingToTimeZone(info.starttime)+ " -> " +
                Utils.getDateAccordingToTimeZone(info.stoptime) + " ," + info.distance + " "
                + getResources().getString(R.string.km));
    }

    private void onDeleteTripBtnClick() {
        // The confirm button uses the app's red colour; only the Delete button sends the request.
        AppDialogHelper.showAlertDialog(mContext, mContext.getResources().getString(R.string.are_u_sure),
                mContext.getResources().getString(R.string.deleted_trips_can_not_recovered),
                mContext.getResources().getString(R.string.s_cancel),
                mContext.getResources().getString(R.string.delete),R.color.app_red_color,false,new TwoButtonAlertDialogListener() {
                    @Override
                    public void onOkBtnClick() {
                        removeLogRequest = new RemoveDrivingLogRequest();
                        // The server's TripID is the first point's id as a string, for example 123
                        // becomes "123".
                        removeLogRequest.TripID = String.valueOf(tripDetailResponseArrayList.get(0).id);
                        removeDrivingLogApiCall();
                    }

                    @Override
                    public void onCancelBtnClick() { }
                });
    }

    private void onReCategorizeTripBtnClick() {
        // Acts only on handled trips; for any other tripType the button does nothing on this path.
        if(SweTruckApplication.getInstance().tripType.equals(Constant.HANDLED_TRIP)){
            if(tripDetailResponseArrayList.get(0).triptype.equals(Constant.PRIVATE_TRIP)){
                // A private trip goes through the business dialog, which needs a purpose and
                // driver; the id comes from currentHandledTripInfo, not from the loaded points.
                showBusinessCategorizationDialog(String.valueOf(SweTruckApplication.getInstance().currentHandledTripInfo.id));
            } else{
                // A trip that is not private is switched to private directly, without asking for
                // any details.
                updateTypeRequest = new UpdateTypeRequest();
                updateTypeRequest.TripType = Constant.PRIVATE_TRIP;
                updateTypeRequest.TripID = String.valueOf(SweTruckApplication.getInstance().currentHandledTripInfo.id);
                updateTypeApiCall();
            }
        }
    }

    private void showBusinessCategorizationDialog(final String tripID) {
        // The dialog is given the first point's driver.
        AppDialogHelper.showBusinessCategorizationDialog(mContext, tripDetailResponseArrayList.get(0).driver
                , new BusinessCatAlertDialogListener() {
            @Override
            public void onOkBtnClick(String purpose, String driver) {
                updateTypeRequest = new UpdateTypeRequest();
                updateTypeRequest.TripID = tripID;
                updateTypeRequest.TripType = Constant.BUSINESS_TRIP;
                updateTypeRequest.Purpose = purpose;
                updateTypeRequest.Driver = driver;
                updateTypeApiCall();
            }

            @Override
            public void onCancelBtnClick() {

            }
        });
    }

    private void getTripDetailApiCall(){
        // check for internet connection availability
        if (NetworkState.networkAvailable(mContext)) {
            Utils.showProgressDialog(mContext, null);

            request = new GetTripRequest();

            // The trip id comes from the handled or unhandled trip stored on the singleton, chosen
            // by its tripType.
            if(SweTruckApplication.getInstance().tripType.equals(Constant.HANDLED_TRIP)){
                request.TripID = String.valueOf(SweTruckApplication.getInstance().currentHandledTripInfo.id);
            } else{
                request.TripID = String.valueOf(SweTruckApplication.getInstance().currentUnhandledTripInfo.id);
            }
            new ApiHelper(mContext).getTrip(request,new Callback<GetTripResponse>() {
                @Override
                public void success(GetTripResponse getTripResponse, Response response) {
                    Utils.dismissDialog();
                    Log.e(DrivingLogsActivity.class.getSimpleName(),"url ::"+ new Gson().toJson(response.getUrl()));

                    tripDetailResponseArrayList = getTripResponse.getTripDetailResponseArrayList;
                    // Before the map is ready, onMapReady draws the trip instead.
                    if (map != null)
                        CreateMarker();

                    // Labels are filled whether or not the map has been drawn yet.
                    setTripDetails();

                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    Utils.dismissDialog();
                    Log.e(DrivingLogsActivity.class.getSimpleName(),"RetrofitError ::"+ retrofitError.getMessage());
                    Utils.showError(mContext, retrofitError);
                }
            });
        } else {
            MessageDialog.showAlarmAlert(mContext, getString(R.string.s_no_internetaccess));
        }
    }

    private void removeDrivingLogApiCall(){
        if(NetworkState.networkAvailable(mContext)) {
            Utils.showProgressDialog(mContext,null);
            new ApiHelper(mContext).removeDrivingLog(removeLogRequest, new Callback<RemoveDrivingLogResponse>() {

                @Override
                public void success(RemoveDrivingLogResponse removeDrivingLogResponse, Response response) {
                    Log.e(DrivingLogsActivity.class.getSimpleName(), "url :: " + new Gson().toJson(response.getUrl()));
                    Utils.dismissDialog();
                    // If the deletion was not successful, the progress dialog closes and the user
                    // is told.
                    if(removeDrivingLogResponse.Succesful){
                        AppDialogHelper.showAlertDialog(mContext, mContext.getResources().getString(R.string.trips_deleted),
                                mContext.getResources().getString(R.string.trips_permanently_deleted), mContext.getResources().getString(R.string.s_cancel),
                                mContext.getResources().getString(R.string.s_ok),-1,true, new TwoButtonAlertDialogListener() {
                                    @Override
                                    public void onOkBtnClick() {
                                        // The calling activity receives RESULT_OK, and this screen
                                        // closes because the trip it shows is gone.
                                        setResult(RESULT_OK);
                                        finish();
                                    }

                                    @Override
                                    public void onCancelBtnClick() { }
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

    private void showCategorizationDialog(String type) {
        String msg;
        // Only "1" selects the private message and any other value the business one;
        // updateTypeApiCall passes "1" for private and "2" for business.
        if(type.equals("1")){
            msg = mContext.getResources().getString(R.string.trip_categorized_as_private);
        } else {
            msg = mContext.getResources().getString(R.string.trip_categorized_as_business);
        }

        AppDialogHelper.showAlertDialog(mContext, mContext.getResources().getString(R.string.categorization_successful),
                msg, mContext.getResources().getString(R.string.s_cancel),
                mContext.getResources().getString(R.string.s_ok),-1,true, new TwoButtonAlertDialogListener() {
                    @Override
                    public void onOkBtnClick() {
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onCancelBtnClick() { }
                });
    }

    private void showSelectTripTypeDialog() {
        new AlertDialog.Builder(mContext).setTitle(
                getResources().getString(R.string.re_categorize)).setCancelable(true)
                .setSingleChoiceItems(arrTripType, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen label is compared by text with the private string; any other
                        // choice opens the business dialog. Both paths use the unhandled trip's
                        // id.
                        if(arrTripType[which].equals(
                                getResources().getString(R.string.private_trips))){
                            updateTypeRequest = new UpdateTypeRequest();
                            updateTypeRequest.TripType = Constant.PRIVATE_TRIP;
                            updateTypeRequest.TripID = String.valueOf(SweTruckApplication.getInstance().currentUnhandledTripInfo.id);
                            updateTypeApiCall();
                        } else{
                            showBusinessCategorizationDialog(String.valueOf(SweTruckApplication.getInstance().currentUnhandledTripInfo.id));
                        }

                        // Closing after starting the request or the business dialog keeps the
                        // picker from staying open behind them.
                        dialog.dismiss();

                    }
                }).show();
    }

    private void updateTypeApiCall(){
        if(NetworkState.networkAvailable(mContext)) {
            Utils.showProgressDialog(mContext,null);
            new ApiHelper(mContext).updateTypePurpose(updateTypeRequest, new Callback<UpdateTypeResponse>() {
                @Override
                public void success(UpdateTypeResponse updateTypeResponse, Response response) {
                    Log.e(DrivingLogsActivity.class.getSimpleName(), "url :: " + new Gson().toJson(response.getUrl()));
                    Utils.dismissDialog();
                    // When Succesful is false the progress dialog closes and nothing else is
                    // shown.
                    if(updateTypeResponse.Succesful){
                        // The type is read from the request field, which still holds what was just
                        // sent.
                        if(updateTypeRequest.TripType.equals(Constant.PRIVATE_TRIP)){
                            showCategorizationDialog("1");
                        } else {
                            showCategorizationDialog("2");
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure the user is told, and the trip keeps its old category.
                    Utils.dismissDialog();
                    Log.e(DrivingLogsActivity.class.getSimpleName(), "RetrofitError ::" + error.getMessage());
                    Utils.showError(mContext, error);
                }
            });
        } else {
            MessageDialog.showAlarmAlert(mContext, getString(R.string.s_no_internetaccess));
        }
    }
}
