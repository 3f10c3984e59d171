/*
 * Shows a stored route history on a Google map. The history points come from the application
 * object and are drawn as a green polyline with start and stop markers, and optionally with a
 * small dot at each point in between. Setup runs in two stages: onCreate wires the views and reads
 * the device position, then onMapReady calls initMap, which configures the map and loads the
 * points only when a location permission is granted. Each redraw goes through showHistoryOnMap,
 * which builds the line on a background thread and places markers on the UI thread. Tapping a
 * marker opens an info window for the matching point, and a toggle button switches the dots on and
 * off.
 */
package com.fenmenix.sveafordon.activity.sub;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.fenmenix.sveafordon.R;
import com.fenmenix.sveafordon.app.SweTruckApplication;
import com.fenmenix.sveafordon.struct.HistoryInfoStruct;
import com.fenmenix.sveafordon.util.GPSTracker;
import com.fenmenix.sveafordon.util.Utils;

import java.util.ArrayList;

public class HistoryDetailsActivity extends FragmentActivity implements View.OnClickListener, OnMapReadyCallback {

    private static String TAG = HistoryDetailsActivity.class.getSimpleName();
    private ImageView ivBack;
    private TextView lblTitle;

    private ImageButton btnCurrentLocation, btnHistory;
    /**
     * History points shared by drawing, marker taps and the title; stays null until initUIValue
     * runs after the map is ready.
     */
    private ArrayList<HistoryInfoStruct> arrResult;

    private SupportMapFragment mapFragment;

    private GoogleMap map;
    GPSTracker gps;

    /**
     * Device position read once in initView; the first camera move and the current-location button
     * both reuse it, and it is not refreshed afterwards.
     */
    double Latitude = 0;
    double Longitude = 0;

    Polyline polylineFinal;
    /**
     * Built in the background task and read in onPostExecute, so the two stages of one redraw
     * share it through this field.
     */
    PolylineOptions lineOptions = null;
    /**
     * When true the route is drawn with a dot for every intermediate point; the history button
     * flips it.
     */
    private Boolean isSelected = false;

