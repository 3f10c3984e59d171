/*
 * Shows a map tab where the user picks one tracked device and a local start and end date and time,
 * sends that range in UTC to the position-history API, and draws the returned points as a green
 * line with start and stop markers. The device list comes from MainActivity, while the selected
 * device ID and the last history are kept on the application object, so a recreated tab draws the
 * last route again once its map is ready. Control runs from createView through initView, which
 * requests the map asynchronously, and initUI, which binds the device strip. onMapReady then
 * centers the map and redraws any stored history. The Start button validates its inputs and calls
 * the API, and callbackHistory stores the result, draws it and opens the details screen.
 */
package com.fenmenix.sveafordon.activity.tab;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.fenmenix.sveafordon.MainActivity;
import com.fenmenix.sveafordon.R;
import com.fenmenix.sveafordon.activity.sub.HistoryDetailsActivity;
import com.fenmenix.sveafordon.api.ApiHelper;
import com.fenmenix.sveafordon.api.response.DeviceDetailResponse;
import com.fenmenix.sveafordon.api.response.GetPositionResponse;
import com.fenmenix.sveafordon.app.SweTruckApplication;
import com.fenmenix.sveafordon.library.HorizontalListView;
import com.fenmenix.sveafordon.struct.HistoryInfoStruct;
import com.fenmenix.sveafordon.util.CircleTransform;
import com.fenmenix.sveafordon.util.GPSTracker;
import com.fenmenix.sveafordon.util.MessageDialog;
import com.fenmenix.sveafordon.util.NetworkState;
import com.fenmenix.sveafordon.util.Utils;
import com.squareup.picasso.Picasso;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import in.srain.cube.mints.base.TitleBaseFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * History
 */
public class FragmentTab4 extends TitleBaseFragment implements View.OnClickListener, OnMapReadyCallback {

    private SupportMapFragment mapFragment;
    /**
     * Null until onMapReady runs; the location button and the history callbacks check it before
     * use.
     */
    private GoogleMap map;
    private TextView lblTitle;
    private ImageButton btnCurrentLocation;
    private Button btnCancel;
    private Button btnStart;
    private ImageButton btnHistory;
    private LinearLayout viewHistoryOption;
    private HorizontalListView lstUser;
    private ImageButton btnPrevUser;
    private ImageButton btnNextUser;
    private LinearLayout viewStartDate;
    private LinearLayout viewEndDate;
    /**
     * The route line added last; map.clear in CreateMarker or in the callbacks removes it from the
     * map.
     */
    Polyline polylineFinal;
    private LinearLayout viewStartTime;
    private LinearLayout viewEndTime;
    private TextView lblStartDate;
    private TextView lblEndDate;
    private TextView lblStartTime;
    private TextView lblEndTime;
    /**
     * Each of the four range strings stays null until its picker reports a value, and the Start
     * button sends nothing until all four are set.
     */
    private String strStartDate;
    private String strEndDate;
    private String strStartTime;
    private String strEndTime;

    /**
     * Zero means no device chosen, and Start rejects any value below 1. Item clicks write it here
     * and to the application object together.
     */
    private int iSelectedDeviceID = 0;
    /**
     * The list object MainActivity holds when this is read; notifyUpdatedDeviceList reads it again
     * after MainActivity refreshes its devices.
     */
    private ArrayList<DeviceDetailResponse> arrDevices;
    private UserListAdapter adapter;
    /**
     * Route points in the order the server returned them; the first is drawn as the start and the
     * last as the stop.
     */
    private ArrayList<HistoryInfoStruct> arrResult;

    GPSTracker gps;
    /**
     * Written on the background thread in showHistoryOnMap and read on the UI thread in
     * onPostExecute.
     */
    PolylineOptions lineOptions = null;
    View view;
    /**
     * Set only in setMap from GPSTracker; the current-location button recenters on these values
     * without asking for a new fix.
     */
    double Latitude = 0;
    double Longitude = 0;

    /**
     * Set when the History button had to wait for the device list. notifyUpdatedDeviceList shows
     * the panel once, when the list arrives.
     */
    private boolean bNeedShowHistoryOption;
    private String TAG = "FragmentTab4";


