/*
 * Lets the user draw a geofence on the map, either a circle placed by one tap and sized by a
 * slider or a polygon of three to six tapped points, then name it, pick devices and create, update
 * or delete it on the server. initUIValue fills the screen once both the map and a non-empty
 * device list have arrived, in either order. Taps, sliders and tabs share the centre, radius and
 * point fields that Save turns into an area string. Each device's isAddedInGeoFence flag decides
 * which IDs are sent. A successful add, update or delete stores the geofence in the application
 * object, sets a result and closes the screen.
 */
package com.fenmenix.sveafordon.activity.sub;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.kyleduo.switchbutton.SwitchButton;
import com.fenmenix.sveafordon.R;
import com.fenmenix.sveafordon.api.ApiHelper;
import com.fenmenix.sveafordon.api.response.AddGeoFenceResponse;
import com.fenmenix.sveafordon.api.response.DeviceDetailResponse;
import com.fenmenix.sveafordon.api.response.DeviceListResponse;
import com.fenmenix.sveafordon.api.response.RemoveGeoFenceResponse;
import com.fenmenix.sveafordon.api.response.UpdateGeoFenceResponse;
import com.fenmenix.sveafordon.app.SweTruckApplication;
import com.fenmenix.sveafordon.constant.Constant;
import com.fenmenix.sveafordon.struct.GeoFenceInfoStruct;
import com.fenmenix.sveafordon.struct.api.GeoFenceApiStruct;
import com.fenmenix.sveafordon.struct.api.RemoveGeoFenceApiStruct;
import com.fenmenix.sveafordon.struct.api.UpdateGeoFenceApiStruct;
import com.fenmenix.sveafordon.util.CircleTransform;
import com.fenmenix.sveafordon.util.GPSTracker;
import com.fenmenix.sveafordon.util.MessageDialog;
import com.fenmenix.sveafordon.util.NetworkState;
import com.fenmenix.sveafordon.util.Utils;
import com.fenmenix.sveafordon.util.VerticalSeekBar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as the click listener for the tabs, buttons, edit icons and device label, and as the
 * map-ready callback that starts map setup.
 */
public class GeoFenceActivity extends FragmentActivity implements View.OnClickListener, OnMapReadyCallback {
    private  static  String TAG ="GeoFenceActivity";
    /**
     * Null until onMapReady hands the map over; drawing code and the zoom slider check it before
     * use.
     */
    private GoogleMap map;
    private SupportMapFragment mapFragment;

    private ImageButton btnMTabPolygon;
    private ImageButton btnMTabCircle;
    private ImageButton btnMTabLine;
    private ImageButton btnMTabRandom;

    private Button btnDelete;
    private Button btnSave;
    private Button btnCancel;

    private TextView lblGeoFanceName;
    private TextView lblDescription;
    private TextView lblSpecialDevice;

    private TextView txtChangeGeoFence;

    private ImageView ivEditGeoFanceName;
    private ImageView ivEditDescription;

    private SeekBar SeekBarHorizontal;
    private VerticalSeekBar SeekBarVertical;

    private SwitchButton swiAlarm;

    private LinearLayout llEditGeoFence;
    /**
     * Read from the editflag extra in initUIValue; it decides whether Save updates the loaded
     * geofence or adds a new one.
     */
    private boolean bEditMode;
    /**
     * Mirrors the all-devices switch; while it is true the per-device dialog is not opened.
     */
    private boolean isAllDeviceSelected;
    /**
     * Start at the GPS position read in initView, then follow circle taps or a loaded circle
     * centre; they are both the circle centre sent on Save and the point the zoom slider centres
     * on.
     */
    double Latitude=  0.0 ,Longitude = 0.0 ;
    /**
     * Circle radius in metres; 800 matches the radius slider's starting progress of 40 times 20.
     */
    int CircleRadius = 800  ;
    /**
     * Points of the polygon being drawn or loaded, in order; Save needs at least three.
     */
    List<LatLng> polygonGeoFencePoint ;
    /**
     * Tap state for polygon drawing: the number of points in the current outline, 0 when none is
     * started.
     */
    int polygonGeoFenceCount = 0 ;
    /**
     * A null circleGeoFence means no circle is placed, which Save rejects.
     */
    Circle circleGeoFence;
    Polygon polygonGeoFence ;
    /**
     * Holds type, name, description, radius and device IDs; in edit mode it is the application's
     * currentGeoInfo object itself, so edits change that object in place.
     */
    private GeoFenceInfoStruct geoFenceInfoStruct ;
    ApiHelper apiHelper;
    /**
     * Replaced by each device-list response; the adapter, the switch listener and Save all read
     * flags from it.
     */
    public ArrayList<DeviceDetailResponse> DevicesList ;
    DeviceDetailResponse deviceDetailResponse ;
    Projection projection;
    Button btn_dialod_cancel ;
    Dialog deviceListDialog ;
    DeviceListAdapter adapter ;
    ListView deviceListView ;
    GPSTracker gps;

