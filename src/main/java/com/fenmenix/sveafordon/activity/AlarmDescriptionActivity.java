/*
 * Shows one alarm, the one held in the application singleton's currentAlarmInfo, which
 * AlarmListActivity sets before it starts this screen. onCreate inflates the layout and createRef
 * fills the name, type and time labels, then asks for the map. When the map is ready, onMapReady
 * reads the alarm's "latitude longitude" points and draws a circle there. The delete button sends
 * the alarm id to the remove API and goes back when the server reports success.
 */
package com.fenmenix.sveafordon.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.fenmenix.sveafordon.R;
import com.fenmenix.sveafordon.api.ApiHelper;
import com.fenmenix.sveafordon.api.response.DeleteAlarm;
import com.fenmenix.sveafordon.api.response.DeleteAlarmRespose;
import com.fenmenix.sveafordon.app.SweTruckApplication;
import com.fenmenix.sveafordon.util.MessageDialog;
import com.fenmenix.sveafordon.util.NetworkState;
import com.fenmenix.sveafordon.util.Utils;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class AlarmDescriptionActivity extends AppCompatActivity implements View.OnClickListener,OnMapReadyCallback{

    private Context mContext;
    private TextView lblTitle;
    private ImageView imgBack;
    private Button btnDelete;

    private GoogleMap map;
    /**
     * One request object per screen; its AlarmID is filled only when delete is pressed, from
     * whatever alarm is current at that moment.
     */
    private DeleteAlarm request;
    private TextView lblDeviceName,lblAlarmTime,lblAlarmType;
    private SupportMapFragment mapFragment;

    /**
     * If the alarm has no points, these stay at 0 and the circle and camera are placed at latitude
     * 0, longitude 0.
     */
    double Latitude = 0;
    double Longitude = 0;
    /**
     * CircleOptions.radius takes metres, so the drawn area is 800 m across from the centre to the
     * edge.
     */
    int CircleRadius = 800;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_description);
        mContext = this;
        // Must run after setContentView, because every findViewById in createRef looks in the
        // inflated layout.
        createRef();
    }


    public void createRef() {
        lblTitle = (TextView)findViewById(R.id.lblTitle);
        imgBack = (ImageView)findViewById(R.id.imgBack);
        btnDelete = (Button)findViewById(R.id.btnDelete);

        lblTitle.setText("Alarm");
        imgBack.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        request = new DeleteAlarm();

        lblDeviceName = (TextView)findViewById(R.id.lblDeviceName);
        lblAlarmTime = (TextView)findViewById(R.id.lblAlarmTime);
        lblAlarmType = (TextView)findViewById(R.id.lblAlarmType);

        // All three labels read currentAlarmInfo directly, so opening this screen without that
        // field set fails here.
        lblDeviceName.setText(SweTruckApplication.getInstance().currentAlarmInfo.name);
        lblAlarmType.setText(SweTruckApplication.getInstance().currentAlarmInfo.calendarid);

        // The time label joins the last-active string, a space and the description field converted
        // by Utils.getDateAccordingToTimeZone.
        lblAlarmTime.setText(getString(R.string.s_msg_last_active) +" " +  Utils.getDateAccordingToTimeZone(SweTruckApplication.getInstance().currentAlarmInfo.description));

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapViewAddGeoFance);

        // The map arrives later on onMapReady. The labels above are already filled by then, but
        // the circle is not.
        mapFragment.getMapAsync(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnDelete:
                // With no network, only an alert is shown and no request or progress dialog is
                // started.
                if (NetworkState.networkAvailable(mContext)) {
                    callDeleteAlarmApi();
                }else {
                    MessageDialog.showAlarmAlert(mContext, getString(R.string.s_no_internetaccess));
                }
                break;

            case R.id.imgBack:
                onBackPressed();
                break;
        }
    }

    public void callDeleteAlarmApi(){
        request.AlarmID=  SweTruckApplication.getInstance().currentAlarmInfo.id;
        // The progress dialog shown here is dismissed in both the success and failure callbacks,
        // so every outcome clears it.
        Utils.showProgressDialog(this, getString(R.string.s_progress_process));
        new ApiHelper(mContext).removeAlarmApi(request, new retrofit.Callback<DeleteAlarmRespose>() {
            @Override
            public void success(DeleteAlarmRespose deleteAlarmRespose, Response response) {
                Utils.dismissDialog();
                if (deleteAlarmRespose.Succesful){
                    // Going back returns to AlarmListActivity, whose onResume reloads the list, so
                    // the deleted alarm drops out of it.
                    onBackPressed();
                }else {
                    Utils.showToastMessage(AlarmDescriptionActivity.this, "Error occured while deleting");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.dismissDialog();
                Utils.showToastMessage(AlarmDescriptionActivity.this, getString(R.string.s_no_registrering__device_error));
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Clears earlier overlays so that only one circle is on the map.
        map.clear();


        // Points are stored as "latitude longitude"
        String points = SweTruckApplication.getInstance().currentAlarmInfo.points.trim();

        // Splitting on a single space means the two numbers must be separated by exactly one
        // space. For example, "59.33 18.06" gives latitude 59.33 and longitude 18.06. Any tokens
        // after the second are ignored.
        if (!points.equalsIgnoreCase("")){
            String[] latln = points.split(" ");

            Latitude = Double.parseDouble(latln[0]);
            Longitude = Double.parseDouble(latln[1]);
        }


        map.addCircle(new CircleOptions()
                .strokeWidth(3)
                .strokeColor(Color.parseColor("#4d89b9"))
                .center(new LatLng(Latitude, Longitude))
                .radius(CircleRadius)
                .fillColor(Color.parseColor("#510da85a")));

        // The camera is centred on the same point as the circle, at zoom level 12.
        int zoomLevel = 12;
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Latitude, Longitude), zoomLevel));
    }
}