    /**
     * Turns arrResult into a polyline off the UI thread, then on the UI thread clears the map,
     * adds start and stop markers and the line, and zooms to the last point. Callers must have at
     * least one point in arrResult, since onPostExecute indexes the first and last elements.
     */
    private void showHistoryOnMap() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                lineOptions = new PolylineOptions();

                // Adding all the points in the route to LineOptions
                ArrayList<LatLng> points = new ArrayList<>();

                // One LatLng per history entry, in list order, so the line joins the points in the
                // order they were received.
                for (int i = 0; i < arrResult.size(); i++) {
                    double lat = arrResult.get(i).dLatitude;
                    double lng = arrResult.get(i).dLongitude;
                    LatLng position = new LatLng(lat, lng);
                    points.add(position);
                }

                lineOptions.addAll(points);
                // Line width is in screen pixels; 5 gives a thin green route.
                lineOptions.width(5);
                lineOptions.color(Color.parseColor("#0a8446"));
                return null;
            }

            @Override
            protected void onPostExecute(String temp) {
                super.onPostExecute(temp);
                if (lineOptions != null) {
                    try {
                        // The progress dialog opened by the Start button is closed here, after the
                        // route is built, rather than in the success callback.
                        Utils.dismissDialog();
                        // Markers go on first because CreateMarker clears the map; adding the
                        // polyline before it would erase the line again.
                        CreateMarker();
                        polylineFinal = map.addPolyline(lineOptions);
                        double lat = arrResult.get(arrResult.size() - 1).dLatitude;
                        double lng = arrResult.get(arrResult.size() - 1).dLongitude;
                        LatLng position = new LatLng(lat, lng);
                        // Zoom 16 is closer than the level 13 used for the initial GPS view, so
                        // the camera lands on the end of the route at street level.
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
                    } catch (Exception e) {
                        // Any failure while drawing, such as an empty list or a map that is still
                        // null, is only printed, so the dialog is already gone and the map may
                        // stay partly drawn.
                        e.printStackTrace();
                    }
                }


            }
        }.execute();
    }

    /**
     * Clears every marker and line on the map, then marks the first point with the start icon and
     * the last point with the stop icon. With a single point both markers sit on the same spot.
     */
    private void CreateMarker() {
        map.clear();

        double lat1 = arrResult.get(0).dLatitude;
        double lng1 = arrResult.get(0).dLongitude;

        LatLng fromPosition = new LatLng(lat1, lng1);

        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_marker_start);
        // Both marker icons are scaled to 75 by 85 pixels, whatever the size of the drawable
        // resource.
        Bitmap Bitmap_marker = Bitmap.createScaledBitmap(b, 75, 85, true);

        map.addMarker(new MarkerOptions()
                .position(fromPosition)
                .icon(BitmapDescriptorFactory.fromBitmap(Bitmap_marker))
        );

        double lat2 = arrResult.get(arrResult.size() - 1).dLatitude;
        double lng2 = arrResult.get(arrResult.size() - 1).dLongitude;

        LatLng toPosition = new LatLng(lat2, lng2);

        Bitmap b1 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_marker_stop);
        Bitmap Bitmap_marker1 = Bitmap.createScaledBitmap(b1, 75, 85, true);

        map.addMarker(new MarkerOptions()
                .position(toPosition)
                .icon(BitmapDescriptorFactory.fromBitmap(Bitmap_marker1))
        );


    }


    /**
     * Builds the fragment with no arguments; all of its state is read later from MainActivity and
     * the application object.
     */
    public static FragmentTab4 newInstance() {
        FragmentTab4 f = new FragmentTab4();
        return f;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, then kept in the view field that initView searches for every
        // child.
        view = inflater.inflate(R.layout.tab4, null);
        // initView must run first, because initUI attaches the adapter to lstUser, which initView
        // looks up.
        initView();
        initUI();
        return view;
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Called once the map requested in initView is ready; only from here on is map non-null.
        map = googleMap;
        setMap();
    }

    private void setMap() {

        // The fix is read once here and stored in Latitude and Longitude for later recentering.
        gps = new GPSTracker(getActivity());
        Latitude = gps.getLatitude();
        Longitude = gps.getLongitude();

        if (map != null) {

            // check location permission
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Without either location permission the method stops here, skipping the
                // my-location layer, the camera move and the redraw of stored history below.
                return;
            }
            map.setMyLocationEnabled(true);

            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            // Each call replaces the type set before it, so terrain is the type left showing until
            // the user picks another in the map-type dialog.
            map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            map.setBuildingsEnabled(true);

            // hide my-location button
            map.getUiSettings().setMyLocationButtonEnabled(false);
            // Zoom 13 shows the area around the GPS position; a history drawn just below moves the
            // camera again, to zoom 16.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(Latitude, Longitude), 13));
        }

        // History saved by an earlier successful request survives on the application object, so it
        // is drawn again whenever this map becomes ready.
        if (SweTruckApplication.getInstance().historyInfoStructArrayList != null && SweTruckApplication.getInstance().historyInfoStructArrayList.size() > 0) {
            arrResult = SweTruckApplication.getInstance().historyInfoStructArrayList;
            showHistoryOnMap();
        }

    }

    private void initView() {

        lblTitle = (TextView) view.findViewById(R.id.lblTitle);

        // The map is a child fragment inside the tab layout, so it is found through the child
        // fragment manager; getMapAsync later calls onMapReady on this fragment.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapView);
        mapFragment.getMapAsync(this);

        btnCurrentLocation = (ImageButton) view.findViewById(R.id.btnCurrentLocation);
        btnCurrentLocation.setOnClickListener(this);

        btnHistory = (ImageButton) view.findViewById(R.id.btnHistory);
        btnHistory.setOnClickListener(this);

        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);

        btnStart = (Button) view.findViewById(R.id.btnStart);
        btnStart.setOnClickListener(this);

        lstUser = (HorizontalListView) view.findViewById(R.id.lstUser);
        viewHistoryOption = (LinearLayout) view.findViewById(R.id.viewHistoryOption);

        btnPrevUser = (ImageButton) view.findViewById(R.id.btnPrevUser);
        btnPrevUser.setOnClickListener(this);

        btnNextUser = (ImageButton) view.findViewById(R.id.btnNextUser);
        btnNextUser.setOnClickListener(this);

        viewStartDate = (LinearLayout) view.findViewById(R.id.viewStartDate);
        viewEndDate = (LinearLayout) view.findViewById(R.id.viewEndDate);

        viewStartTime = (LinearLayout) view.findViewById(R.id.viewStartTime);
        viewEndTime = (LinearLayout) view.findViewById(R.id.viewEndTime);

        viewStartDate.setOnClickListener(this);
        viewEndDate.setOnClickListener(this);
        viewStartTime.setOnClickListener(this);
        viewEndTime.setOnClickListener(this);

        lblStartDate = (TextView) view.findViewById(R.id.lblStartDate);
        lblEndDate = (TextView) view.findViewById(R.id.lblEndDate);
        lblStartTime = (TextView) view.findViewById(R.id.lblStartTime);
        lblEndTime = (TextView) view.findViewById(R.id.lblEndTime);

        View btnMapType = view.findViewById(R.id.btnMapType);
        btnMapType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getActivity().getString(R.string.str_MapTitle));
                // The list order, normal, hybrid, satellite, terrain, must match the case numbers
                // in the switch below; for example, item 2 selects satellite.
                String[] mapTypes = {getActivity().getString(R.string.str_Map_NORMAL), getActivity().getString(R.string.str_Map_HYBRID), getActivity().getString(R.string.str_Map_SATELLITE),getActivity().getString(R.string.str_Map_TERRAIN)};
                builder.setItems(mapTypes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0:
                                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                                break;
                            case 1:
                                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                                break;
                            case 2:
                                map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                                break;
                            case 3:
                                map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                                break;

                            default:
                                break;
                        }
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

    }

    private void initUI() {
        // Starts from the device chosen on another screen, so the strip highlights the same device
        // when the tab opens.
        iSelectedDeviceID = SweTruckApplication.getInstance().iSelectedDeviceID;
        // May still be null or empty here; the adapter's count treats null as zero, and the
        // History button then asks MainActivity for the list.
        arrDevices = ((MainActivity) getActivity()).arrResult;
        arrResult = new ArrayList<>();

        adapter = new UserListAdapter(getActivity(), R.layout.item_historyuser);
        lstUser.setAdapter(adapter);

        lstUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {

                // Guards against a click index beyond the current list, which can happen when the
                // list changes under the strip.
                if (arrDevices.size() > pos) {
                    DeviceDetailResponse info = arrDevices.get(pos);

                    if (iSelectedDeviceID != info.iDeviceID) {
                        // Writes the same ID to both places, so later screens and a recreated tab
                        // start from this device.
                        iSelectedDeviceID = SweTruckApplication.getInstance().iSelectedDeviceID = info.iDeviceID;
                    }
                    refreshSelectedItem();
                }
            }
        });
    }

    /**
     * Sets full opacity on the row of the selected device and half opacity on every other row,
     * using the same rule as getView.
     */
    private void refreshSelectedItem() {
        for (int i = 0; i < arrDevices.size(); i++) {
            DeviceDetailResponse info = arrDevices.get(i);
            View view = getViewByPosition(i, lstUser);
            // Relies on every row built by UserListAdapter carrying its ViewHolder as the view
            // tag.
            ViewHolder holder = (ViewHolder) view.getTag();

            if (info.iDeviceID == iSelectedDeviceID) {
                holder.ivProfile.setAlpha(1f);
                holder.lblName.setAlpha(1f);
            } else {
                holder.ivProfile.setAlpha(0.5f);
                holder.lblName.setAlpha(0.5f);
            }
        }
    }

    /**
     * Returns the live row for a position that is on screen, or a fresh row from the adapter for
     * one that is not. Changing a fresh row does not touch anything visible; getView applies the
     * opacity again when that row scrolls into view.
     */
    public View getViewByPosition(int pos, HorizontalListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        // For example, with the first visible position 3 and 4 children, positions 3 to 6 are on
        // screen and position 5 is child index 2.
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        // Recenters on the stored GPS position while keeping the zoom the user has now.
        if (v.getId() == R.id.btnCurrentLocation) {
            if (map != null) {
                float zoom = map.getCameraPosition().zoom;
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Latitude, Longitude), zoom));
            }
        } else if (v.getId() == R.id.btnHistory) {

            // With no devices yet, the panel waits: the flag is set and MainActivity is asked to
            // reload, and notifyUpdatedDeviceList opens the panel when the list arrives.
            if (arrDevices == null || arrDevices.size() < 1) {
                bNeedShowHistoryOption = true;
                ((MainActivity) getActivity()).updateDeviceList();
            } else {
                viewHistoryOption.setVisibility(View.VISIBLE);
            }

        } else if (v.getId() == R.id.btnPrevUser) {
            try {
                // Moves the strip's selection one step back or forward; any exception the list
                // throws is printed and the click is ignored.
                lstUser.setSelection(lstUser.getSelectedItemPosition() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.btnNextUser) {
            try {
                lstUser.setSelection(lstUser.getSelectedItemPosition() + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.btnCancel) {
            viewHistoryOption.setVisibility(View.GONE);
        } else if (v.getId() == R.id.btnStart) {

            // Inputs are checked in a fixed order and only the first missing one is reported, so
            // the user fixes them one at a time.
            if (iSelectedDeviceID < 1) {
                Utils.showToastMessage(getActivity(), getString(R.string.s_msg_select_device));
            } else if (strStartDate == null) {
                Utils.showToastMessage(getActivity(), getString(R.string.s_msg_select_start_date));
            } else if (strEndDate == null) {
                Utils.showToastMessage(getActivity(), getString(R.string.s_msg_select_end_date));
            } else if (strStartTime == null) {
                Utils.showToastMessage(getActivity(), getString(R.string.s_msg_select_start_time));
            } else if (strEndTime == null) {
                Utils.showToastMessage(getActivity(), getString(R.string.s_msg_select_end_time));
            } else {
                // Without a network, the panel stays open and an alert is shown, so the chosen
                // range is kept for another try.
                if (NetworkState.networkAvailable(getActivity())) {
                    viewHistoryOption.setVisibility(View.GONE);
                    Utils.showProgressDialog(getActivity(), null);
                    // The range is sent as "year-M-d HH:mm:00" in UTC, with the date parts
                    // unpadded and the time parts zero padded to two digits.
                    String strFrom = toUtc(strStartDate + " " + strStartTime);
                    String strTo = toUtc(strEndDate + " " + strEndTime);
                    // The progress dialog is closed later by showHistoryOnMap on success, or by
                    // the callback on an empty result or a failure.
                    apiHelper.getPositionHistory(iSelectedDeviceID, strFrom, strTo, callbackHistory);

                } else {
                    MessageDialog.showAlarmAlert(getActivity(), getString(R.string.s_no_internetaccess));
                }
            }
        } else if (v.getId() == R.id.viewStartDate) {
            final Calendar c = Calendar.getInstance();
            DatePickerDialog datePicker = new DatePickerDialog();
            // Today is the latest date that can be chosen, in both the start and the end picker.
            datePicker.setMaxDate(c);
            datePicker.show(getActivity().getFragmentManager(), "Datepiker");
            datePicker.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
                    // The picker's month is zero-based, hence the plus one; parts are not padded,
                    // so the first day of the first month is written as year-1-1.
                    strStartDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    lblStartDate.setText(strStartDate);
                }
            });

        } else if (v.getId() == R.id.viewEndDate) {
            final Calendar c = Calendar.getInstance();
            DatePickerDialog datePicker = new DatePickerDialog();
            datePicker.setMaxDate(c);
            datePicker.show(getActivity().getFragmentManager(), "Datepiker");
            datePicker.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
                    strEndDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    lblEndDate.setText(strEndDate);
                }
            });


        } else if (v.getId() == R.id.viewStartTime) {
            // Like the end picker, the start picker takes its initial value and its latest
            // selectable time from the device's clock, in the zone the user picks in.
            final Calendar c = Calendar.getInstance();
            TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute, int second) {
                    String hour = String.valueOf(hourOfDay);
                    // Pads one-digit hours and minutes, so hour 9 and minute 5 become 09:05:00;
                    // the picker's seconds are dropped and always written as 00.
                    if (hour.length() == 1) {
                        hour = "0" + hour;
                    }
                    String mints = String.valueOf(minute);
                    if (mints.length() == 1) {
                        mints = "0" + mints;
                    }
                    strStartTime = hour + ":" + mints + ":00";
                    Log.e(TAG, "strStartTime  : " + strStartTime);
                    lblStartTime.setText(strStartTime);
                }
            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
            // The latest selectable time is the current hour and minute, taken from the same
            // Calendar as the initial value.
            timePickerDialog.setMaxTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), 0);
            timePickerDialog.show(getActivity().getFragmentManager(), "Timepiker");

        } else if (v.getId() == R.id.viewEndTime) {
            final Calendar c = Calendar.getInstance();
            TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute, int second) {
                    String hour = String.valueOf(hourOfDay);
                    if (hour.length() == 1) {
                        hour = "0" + hour;
                    }
                    String mints = String.valueOf(minute);
                    if (mints.length() == 1) {
                        mints = "0" + mints;
                    }
                    strEndTime = hour + ":" + mints + ":00";
                    Log.e(TAG, "strEndTime : " + strEndTime);
                    lblEndTime.setText(strEndTime);
                }
            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
            timePickerDialog.setMaxTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), 0);
            timePickerDialog.show(getActivity().getFragmentManager(), "Timepiker");
        }
    }

    /** A picked local date and time, "year-M-d HH:mm:ss", as the same moment in UTC. */
    private static String toUtc(String localDateTime) {
        // The format is built with the device's default time zone, so parse reads the text as
        // local time; switching the zone to UTC before format writes the same moment in UTC. In a
        // zone two hours ahead of UTC, 09:30:00 becomes 07:30:00 on the same day, and 01:00:00
        // becomes 23:00:00 on the day before.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d HH:mm:ss", Locale.US);
        try {
            Date date = format.parse(localDateTime);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.format(date);
        } catch (ParseException e) {
            // Text that does not parse is sent unchanged, as local time.
            return localDateTime;
        }
    }

    /**
     * Called when MainActivity has refreshed its device list; it opens the history panel if the
     * History button was waiting, then rebinds the strip.
     */
    public void notifyUpdatedDeviceList() {
        // The view has not been created yet, so there is nothing to update; initUI reads the list
        // itself when it runs.
        if (viewHistoryOption == null) {
            return;
        }
        if (bNeedShowHistoryOption) {
            viewHistoryOption.setVisibility(View.VISIBLE);
            bNeedShowHistoryOption = false;
        }
        // Read again because MainActivity may hold a new list object after the refresh.
        arrDevices = ((MainActivity) getActivity()).arrResult;

        adapter.notifyDataSetChanged();
    }

    // ==============Inner Classes========================//
    class UserListAdapter extends ArrayAdapter {

        /**
         * No items are passed to the ArrayAdapter; getCount and getView read arrDevices from the
         * fragment instead.
         */
        public UserListAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getCount() {
            // Null counts as zero rows, so the strip can be bound before the device list has
            // loaded.
            return arrDevices == null ? 0 : arrDevices.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // A new row gets its ViewHolder stored as its tag; a recycled row reuses that holder
            // and skips the view lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.item_historyuser, null);
                holder.ivProfile = (ImageView) convertView.findViewById(R.id.ivProfile);
                holder.lblName = (TextView) convertView.findViewById(R.id.lblName);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DeviceDetailResponse info = arrDevices.get(position);

            // Concatenating with an empty string shows a null name as the text "null" instead of
            // throwing.
            holder.lblName.setText("" + info.strDeviceName);

            if (info.strPhotoLink != null && !info.strPhotoLink.equalsIgnoreCase("")) {
                Picasso.with(getActivity()).load("http://" + info.strPhotoLink).placeholder(R.drawable.pin2).transform(new CircleTransform()).into(holder.ivProfile);
            } else {
                holder.ivProfile.setImageResource(R.drawable.ic_marker_plane_offline);
            }

            holder.ivProfile.setTag(position);

            // Rows are recycled, so the opacity is set on every bind: full for the selected device
            // and half for the others.
            if (info.iDeviceID == iSelectedDeviceID) {
                holder.ivProfile.setAlpha(1f);
                holder.lblName.setAlpha(1f);
            } else {
                holder.ivProfile.setAlpha(0.5f);
                holder.lblName.setAlpha(0.5f);
            }

            return convertView;
        }
    }


    //============Call Backs===================//
    private Callback<GetPositionResponse> callbackHistory = new Callback<GetPositionResponse>() {
        @Override
        public void success(GetPositionResponse arrResponse, Response response) {
            // The screen may have been left while the history was on its way.
            if (getActivity() == null)
                return;

            // A non-empty result is saved on the application object, so setMap can redraw it
            // later, before the route is drawn and the details screen opens.
            if (arrResponse.arrResult != null && arrResponse.arrResult.size() != 0) {
                arrResult = arrResponse.arrResult;
                SweTruckApplication.getInstance().historyInfoStructArrayList = arrResult;
                showHistoryOnMap();

                // The details screen opens at once, while the route is still being built in the
                // background.
                Intent intent = new Intent(getActivity(), HistoryDetailsActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                // An empty or missing result closes the dialog, shows the s_no_internetaccess
                // message and clears any earlier route from the map.
                Utils.dismissDialog();
                Utils.showToastMessage(getActivity(), getString(R.string.s_no_internetaccess));
                if (map != null) {
                    map.clear();
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // The dialog is closed before the activity check, so it is dismissed even after the
            // screen has been left.
            Utils.dismissDialog();
            if (getActivity() == null)
                return;
            Utils.showError(getActivity(), error);
            if (map != null) {
                map.clear();
            }
        }
    };

    //==========API helper========//
    private final ApiHelper apiHelper = new ApiHelper(getActivity());


    /**
     * Holds a row's image and name views, stored as the row's tag, so getView and
     * refreshSelectedItem can reach them without searching the row again.
     */
    private static class ViewHolder {
        ImageView ivProfile;
        TextView lblName;
    }
}