    /**
     * Set after the first successful redraw so the camera jumps to the route's end only once;
     * later toggles leave the user's view where it is.
     */
    Boolean isFirst = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sactivity_history_details);
        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
        // The map arrives later through onMapReady, and all map work waits for it.
        mapFragment.getMapAsync(this);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        lblTitle = (TextView) findViewById(R.id.lblTitle);

        btnCurrentLocation = (ImageButton) findViewById(R.id.btnCurrentLocation);
        btnHistory = (ImageButton) findViewById(R.id.btnHistory);

        btnCurrentLocation.setOnClickListener(this);
        btnHistory.setOnClickListener(this);


        gps = new GPSTracker(this);
        Latitude = gps.getLatitude();
        Longitude = gps.getLongitude();

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void initMap() {

        if (map != null) {
            // Either fine or coarse permission is enough; with neither, the map stays unconfigured
            // and no history is loaded or drawn.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                map.setMyLocationEnabled(false);
                // Each setMapType call replaces the previous one, so the map ends up in terrain
                // mode.
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                map.setBuildingsEnabled(true);

                // The first view centres on the device at zoom 13.5; the history drawing then
                // moves the camera to the route's last point.
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(Latitude, Longitude), 13.5f));


                // Points are matched to the marker by exact LatLng equality, so when coordinates
                // repeat, the first matching point supplies the window. A new adapter is set for
                // every tap so the window shows that point's data.
                map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // Show the info window of the history point at the clicked marker's position
                        for (int i = 0; i < arrResult.size(); i++) {
                            LatLng loca = new LatLng(arrResult.get(i).dLatitude, arrResult.get(i).dLongitude);
                            Log.e("location", " :: " + loca);

                            if (marker.getPosition().equals(loca)) {
                                map.setInfoWindowAdapter(new MyInfoWindowAdapter(arrResult.get(i)));
                                marker.showInfoWindow();
                                break;
                            }
                        }

                        // Returning true consumes the tap, so the map's default marker handling is
                        // skipped and the window appears only through the showInfoWindow call
                        // above.
                        return true;
                    }
                });

                initUIValue();

            }
        }
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ivBack) {
            onBackPressed();

        } else if (v.getId() == R.id.btnCurrentLocation) {
            // Keeps the current zoom and only moves the centre back to the position read at
            // creation. Before the map has loaded there is nothing to move.
            if (map == null)
                return;
            float zoom = map.getCameraPosition().zoom;
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Latitude, Longitude), zoom));
        } else if (v.getId() == R.id.btnHistory) {
            // Both branches flip the flag, swap the button icon and redraw; the redraw later picks
            // CreateMarker or CreateMarkerwithoutdot from the new flag value.
            if (isSelected) {

                isSelected = false;
                btnHistory.setImageResource(R.drawable.btn_historyview);

                showHistoryOnMap();

            } else {
                isSelected = true;
                btnHistory.setImageResource(R.drawable.ic_history_blue);

                showHistoryOnMap();

            }
        }

    }

    private void initUIValue() {
        // Reads the list held by the application singleton; get(0) needs at least one point, and
        // the first point's name titles the whole screen.
        arrResult = SweTruckApplication.getInstance().historyInfoStructArrayList;
        lblTitle.setText("Historik för " + arrResult.get(0).name);
        showHistoryOnMap();
    }

    /**
     * Info window adapter bound to one history point; the map calls it when showInfoWindow runs.
     */
    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private TextView txtDeviceName, txtDesc, txtDate, txtSpeed;

        HistoryInfoStruct historyInfoStruct;


        /**
         * Inflated when the adapter is built, and every tap builds a new adapter, so a description
         * row hidden on one tap does not stay hidden on the next.
         */
        private final View myContentsView = getLayoutInflater().inflate(
                R.layout.marker_info_window_for_history, null);


        MyInfoWindowAdapter(HistoryInfoStruct historyInfoStruct) {
            this.historyInfoStruct = historyInfoStruct;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            Log.e(TAG, "marker.getPosition() " + marker.getPosition());


            // Returning null makes the map use its default window frame and call getInfoContents
            // for the inner view.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {

            txtDeviceName = ((TextView) myContentsView.findViewById(R.id.txtDeviceName));
            txtDesc = ((TextView) myContentsView.findViewById(R.id.txtDesc));
            txtDate = ((TextView) myContentsView.findViewById(R.id.txtDate));
            txtSpeed = ((TextView) myContentsView.findViewById(R.id.txtSpeed));


            Log.e(TAG, " historyInfoStruct : " + historyInfoStruct.name);

            txtDeviceName.setTextColor(getResources().getColor(R.color.white));
            txtDeviceName.setText("" + historyInfoStruct.name);

            Log.e(TAG, " historyInfoStruct.name name: " + txtDeviceName.getText().toString());
            Log.e(TAG, " historyInfoStruct.namecolor: " + txtDeviceName.getTextColors());

            System.out.println("Speed And Description " + historyInfoStruct.iSpeed + "====" + historyInfoStruct.description);

            String description = historyInfoStruct.description;
            // Both a real null and the literal text "null" count as no description, and the
            // description row is then hidden.
            if (description == null || description.equals("null")) {
                description = "";
            }

            // Knots to km/h
            float speed = historyInfoStruct.iSpeed * 1.852f;
            if (description.length() == 0) {
                txtDesc.setVisibility(View.GONE);
            }
            txtDesc.setText("" + description);


            String inputDateStr = historyInfoStruct.strFixTime;
            // The fix time is converted by Utils before display, prefixed by the s_no_latesttime
            // string.
            txtDate.setText(getString(R.string.s_no_latesttime) + " " + Utils.getDateAccordingToTimeZone(inputDateStr));
            // With iSpeed 10 the text reads about 18.52 km/h; the float is printed without
            // rounding.
            txtSpeed.setText(speed + " km/h");

            return myContentsView;
        }


    }


    private void showHistoryOnMap() {

        // Each call starts a new task; the progress dialog is shown before the work and dismissed
        // after it, even if drawing throws.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Utils.showProgressDialog(HistoryDetailsActivity.this, null);
            }

            @Override
            protected String doInBackground(Void... params) {
                // Only collects coordinates into the options; no map calls happen here because the
                // map must be touched on the UI thread.
                lineOptions = new PolylineOptions();
                ArrayList<LatLng> points = new ArrayList<LatLng>();

                for (int i = 0; i < arrResult.size(); i++) {
                    double lat = arrResult.get(i).dLatitude;
                    double lng = arrResult.get(i).dLongitude;
                    LatLng position = new LatLng(lat, lng);
                    points.add(position);

                }

                lineOptions.addAll(points);
                lineOptions.width(5);
                // The route line is 5 pixels wide and green.
                lineOptions.color(Color.parseColor("#0a8446"));
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                if (lineOptions != null) {
                    try {

                        // Both marker methods clear the map first, so they must run before the
                        // polyline is added, or the new line would be wiped.
                        if (isSelected) {
                            CreateMarker();
                        } else {
                            CreateMarkerwithoutdot();
                        }

                        polylineFinal = map.addPolyline(lineOptions);

                        // Last point in the list; with a single point this is the same as the
                        // start.
                        double lat1 = arrResult.get(arrResult.size() - 1).dLatitude;
                        double lng1 = arrResult.get(arrResult.size() - 1).dLongitude;

                        LatLng position1 = new LatLng(lat1, lng1);

                        if (!isFirst) {
                            map.animateCamera(CameraUpdateFactory.newLatLngZoom(position1, 16f));
                            isFirst = true;
                        }
                    } catch (Exception e) {
                        // Any failure while drawing is printed, and the dialog is still dismissed
                        // below.
                        e.printStackTrace();
                    }

                }

                Utils.dismissDialog();
            }
        }.execute();
    }

    /**
     * Clears the map, then places only a start marker at the first point and a stop marker at the
     * last, both scaled to 75 by 85 pixels with filtering.
     */
    private void CreateMarkerwithoutdot() {

        map.clear();

        double lat = arrResult.get(0).dLatitude;
        double lng = arrResult.get(0).dLongitude;
        LatLng position = new LatLng(lat, lng);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_marker_start);
        Bitmap resizedIcon = Bitmap.createScaledBitmap(icon, 75, 85, true);
        map.addMarker(new MarkerOptions()
                .position(position)
                .icon(BitmapDescriptorFactory.fromBitmap(resizedIcon)));


        double lat1 = arrResult.get(arrResult.size() - 1).dLatitude;
        double lng1 = arrResult.get(arrResult.size() - 1).dLongitude;
        LatLng position1 = new LatLng(lat1, lng1);

        Bitmap icon1 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_marker_stop);
        Bitmap resizedIcon1 = Bitmap.createScaledBitmap(icon1, 75, 85, true);
        map.addMarker(new MarkerOptions()
                .position(position1)
                .icon(BitmapDescriptorFactory.fromBitmap(resizedIcon1)));

    }

    /**
     * Same start and stop markers as CreateMarkerwithoutdot, plus a dot for each point between
     * them. For example, five points give start, stop and three dots; two points give no dots; a
     * single point puts start and stop on the same spot.
     */
    private void CreateMarker() {

        map.clear();

        double lat = arrResult.get(0).dLatitude;
        double lng = arrResult.get(0).dLongitude;
        LatLng position = new LatLng(lat, lng);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_marker_start);
        Bitmap resizedIcon = Bitmap.createScaledBitmap(icon, 75, 85, true);
        map.addMarker(new MarkerOptions()
                .position(position)
                .icon(BitmapDescriptorFactory.fromBitmap(resizedIcon)));


        double lat1 = arrResult.get(arrResult.size() - 1).dLatitude;
        double lng1 = arrResult.get(arrResult.size() - 1).dLongitude;
        LatLng position1 = new LatLng(lat1, lng1);

        Bitmap icon1 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_marker_stop);
        Bitmap resizedIcon1 = Bitmap.createScaledBitmap(icon1, 75, 85, true);
        map.addMarker(new MarkerOptions()
                .position(position1)
                .icon(BitmapDescriptorFactory.fromBitmap(resizedIcon1)));


        for (int i = 0; i < arrResult.size(); i++) {
            if (i == 0 || i == arrResult.size() - 1) {
                //Avoid first and last
            } else {
                double latitude = arrResult.get(i).dLatitude;
                double longitude = arrResult.get(i).dLongitude;
                LatLng position2 = new LatLng(latitude, longitude);

                Bitmap icon2 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_marker_round);
                // Each dot icon is decoded and scaled again for every point, to 15 by 15 pixels
                // without filtering.
                Bitmap resizedIcon2 = Bitmap.createScaledBitmap(icon2, 15, 15, false);
                map.addMarker(new MarkerOptions()
                        .position(position2)
                        .icon(BitmapDescriptorFactory.fromBitmap(resizedIcon2)));

            }
        }

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map before calling initMap, which does nothing while this field is null.
        map = googleMap;
        initMap();
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called after finish to replace the default exit animation with the reverse slide.
        overridePendingTransition(R.anim.slide_re_in, R.anim.slide_re_out);
    }
}