    /**
     * isInitializeTime is set before the device request so its callback runs initUIValue instead
     * of opening the device dialog. The listeners are attached after initView, so the setProgress
     * calls there do not fire them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sactivity_geo_fence);
        isInitializeTime = true;
        initView(savedInstanceState);
        Utils.showProgressDialog(this,getString(R.string.s_progress_process));
        // The device list is needed before initUIValue can mark the devices of a loaded geofence.
        apiHelper.getDevices(callback);

        swiAlarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on or off sets every device's flag to match, overwriting
                // choices made per device; switching it off clears all flags, so Save then finds
                // no device.
                isAllDeviceSelected = isChecked;
                for (int i = 0; i < DevicesList.size(); i++) {
                    DevicesList.get(i).isAddedInGeoFence = isChecked;
                }

            }
        });
        SeekBarHorizontal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 would give a zero radius, so it is raised to 1; the radius runs from
                // 20 m to 2000 m in 20 m steps, e.g. progress 40 gives 800 m.
                if (progress == 0){
                    progress=1;
                }
                CircleRadius = progress*20;
                // Only a circle already placed is resized; the new radius is also used by the next
                // tap and sent by Save.
                if (map != null && circleGeoFence != null) {
                    circleGeoFence.setRadius(CircleRadius);
                }
            }
        });
        SeekBarVertical.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Fires for user drags and for setProgress calls alike.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is used directly as the zoom level (0 to 20), centered on the last
                // tapped or GPS position, once the map is there.
                if (map != null)
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Latitude, Longitude),  progress ));
            }
        });

    }

    private void initView(Bundle savedInstanceState){
        // The map loads asynchronously; onMapReady receives it later, possibly after the device
        // list has come back.
        mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.mapViewAddGeoFance);
        mapFragment.getMapAsync(this);


        btnMTabPolygon = (ImageButton) findViewById(R.id.btnMTabPolygon);
        btnMTabCircle = (ImageButton) findViewById(R.id.btnMTabCircle);
        btnMTabLine = (ImageButton) findViewById(R.id.btnMTabLine);
        btnMTabRandom = (ImageButton) findViewById(R.id.btnMTabRandom);
        btnMTabPolygon.setOnClickListener(this);
        btnMTabCircle.setOnClickListener(this);

        btnDelete = (Button) findViewById(R.id.btnDelete);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnSave =  (Button) findViewById(R.id.btnSave);
        btnDelete.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        lblGeoFanceName = (TextView)findViewById(R.id.lblGeoFanceName);
        lblDescription = (TextView) findViewById(R.id.lblDescription);
        lblSpecialDevice = (TextView) findViewById(R.id.lblSpecialDevice);
        lblSpecialDevice.setOnClickListener(this);

        ivEditGeoFanceName = (ImageView) findViewById(R.id.ivEditGeoFanceName);
        ivEditDescription = (ImageView) findViewById(R.id.ivEditDescription);

        // Tags 0 and 1 choose the name or the description field in editGeoFenceDetails and
        // getInputField.
        ivEditGeoFanceName.setTag(0);
        ivEditDescription.setTag(1);

        ivEditGeoFanceName.setOnClickListener(this);
        ivEditDescription.setOnClickListener(this);

        llEditGeoFence = (LinearLayout) findViewById(R.id.llEditGeoFence);
        txtChangeGeoFence = (TextView) findViewById(R.id.txtChangeGeoFence);

        swiAlarm = (SwitchButton) findViewById(R.id.swiAlarm);

        SeekBarVertical = (VerticalSeekBar) findViewById(R.id.SeekBarVertical);
        // Zoom slider spans zoom levels 0 to 20 and starts at 13.
        SeekBarVertical.setMax(20);
        SeekBarVertical.setProgress(13);

        SeekBarHorizontal = (SeekBar) findViewById(R.id.SeekBarHorizontal);
        // Radius slider spans 0 to 100; the starting 40 times 20 gives the initial 800 m radius.
        SeekBarHorizontal.setMax(100);
        SeekBarHorizontal.setProgress(40);




        // Polygon drawing is the default until initUIValue loads or resets the geofence.
        geoFenceInfoStruct = new GeoFenceInfoStruct();
        geoFenceInfoStruct.type = "POLYGON";


        DevicesList = new ArrayList<DeviceDetailResponse>();
        deviceDetailResponse = new DeviceDetailResponse();

        // Starts empty so the first polygon tap and Save can work on it without a null check.
        polygonGeoFencePoint =  new ArrayList<LatLng>();

        gps = new GPSTracker(this);

            // GPS position is read once here; it is the first camera target and circle centre
            // until a tap or loaded geofence replaces it.
            Latitude = gps.getLatitude();
            Longitude = gps.getLongitude();

        apiHelper = new ApiHelper(GeoFenceActivity.this);
        // Keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Called only from onMapReady, so map is set; it installs the tap handler that draws whichever
     * shape type is current.
     */
    private void initMap()
    {

        if(map != null){
            // The map's location layer and the first camera move wait for a location permission;
            // the taps that draw a shape need none.
            if(ActivityCompat.checkSelfPermission(GeoFenceActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(GeoFenceActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                map.setMyLocationEnabled(true);
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                map.setBuildingsEnabled(true);

                // Centres on the GPS position at zoom 13.5; initUIValue later moves the camera to
                // a loaded geofence.
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Latitude, Longitude), 13.5f));

            }
            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    String type =  geoFenceInfoStruct.type ;
                    Log.e(TAG," type : " + type );
                    // A circle tap replaces the whole drawing: the map is cleared and a new circle
                    // of the current radius is centred on the tap, and that tap also becomes the
                    // centre sent on Save.
                    if(type.equalsIgnoreCase("CIRCLE")){
                        map.clear();
                        Latitude = latLng.latitude ;
                        Longitude = latLng.longitude ;
                        circleGeoFence = map.addCircle(new CircleOptions()
                                .strokeWidth(3)
                                .strokeColor(Color.parseColor("#4d89b9"))
                                .center(new LatLng(Latitude ,Longitude))
                                .radius(CircleRadius)
                                .fillColor(Color.parseColor("#510da85a")));
                        // The radius is kept as text in the struct; Save itself sends
                        // CircleRadius, which the slider may have changed since.
                        geoFenceInfoStruct.radius = String.valueOf(CircleRadius);
                    }else if(type.equalsIgnoreCase("POLYGON")){

                        // Polygon taps run a state machine on polygonGeoFenceCount. Traced from 0:
                        // tap 1 clears the map and starts a new list, tap 2 only adds a point, tap
                        // 3 draws the polygon, taps 4 to 6 add points to it, tap 7 wipes
                        // everything back to 0 without keeping its point, and tap 8 starts a new
                        // outline.
                        if(polygonGeoFenceCount == 0){
                            map.clear();
                            polygonGeoFencePoint = new ArrayList<LatLng>();
                            polygonGeoFenceCount = 1 ;
                            polygonGeoFencePoint.add(latLng);
                        }else if(polygonGeoFenceCount == 6){
                            polygonGeoFenceCount = 0 ;
                            polygonGeoFencePoint = new ArrayList<LatLng>();
                            map.clear();
                        }else if(polygonGeoFenceCount == 2){
                            polygonGeoFenceCount++ ;
                            polygonGeoFencePoint.add(latLng);
                            polygonGeoFence = map.addPolygon(new PolygonOptions()
                                    .addAll(polygonGeoFencePoint)
                                    .strokeWidth(3)
                                    .strokeColor(Color.parseColor("#4d89b9"))
                                    .fillColor(Color.parseColor("#510da85a")));
                        }else{
                            // Reached at count 1 and at counts from 3 upward other than 6; at
                            // count 1 no polygon exists yet, hence the check below.
                            polygonGeoFenceCount++ ;
                            polygonGeoFencePoint.add(latLng);
                            if(polygonGeoFenceCount > 2){
                                polygonGeoFence.setPoints(polygonGeoFencePoint);
                            }
                        }
                    }
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        // Line and random tabs also go to selectTab; they change the highlight only, since
        // selectTab switches the drawing type for polygon and circle alone.
        if(v.getId() == R.id.btnMTabPolygon ||
                v.getId() == R.id.btnMTabCircle ||
                v.getId() == R.id.btnMTabLine||
                v.getId() == R.id.btnMTabRandom){
            selectTab(v.getId());
        }else if( v.getId() == R.id.ivEditGeoFanceName){
            editGeoFenceDetails(v);
        }else if( v.getId() == R.id.ivEditDescription){
            editGeoFenceDetails(v);
        }else if( v.getId() == R.id.btnSave){

            // Selected device IDs are sent as a list of one-element string lists, e.g. devices 12
            // and 15 selected give [["12"], ["15"]].
            List<List<String>> device = new ArrayList<List<String>>();



            for (int i = 0 ; i< DevicesList.size(); i++){

                if(DevicesList.get(i).isAddedInGeoFence){
                    ArrayList<String> deviceObj = new ArrayList<>();
                    deviceObj.add(String.valueOf(DevicesList.get(i).iDeviceID));
                    device.add(deviceObj);
                }
            }

            // input value check
           if(bEditMode){


                  if((geoFenceInfoStruct.name == null || geoFenceInfoStruct.name.equalsIgnoreCase(""))){
                        Toast.makeText(GeoFenceActivity.this, R.string.s_msg_pls_angename, Toast.LENGTH_SHORT).show();
                        return ;
                    }
                    if((geoFenceInfoStruct.description == null || geoFenceInfoStruct.description.equalsIgnoreCase(""))){
                        Toast.makeText(GeoFenceActivity.this, R.string.s_msg_pls_angedescription,Toast.LENGTH_SHORT).show();
                        return ;
                    }

                  if(device.size() == 0){
                        Toast.makeText(GeoFenceActivity.this, R.string.s_no_select_one_or_more_unit,Toast.LENGTH_SHORT).show();
                        return ;
                    }

                    if(geoFenceInfoStruct.type.equalsIgnoreCase("POLYGON")){
                        if(polygonGeoFencePoint == null || polygonGeoFencePoint.size() < 3 ){
                            Toast.makeText(GeoFenceActivity.this, R.string.s_no_paint_geofence,Toast.LENGTH_SHORT).show();
                            return ;
                        }
                        // Builds POLYGON((lat lng, lat lng, ...)) with latitude first and the
                        // first point not repeated at the end; e.g. three taps give POLYGON((59.3
                        // 18.0, 59.4 18.1, 59.3 18.2)).
                        String strPolygon = "POLYGON((";
                        for (int i = 0; i < polygonGeoFencePoint.size(); i++) {
                            String latLongString =  polygonGeoFencePoint.get(i).latitude + " "+  polygonGeoFencePoint.get(i).longitude;
                            if(i != 0){
                                strPolygon += ", ";
                            }
                            strPolygon += latLongString;
                        }
                        strPolygon += "))";

                        if(NetworkState.networkAvailable(GeoFenceActivity.this)){
                            UpdateGeoFenceApiStruct info = new UpdateGeoFenceApiStruct();
                            // Update sends the stored geofenceid with the new area, devices, name
                            // and description; callbackUpdate closes the screen on success.
                            info.geofenceID = geoFenceInfoStruct.geofenceid;
                            info.newArea = strPolygon ;
                            info.newDevices= device ;
                            info.newDescription= geoFenceInfoStruct.description ;
                            info.newName= geoFenceInfoStruct.name ;

                            Utils.showProgressDialog(this, getString(R.string.s_progress_process));
                            apiHelper.updateGeoFence(info,callbackUpdate);
                        }else{
                            // Offline, nothing is sent and the screen stays open with the drawing
                            // intact.
                            MessageDialog.showAlarmAlert(GeoFenceActivity.this, getString(R.string.s_no_internetaccess));
                        }


                    }else if(geoFenceInfoStruct.type.equalsIgnoreCase("CIRCLE")){
                        if(circleGeoFence == null ){
                            Toast.makeText(GeoFenceActivity.this, R.string.s_no_paint_geofence,Toast.LENGTH_SHORT).show();
                            return ;
                        }

                        // Format is "CIRCLE (lat lng, radius)", e.g. "CIRCLE (59.3 18.0, 800)".
                        // The center is the last map tap, else the loaded centre; the radius is the
                        // one the map shows.
                        String strCircle = "CIRCLE (" + Latitude + " " +Longitude + ", "+ CircleRadius +  ")" ;

                        if(NetworkState.networkAvailable(GeoFenceActivity.this)){
                            UpdateGeoFenceApiStruct info = new UpdateGeoFenceApiStruct();
                            info.geofenceID = geoFenceInfoStruct.geofenceid;
                            info.newArea = strCircle ;
                            info.newDevices= device ;
                            info.newDescription= geoFenceInfoStruct.description ;
                            info.newName= geoFenceInfoStruct.name ;

                            Utils.showProgressDialog(this, getString(R.string.s_progress_process));
                            apiHelper.updateGeoFence(info,callbackUpdate);
                        }else{
                            MessageDialog.showAlarmAlert(GeoFenceActivity.this, getString(R.string.s_no_internetaccess));
                        }
                    }

                }else{

                    // Add mode runs the same name and description checks as edit mode.
                    if((geoFenceInfoStruct.name == null || geoFenceInfoStruct.name.equalsIgnoreCase(""))){
                        Toast.makeText(GeoFenceActivity.this, R.string.s_msg_pls_angename, Toast.LENGTH_SHORT).show();
                        return ;
                    }
                    if((geoFenceInfoStruct.description == null || geoFenceInfoStruct.description.equalsIgnoreCase(""))){
                        Toast.makeText(GeoFenceActivity.this, R.string.s_msg_pls_angedescription,Toast.LENGTH_SHORT).show();
                        return ;
                    }

                    // Add mode also collects the IDs as integers into the struct; this list
                    // decides the empty check, though it comes from the same flags as device.
                    geoFenceInfoStruct.deviceId = new ArrayList<Integer>();

                    for (int i = 0 ; i< DevicesList.size(); i++){

                        if(DevicesList.get(i).isAddedInGeoFence){
                             geoFenceInfoStruct.deviceId.add(DevicesList.get(i).iDeviceID);
                        }
                    }
                    if(geoFenceInfoStruct.deviceId.size() == 0){
                        Toast.makeText(GeoFenceActivity.this, getString(R.string.s_msg_select_device) ,Toast.LENGTH_SHORT).show();
                       return ;
                    }

                    if(geoFenceInfoStruct.type.equalsIgnoreCase("POLYGON")){
                        if(polygonGeoFencePoint == null || polygonGeoFencePoint.size() < 3 ){
                            Toast.makeText(GeoFenceActivity.this, R.string.s_no_paint_geofence,Toast.LENGTH_SHORT).show();
                            return ;
                        }
                        String strPolygon = "POLYGON((";
                        for (int i = 0; i < polygonGeoFencePoint.size(); i++) {
                            String latLongString =  polygonGeoFencePoint.get(i).latitude + " "+  polygonGeoFencePoint.get(i).longitude;
                            if(i != 0){
                                strPolygon += ", ";
                            }
                            strPolygon += latLongString;
                        }
                        strPolygon += "))";

                        if(NetworkState.networkAvailable(GeoFenceActivity.this)){
                            // No ID is sent for a new geofence; the server's response supplies the
                            // created geofence to callbackAdd.
                            GeoFenceApiStruct info = new GeoFenceApiStruct();
                            info.area = strPolygon ;
                            info.devices = device ;
                            info.description = geoFenceInfoStruct.description ;
                            info.name = geoFenceInfoStruct.name ;

                            Utils.showProgressDialog(GeoFenceActivity.this, getString(R.string.s_progress_process));
                            apiHelper.addGeoFence(info,callbackAdd);

                        }else{
                            MessageDialog.showAlarmAlert(GeoFenceActivity.this, getString(R.string.s_no_internetaccess));
                        }



                    }else if(geoFenceInfoStruct.type.equalsIgnoreCase("CIRCLE")){
                        if(circleGeoFence == null ){
                            Toast.makeText(GeoFenceActivity.this, R.string.s_no_paint_geofence,Toast.LENGTH_SHORT).show();
                            return ;
                        }
                        String strCircle = "CIRCLE (" + Latitude + " " +Longitude + ", "+ CircleRadius +  ")" ;

                        if(NetworkState.networkAvailable(GeoFenceActivity.this)){
                            GeoFenceApiStruct info = new GeoFenceApiStruct();
                            info.area = strCircle ;
                            info.devices = device ;
                            info.description = geoFenceInfoStruct.description ;
                            info.name = geoFenceInfoStruct.name ;

                            Utils.showProgressDialog(this, getString(R.string.s_progress_process));
                            apiHelper.addGeoFence(info,callbackAdd);

                        }else{
                            MessageDialog.showAlarmAlert(GeoFenceActivity.this, getString(R.string.s_no_internetaccess));
                        }

                    }
                }

        }else if(v.getId() == R.id.btnCancel ){

            // Cancel closes the screen without setting a result.
            onBackPressed();
        }else if(v.getId() == R.id.btnDelete ){

            // Deletion needs confirmation; with setCancelable(false) the back key does not dismiss
            // the dialog, only its buttons do.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Delete \"" + geoFenceInfoStruct.name +"\"");
            alertDialogBuilder.setMessage(getString(R.string.s_geofence_are_you_sure));
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.s_yes) ,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if(NetworkState.networkAvailable(GeoFenceActivity.this)){
                                        Utils.showProgressDialog(GeoFenceActivity.this, getString(R.string.s_progress_process));
                                        RemoveGeoFenceApiStruct removeGeoFenceApiStruct = new RemoveGeoFenceApiStruct();
                                        // Only the geofence ID is sent; callbackRemoveGeo decides
                                        // from the response whether to close.
                                        removeGeoFenceApiStruct.GeoFenceID = geoFenceInfoStruct.geofenceid ;
                                        apiHelper.removeGeoFence(removeGeoFenceApiStruct , callbackRemoveGeo);
                                        dialog.cancel();
                                    }else{
                                        MessageDialog.showAlarmAlert(GeoFenceActivity.this, getString(R.string.s_no_internetaccess));
                                    }
                                }
                            })
                    .setNegativeButton(getString(R.string.s_no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }else if(v.getId() == R.id.lblSpecialDevice ){

            // While the all-devices switch is on, the per-device dialog is refused with a toast.
            if(!isAllDeviceSelected) {
             if(DevicesList.size() > 0){
               createDeviceListDialog();
             }else{
                 // With an empty list the devices are fetched again; the callback opens the dialog
                 // once initial setup has run, and otherwise runs initUIValue instead.
                 Utils.showProgressDialog(this, getString(R.string.s_progress_process));
                 apiHelper.getDevices(callback);
             }
           }else {
              Toast.makeText(GeoFenceActivity.this,getString(R.string.s_geofence_all_devices_connect),Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs from the device callback and from onMapReady but works only once map is set, so the
     * screen is filled after both have arrived. Any exception, such as a malformed point or radius
     * string, is printed and leaves the remaining setup undone.
     */
    private void initUIValue() {
        try {
            bEditMode = getIntent().getBooleanExtra("editflag", false);

            if (map != null) {
                if (bEditMode) {
                    btnDelete.setVisibility(View.VISIBLE);
                    llEditGeoFence.setVisibility(View.VISIBLE);
                    // Shares the application's object, so name and description edits write into it
                    // directly.
                    geoFenceInfoStruct = SweTruckApplication.getInstance().currentGeoInfo;

                    // Counts list devices whose ID appears in the geofence; e.g. 3 matches in a
                    // list of 3 turn the all-devices switch on.
                    int allDevicesCnt = 0 ;
                    // mark the devices already connected to the geofence
                    for (int i =0; i< geoFenceInfoStruct.deviceId.size(); i++){
                        for (int j =0 ; j< DevicesList.size() ;j++){
                            if (geoFenceInfoStruct.deviceId.get(i).intValue() == DevicesList.get(j).iDeviceID.intValue()){
                                DevicesList.get(j).isAddedInGeoFence =true;
                                allDevicesCnt++ ;
                                break;
                            }
                        }
                    }
                    if (allDevicesCnt == DevicesList.size()){
                        // When the switch was off, turning it on fires its listener, which sets
                        // every flag and isAllDeviceSelected.
                        swiAlarm.setChecked(true);
                    }else{
                        swiAlarm.setChecked(false);
                    }

                    // Name and description labels are filled before the shape is drawn.
                    setDataInUI();
                    // selectTab clears the map, so it must run before the loaded shape is drawn.
                    if (geoFenceInfoStruct.type.equals("POLYGON")) {
                        selectTab(R.id.btnMTabPolygon);
                        PolygonOptions options = new PolygonOptions();
                        ArrayList<LatLng> arralocation = new ArrayList<LatLng>();
                        // points are "lat lng" pairs separated by commas
                        String[] points = geoFenceInfoStruct.points.split(",");
                        for (int j = 0; j < points.length; j++) {
                            // E.g. "59.3 18.0, 59.4 18.1" splits into two entries, each trimmed
                            // and split on whitespace into latitude then longitude.
                            String[] latLng = points[j].trim().split("\\s+");
                            arralocation.add(new LatLng( Double.parseDouble(latLng[0]) , Double.parseDouble(latLng[1])));
                        }

                        // Setting the count to the number of loaded points lets later taps
                        // continue the state machine as if those points had been tapped, e.g. five
                        // loaded points and one tap give a sixth point.
                        for (int i = 0; i < points.length; i++) {
                            options.add(arralocation.get(i));
                            polygonGeoFenceCount = i + 1 ;
                            polygonGeoFencePoint.add(arralocation.get(i));
                        }
                        polygonGeoFence = map.addPolygon(new PolygonOptions()
                                .addAll(polygonGeoFencePoint)
                                .strokeWidth(3)
                                .strokeColor(Color.parseColor("#4d89b9"))
                                .fillColor(Color.parseColor("#510da85a")));

                        // The camera centres on the first point of the outline.
                        if(arralocation.size() > 0){
                            final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(arralocation.get(0), 13.5f);
                            map.animateCamera(cameraUpdate);
                        }
                    } else if (geoFenceInfoStruct.type.equals("CIRCLE")) {
                        selectTab(R.id.btnMTabCircle);

                        // For a circle, points holds only the centre as "lat lng"; the radius
                        // arrives separately as an integer string.
                        String[] latLng = geoFenceInfoStruct.points.trim().split("\\s+");
                        LatLng loc =new LatLng( Double.parseDouble(latLng[0]) , Double.parseDouble(latLng[1]));
                        // The loaded centre is kept until the map is tapped again.
                        Latitude = loc.latitude;
                        Longitude = loc.longitude;
                        circleGeoFence = map.addCircle(new CircleOptions()
                                .strokeWidth(3)
                                .strokeColor(Color.parseColor("#4d89b9"))
                                .center(loc)
                                .radius(Integer.parseInt(geoFenceInfoStruct.radius))
                                .fillColor(Color.parseColor("#510da85a")));
                        CircleRadius = Integer.parseInt(geoFenceInfoStruct.radius);
                        // Moves the radius slider to match. When this changes the progress, the
                        // slider listener recomputes CircleRadius as progress times 20, e.g. a
                        // loaded 850 gives progress 42 and a radius of 840.
                        SeekBarHorizontal.setProgress(CircleRadius / 20);
                        final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(loc, 13.5f);
                        map.animateCamera(cameraUpdate);
                    }

                } else {
                    llEditGeoFence.setVisibility(View.GONE);
                    btnDelete.setVisibility(View.GONE);
                    // A new geofence gets a fresh struct of polygon type, so Save takes the add
                    // branch.
                    geoFenceInfoStruct = new GeoFenceInfoStruct();
                    geoFenceInfoStruct.type = "POLYGON";
                    selectTab(R.id.btnMTabPolygon);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * True until the first non-empty device list arrives; it picks whether that callback sets up
     * the screen or opens the device dialog, and tells onMapReady whether to run initUIValue.
     */
    private boolean isInitializeTime;
    private retrofit.Callback<UpdateGeoFenceResponse> callbackUpdate = new retrofit.Callback<UpdateGeoFenceResponse>() {
        @Override
        public void success(UpdateGeoFenceResponse updateGeoFenceResponse, Response response) {
            Utils.dismissDialog();
            SweTruckApplication.getInstance().currentGeoInfo = updateGeoFenceResponse.getGeoFance();
            setResult(Constant.TYPE_RESULT_OK);
            onBackPressed();
        }

        @Override
        public void failure(RetrofitError error) {
            Utils.showError(GeoFenceActivity.this,error);
        }
    };

    private retrofit.Callback<AddGeoFenceResponse> callbackAdd = new retrofit.Callback<AddGeoFenceResponse>() {
        @Override
        public void success(AddGeoFenceResponse addGeoFenceResponse, Response response) {
            Utils.dismissDialog();
            SweTruckApplication.getInstance().currentGeoInfo =addGeoFenceResponse.getGeoFance() ;
            setResult(Constant.TYPE_RESULT_OK);
            onBackPressed();
        }

        @Override
        public void failure(RetrofitError error) {
            Utils.showError(GeoFenceActivity.this,error);
        }
    };
    private retrofit.Callback<RemoveGeoFenceResponse> callbackRemoveGeo = new retrofit.Callback<RemoveGeoFenceResponse>() {
        @Override
        public void success(RemoveGeoFenceResponse removeGeoFenceResponse, Response response) {

            // The screen closes only when the server reports success; the progress dialog is
            // dismissed either way. TYPE_RESULT_DELETE_OK marks a deletion, while add and update
            // return TYPE_RESULT_OK.
            if(removeGeoFenceResponse.bSuccess){
                // currentGeoInfo is set to the struct just deleted, which in edit mode is already
                // the same object.
                SweTruckApplication.getInstance().currentGeoInfo = geoFenceInfoStruct ;
                setResult(Constant.TYPE_RESULT_DELETE_OK);
                onBackPressed();
            }
         Utils.dismissDialog();
        }

        @Override
        public void failure(RetrofitError error) {
            Utils.showError(GeoFenceActivity.this,error);
        }
    };

    /**
     * Serves both the initial load from onCreate and the reload asked for by the device label.
     */
    private retrofit.Callback<DeviceListResponse> callback = new retrofit.Callback<DeviceListResponse>() {
        @Override
        public void success(DeviceListResponse deviceListResponse, Response response) {
            Utils.dismissDialog();
            // The response list replaces the current one, so flags set on the old list are not
            // carried over.
            DevicesList = deviceListResponse.arrayList ;
            // An empty list only shows a toast and leaves isInitializeTime true, so a later
            // non-empty response still runs initUIValue.
            if (DevicesList.size() > 0){
                if (isInitializeTime)
                    initUIValue();
                else {
                    createDeviceListDialog();
                }
                // Cleared after the first non-empty list, whichever branch ran.
                isInitializeTime = false ;


            }else{
                Toast.makeText(GeoFenceActivity.this,R.string.s_msg_no_devicefind,Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void failure(RetrofitError error) {
            Utils.showError(GeoFenceActivity.this, error);
        }
    };

    /**
     * Maps a tag index to the field's display name; any index other than 0 or 1 yields the
     * fallback "field".
     */
    private String getInputField(int idx){
        String strInputField = "field" ;
        switch (idx){
            case 0:
                strInputField = getString(R.string.s_name);
                break;
            case 1:
                strInputField = getString(R.string.s_description);
                break;
        }
        return strInputField ;
    }

    /**
     * Opens a one-line text dialog for the field named by the view's tag (0 name, 1 description),
     * prefilled with its current value. Save trims the text, writes it into geoFenceInfoStruct and
     * refreshes the labels; an empty entry is stored as is and only rejected when the geofence is
     * saved.
     */
    private void editGeoFenceDetails(View v) {
        // The tag is the Integer set in initView; the cast unboxes it.
        final int idx = (int)v.getTag();
        // get prompts_dialog.xml view
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.prompts_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set prompts_dialog.xml to alertdialog builder
        alertDialogBuilder.setView(promptsView);
        final EditText txtInput = (EditText) promptsView.findViewById(R.id.txtInput);
        TextView lblTitle = (TextView) promptsView.findViewById(R.id.lblTitle);

        String strInputField = getInputField(idx);
        lblTitle.setText(getString(R.string.s_v_ange) + " " + strInputField);
        txtInput.setInputType(InputType.TYPE_CLASS_TEXT);
        switch (idx){
            case 0:
                txtInput.setText(geoFenceInfoStruct.name);
                break;
            case 1:
                txtInput.setText(geoFenceInfoStruct.description);
                break;

        }


        // Selecting the prefilled text lets typing replace it at once.
        txtInput.selectAll();
        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(R.string.s_save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String strInput = txtInput.getText().toString().trim();
                        switch (idx){
                            case 0:
                                geoFenceInfoStruct.name = strInput ;
                                break;
                            case 1:
                                geoFenceInfoStruct.description = strInput ;
                                break;

                        }
                        setDataInUI();
                    }
                })
                .setNegativeButton(R.string.s_msg_confirm_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        // Shows the keyboard with this dialog, although the activity itself starts with it hidden.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // show it
        alertDialog.show();
    }

    /**
     * Copies name and description into their labels; called after loading a geofence and after
     * each edit.
     */
    private void setDataInUI() {
        if (geoFenceInfoStruct.name != null && !geoFenceInfoStruct.name.equalsIgnoreCase("")) {
            lblGeoFanceName.setText("" + geoFenceInfoStruct.name);
        }else {
            lblGeoFanceName.setText(geoFenceInfoStruct.name);
        }

        if (geoFenceInfoStruct.description != null && !geoFenceInfoStruct.description.equalsIgnoreCase("")) {
            lblDescription.setText("" + geoFenceInfoStruct.description);
        }else {
            lblDescription.setText(geoFenceInfoStruct.description);
        }
    }

    /**
     * Highlights the chosen tab, shows the radius slider only for circles, switches the drawing
     * type between polygon and circle, and clears the map. Called from tab clicks and from
     * initUIValue.
     */
    public void selectTab(int tabid){
        btnMTabPolygon.setSelected(tabid == R.id.btnMTabPolygon);
        btnMTabCircle.setSelected(tabid == R.id.btnMTabCircle);
        btnMTabLine.setSelected(tabid == R.id.btnMTabLine);
        btnMTabRandom.setSelected(tabid == R.id.btnMTabRandom);
        // The radius slider shows while the circle tab is selected.
        SeekBarHorizontal.setVisibility(tabid == R.id.btnMTabCircle ? View.VISIBLE : View.GONE);
        // Switching shape clears the map. Going back to POLYGON also drops the collected points
        // and restarts the tap count, so the old outline is not saved.
        if (tabid == R.id.btnMTabPolygon && geoFenceInfoStruct.type.equals("CIRCLE")){
            polygonGeoFencePoint = new ArrayList<LatLng>();
            polygonGeoFenceCount = 0;
            geoFenceInfoStruct.type = "POLYGON";
        }else if (tabid == R.id.btnMTabCircle && geoFenceInfoStruct.type.equals("POLYGON")){
            geoFenceInfoStruct.type = "CIRCLE";
            // A null circle makes Save demand a fresh tap before a circle can be sent.
            circleGeoFence = null ;
        }
        if (map != null)
            map.clear();
    }

    /**
     * Builds a new dialog on each call over the current DevicesList; the adapter holds that same
     * list, so row switches write the flags Save reads.
     */
    private void createDeviceListDialog(){
        deviceListDialog = new Dialog(this);
        deviceListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deviceListDialog.setCancelable(true);
        deviceListDialog.setContentView(R.layout.layout_device_list);
        deviceListView = (ListView)deviceListDialog.findViewById(R.id.lv_device);
        btn_dialod_cancel = (Button)deviceListDialog.findViewById(R.id.btn_dialod_cancel);
        // The adapter receives the list object itself, not a copy.
        adapter = new DeviceListAdapter(this,DevicesList);
        deviceListView.setAdapter(adapter);
        deviceListDialog.show();

        btn_dialod_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceListDialog.cancel();
            }
        });

    }


    /**
     * The map may arrive before or after the device list; initMap installs the tap handler either
     * way.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        initMap();
        // Devices that arrived before the map could not set up the screen; they do it now.
        if (!isInitializeTime)
            initUIValue();
    }

    /**
     * Shows each device with a switch bound to its isAddedInGeoFence flag.
     */
    class DeviceListAdapter extends BaseAdapter {
        private ArrayList<DeviceDetailResponse> deviceDetailResponses;
        public DeviceListAdapter(Context context, ArrayList<DeviceDetailResponse> listDevice) {

            this.deviceDetailResponses = listDevice;
        }
        @Override
        public int getCount() {
            return deviceDetailResponses.size();
        }
        @Override
        public Object getItem(int position) {
            return deviceDetailResponses.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
             ViewHolder itemHolder;
            // A new row is inflated only when there is none to recycle; its views are cached in a
            // ViewHolder in the row's tag.
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.row_item_devicelist, null);

                itemHolder = new ViewHolder();
                itemHolder.lblContent = (TextView) convertView.findViewById(R.id.lblContent);
                itemHolder.lblDeviceName = (TextView) convertView.findViewById(R.id.lblDeviceName);
                itemHolder.ivprofile = (ImageView) convertView.findViewById(R.id.ivprofile);
                itemHolder.llDeviceItem = (RelativeLayout) convertView.findViewById(R.id.llDeviceItem);
                itemHolder.deviceSwitch = (SwitchButton) convertView.findViewById(R.id.device_switchOnOff);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ViewHolder) convertView.getTag();
            }
            // recycled rows must point at the current position
            itemHolder.deviceSwitch.setTag(position);
            itemHolder.lblDeviceName.setText(deviceDetailResponses.get(position).strDeviceName);
            itemHolder.lblContent.setText(deviceDetailResponses.get(position).strContact);

            // Reads the flag from DevicesList, the same list passed to this adapter in
            // createDeviceListDialog.
            if (DevicesList.get(position).isAddedInGeoFence){
                itemHolder.deviceSwitch.setChecked(true);
            }else{
                itemHolder.deviceSwitch.setChecked(false);
            }

            try {
                if (deviceDetailResponses.get(position).strPhotoLink != null) {
                    Picasso.with(GeoFenceActivity.this)
                            .load("http://" + deviceDetailResponses.get(position).strPhotoLink)
                            .transform(new CircleTransform())
                            .into(itemHolder.ivprofile);
                } else {
                    itemHolder.ivprofile.setImageResource(R.drawable.icon_username);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A listener is set on every bind; it reads the position from the switch's tag, so a
            // recycled row updates the device it now shows.
            itemHolder.deviceSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (Integer) v.getTag();
                    if (itemHolder.deviceSwitch.isChecked()) {
                        DevicesList.get(tag).isAddedInGeoFence = true;
                    } else {
                        DevicesList.get(tag).isAddedInGeoFence = false;
                    }
                }
            });


            return convertView;
        }
    }

    /**
     * Caches a row's views in its tag so recycled rows skip the view lookups.
     */
    private static class ViewHolder {
        public ImageView ivprofile;
        public TextView lblDeviceName;
        public TextView lblContent;
        public RelativeLayout llDeviceItem;
        public SwitchButton deviceSwitch;
    }


    /**
     * Touches that reach the activity hide the soft keyboard when a focused view holds a window
     * token, and are always reported as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if(imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null){
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
        return true;
    }

    /**
     * Finishes with the reverse slide animation; Cancel and every success callback close the
     * screen through here, after any setResult.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_re_in, R.anim.slide_re_out);
    }

}
