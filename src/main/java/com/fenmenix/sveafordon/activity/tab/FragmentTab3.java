/*
 * Shows the user's geofences both as a list and as shapes on a map, and opens an editor to add or
 * change one. Fences are fetched through ApiHelper on first view, on swipe-to-refresh and after
 * the editor returns an odd result code. All three fetches use one callback, which stores the
 * fences in arrResult; the list adapter and refreshMapView both read that list. refreshMapView
 * draws nothing until onMapReady has supplied the map, and onMapReady does not redraw, so fences
 * that arrive before the map appear only after the next fetch. A tap on a polygon or inside a
 * circle finds the matching entry in arrResult and shows its name in an info window over a nearly
 * invisible marker.
 */
package com.fenmenix.sveafordon.activity.tab;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.fenmenix.sveafordon.MainActivity;
import com.fenmenix.sveafordon.R;
import com.fenmenix.sveafordon.activity.sub.GeoFenceActivity;
import com.fenmenix.sveafordon.api.ApiHelper;
import com.fenmenix.sveafordon.api.response.GeoFenceListResponse;
import com.fenmenix.sveafordon.app.SweTruckApplication;
import com.fenmenix.sveafordon.constant.Constant;
import com.fenmenix.sveafordon.struct.GeoFenceInfoStruct;
import com.fenmenix.sveafordon.util.GPSTracker;
import com.fenmenix.sveafordon.util.MessageDialog;
import com.fenmenix.sveafordon.util.NetworkState;
import com.fenmenix.sveafordon.util.Utils;

import in.srain.cube.mints.base.TitleBaseFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragmentTab3 extends TitleBaseFragment implements View.OnClickListener, OnMapReadyCallback {
    private String TAG = "FragmentTab3 ";
    private SwipeRefreshLayout RefreshView;
    private ImageView btnAdd;

    private GoogleMap map;
    private SupportMapFragment mapFragment;
    private ListView lstResult;

    /**
     * Replaced as a whole by each successful fetch and never appended to; it is null until the
     * first fetch, which getCount treats as an empty list.
     */
    private ArrayList<GeoFenceInfoStruct> arrResult;
    private GeoFenceListAdapter adapter;

    /**
     * One helper per fragment instance, used by the first load, the swipe refresh and the reload
     * after the editor returns; all three pass the same callback.
     */
    private final ApiHelper apiHelper = new ApiHelper(getActivity());
    public static FragmentTab3 newInstance() {
        FragmentTab3 fragment = new FragmentTab3();
        return fragment;
    }

    Circle circleGeoFence;
    GPSTracker gps;
    /**
     * Scratch coordinates shared by two methods: setMap stores the GPS position in them, and
     * refreshMapView overwrites them with each circle's center.
     */
    double Latitude         = 0;
    double Longitude        = 0;
    Polygon polygonGeoFence;

    /**
     * Circles in the order refreshMapView drew them; showCircleGeoFenceAt scans this list to
     * hit-test map taps against the circles.
     */
    ArrayList<Circle>listOFCircleGeoFence;

    

    /**
     * Shared by every fetch, so each success replaces arrResult and the last response to arrive is
     * the one shown.
     */
    private Callback<GeoFenceListResponse> callback = new Callback<GeoFenceListResponse>() {
        @Override
        public void success(GeoFenceListResponse mainres, Response response) {
            // Dismisses the dialog only when this tab is selected, which is the same test
            // createView uses before showing it.
            if (((MainActivity) getActivity()).isSelectedTab3())
                Utils.dismissDialog();
            if (RefreshView != null)
                RefreshView.setRefreshing(false);
            try {
                // A null response keeps the previous list and map as they were; an empty one
                // clears them.
                if (mainres.arrayList != null) {
                    arrResult = mainres.arrayList;
                    adapter.notifyDataSetChanged();
                    refreshMapView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Closes the progress dialog, shows the error and stops the refresh spinner.
            Utils.showError(getContext(), error);
            if (RefreshView != null)
                RefreshView.setRefreshing(false);
        }
    };

    /**
     * The single selection marker; both tap handlers remove it before adding a new one.
     */
    Marker marker;
    /**
     * Returns the plain average of the vertices, not the area centroid: for (0,0), (0,2), (2,2),
     * (2,0) it gives (1,1). An empty list divides by zero and yields NaN coordinates.
     */
    private LatLng computeCentroid(List<LatLng> points) {
        double latitude = 0;
        double longitude = 0;
        int n = points.size();
        for (LatLng point : points) {
            latitude += point.latitude;
            longitude += point.longitude;
        }
        return new LatLng(latitude / n, longitude / n);
    }

    // Shows the info window of the circle geofence that contains the tapped position.
    private void showCircleGeoFenceAt(LatLng position){
        try{
            boolean clicked = false;int index = -1;

            // Takes the first circle in drawing order whose center is closer than its radius, so
            // overlapping fences resolve to the earlier one.
            for (int j = 0; j < listOFCircleGeoFence.size(); j++) {
                LatLng center = listOFCircleGeoFence.get(j).getCenter();
                double radius = listOFCircleGeoFence.get(j).getRadius();
                float[] distance = new float[1];
                Location.distanceBetween(position.latitude, position.longitude,
                        center.latitude, center.longitude, distance);
                // Strictly inside: with a 500 m radius, a tap 320 m away counts, while one exactly
                // 500 m away does not.
                clicked = distance[0] < radius;
                if (clicked) {
                    index = j;
                    break;
                }

            }
            if (clicked && index != -1) {
                // Maps the hit circle back to its fence by comparing centers as LatLng strings.
                // The loop does not stop at a match, so if two circle fences share a center, the
                // last one's info window is shown.
                for (int i = 0; i < arrResult.size(); i++) {
                    if (arrResult.get(i).type.equalsIgnoreCase("CIRCLE")) {
                        String[] latLng = arrResult.get(i).points.split(" ");
                        LatLng loc = new LatLng(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
                        if (loc.toString().equalsIgnoreCase(listOFCircleGeoFence.get(index).getCenter().toString())) {

                            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_marker_plane_offline);
                            // Scaling the marker icon to 1x1 pixel leaves only the info window
                            // visible.
                            icon = Bitmap.createScaledBitmap(icon, 1, 1, true);
                            if (marker != null) marker.remove();
                            marker = map.addMarker(new MarkerOptions().position(loc).icon(BitmapDescriptorFactory.fromBitmap(icon)));
                            // Installs an adapter bound to this one fence; the map takes its info
                            // window from whichever adapter was set last.
                            map.setInfoWindowAdapter(null);
                            map.setInfoWindowAdapter(new MyInfoWindowAdapter(arrResult.get(i)));
                            marker.showInfoWindow();
                        }
                    }

                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab3, null);
        Log.e(TAG, "createView");

        btnAdd = (ImageView) view.findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(this);

        RefreshView = (SwipeRefreshLayout) view.findViewById(R.id.RefreshView);

        // The map fragment is nested in this layout, so it comes from the child fragment manager;
        // onMapReady fires later, possibly after the first fetch has already returned.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapView);
        mapFragment.getMapAsync(this);

        lstResult = (ListView) view.findViewById(R.id.lstResult);
        adapter = new GeoFenceListAdapter(getActivity(), R.layout.item_geofencelist);
        lstResult.setAdapter(adapter);


        // Without a network the fetch is skipped, and the list stays empty until a later refresh
        // succeeds.
        if (NetworkState.networkAvailable(getActivity())){
            apiHelper.getGeoFences(callback);
            if (((MainActivity) getActivity()).isSelectedTab3())
                Utils.showProgressDialog(getActivity(), null);
        } else {
            MessageDialog.showAlarmAlert(getActivity(), getString(R.string.s_no_internetaccess));
        }

        if (RefreshView != null) {
            RefreshView.setProgressBackgroundColorSchemeResource(R.color.white);
            RefreshView.setColorSchemeResources(R.color.app_green_color, R.color.app_green_color, R.color.app_green_color);
        }

        RefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("::", " Refresh");
                // A refresh refetches without a progress dialog; the callback stops the swipe
                // spinner, or this branch stops it when offline.
                if (NetworkState.networkAvailable(getActivity())) {
                    apiHelper.getGeoFences(callback);
                } else {
                    RefreshView.setRefreshing(false);
                    MessageDialog.showAlarmAlert(getActivity(), getString(R.string.s_no_internetaccess));
                }
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnAdd) {
            // Clears the application-wide currentGeoInfo before opening GeoFenceActivity with
            // editflag false, whereas the edit path passes the chosen fence to
            // copyToCurrentGeoInfo and sets editflag true.
            SweTruckApplication.getInstance().currentGeoInfo = null;
            Intent intent = new Intent(getActivity(), GeoFenceActivity.class);
            intent.putExtra("editflag", false);

            // Add and edit use different request codes (TYPE_ADD, TYPE_EDIT), but onActivityResult
            // does not distinguish them.
            startActivityForResult(intent, Constant.TYPE_ADD);
            getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }

        if (v.getId() == R.id.btnEdit) {
            // The tag is the row position that GeoFenceListAdapter.getView stored on this button,
            // so it indexes arrResult as currently listed.
            int idx = (int) v.getTag();
            GeoFenceInfoStruct info = arrResult.get(idx);
            info.copyToCurrentGeoInfo(arrResult.get(idx));
            Intent intent = new Intent(getActivity(), GeoFenceActivity.class);
            intent.putExtra("editflag", true);
            startActivityForResult(intent, Constant.TYPE_EDIT);
            getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    }

    private void refreshMapView() {
        if (map != null) {
            boolean bFirst = true;
            // Clearing the map removes every shape and marker, so the circle list is rebuilt below
            // to keep its entries matched to what is drawn.
            map.clear();

           listOFCircleGeoFence = new ArrayList<>();
            // The camera moves to the first fence drawn, at zoom 13.5, replacing the GPS-centred
            // view set in setMap.
            for (GeoFenceInfoStruct geoinfo : arrResult) {

                if (geoinfo.type.equalsIgnoreCase("CIRCLE")) {
                    // Circle points hold one "lat lon" pair separated by whitespace, and radius is
                    // a numeric string in metres, as CircleOptions expects.
                    String[] latLng  = geoinfo.points.trim().split("\\s+");
                    if (latLng.length > 0) {
                        // These parses sit outside the inner try. A bad coordinate ends the whole
                        // redraw, and the success callback's catch absorbs it, while a bad radius
                        // skips only this circle.
                        Latitude = Double.parseDouble(latLng[0]);
                        Longitude = Double.parseDouble(latLng[1]);

                        if (bFirst) {
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(Latitude, Longitude), 13.5f);
                            map.animateCamera(cameraUpdate);
                            bFirst = false;
                        }
                        try {
                            circleGeoFence = map.addCircle(new CircleOptions()
                                            .strokeWidth(3)
                                            .strokeColor(Color.parseColor("#4d89b9"))
                                            .center(new LatLng(Latitude, Longitude))
                                            .radius(Double.parseDouble(geoinfo.radius))
                                            .fillColor(Color.parseColor("#510da85a"))
                            );
                            listOFCircleGeoFence.add(circleGeoFence);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                    }
                }
                else  if (geoinfo.type.equalsIgnoreCase("POLYGON")) {

                    List<LatLng> polygonGeoFencePoint = new ArrayList<>();
                    // Polygon points are comma-separated "lat lon" pairs; for example "59.3 18.0,
                    // 59.4 18.1, 59.3 18.2" gives three vertices. A bad pair here also ends the
                    // whole redraw.
                    String[] points = geoinfo.points.split(",");
                    for (int i = 0; i < points.length; i++) {
                        String[]latLng = points[i].trim().split("\\s+");
                        polygonGeoFencePoint.add(new LatLng(Double.parseDouble(latLng[0]), Double.parseDouble( latLng[1])));
                    }

                    if (points.length > 0) {
                        if (bFirst) {

                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(polygonGeoFencePoint.get(0), 13.5f);
                            map.animateCamera(cameraUpdate);
                            bFirst = false;
                        }
                    }
              try{
                  polygonGeoFence = map.addPolygon(new PolygonOptions().addAll(polygonGeoFencePoint).strokeWidth(3).strokeColor(Color.parseColor("#4d89b9")).fillColor(Color.parseColor("#510da85a")));
                  // Polygons are not clickable by default in the Maps API; without this, the
                  // polygon click listener in setMap never fires.
                  polygonGeoFence.setClickable(true);
              }
              catch (Exception ex){
                  ex.printStackTrace();
              }

                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests the low bit. RESULT_OK is -1, and -1 & 1 is 1, so it reloads; RESULT_CANCELED is 0
        // and does not. Any other odd code also triggers a reload.
        if ((resultCode & 1) == 1) {
            if (NetworkState.networkAvailable(getActivity())) {
                apiHelper.getGeoFences(callback);
                Utils.showProgressDialog(getActivity(), null);
            } else {
                MessageDialog.showAlarmAlert(getActivity(), getString(R.string.s_no_internetaccess));
            }
        }
    }

    public void processDestroy() {

    }

    public void processPause() {

    }

    public void processResume() {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        setMap();
    }

    private void setMap() {
        // The GPS position is read once here and is used only to centre the camera before any
        // fences are drawn.
        gps = new GPSTracker(getActivity());
        Latitude = gps.getLatitude();
        Longitude = gps.getLongitude();
        // The map setup waits for a location permission; the two click listeners, which show the
        // tapped fence, need none.
        if (map != null && (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            map.setMyLocationEnabled(true);
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // Each setMapType call replaces the previous one, so the map ends in terrain mode.
            map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            map.setBuildingsEnabled(true);

            LatLng loc = new LatLng(Latitude, Longitude);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(loc, 13.5f);
            map.animateCamera(cameraUpdate);
        }
        if (map != null) {
            map.setOnPolygonClickListener(new GoogleMap.OnPolygonClickListener() {
                @Override
                public void onPolygonClick(Polygon polygon) {

                    // Find the polygon geofence whose points match the clicked polygon and show its info window.
                    for (int i = 0; i < arrResult.size(); i++) {
                        if (arrResult.get(i).type.equalsIgnoreCase("POLYGON")) {
                            ArrayList<LatLng> arralocation = new ArrayList<>();
                            String[] points = arrResult.get(i).points.split(",");
                            for (int j = 0; j < points.length; j++) {
                                String[]latLng = points[j].trim().split("\\s+");
                                arralocation.add( new LatLng(Double.parseDouble(latLng[0]),Double.parseDouble(latLng[1])));
                            }
                            // Matches by vertex equality: a fence is chosen when every parsed
                            // point appears among the clicked polygon's points, and the first
                            // match in arrResult wins.
                            boolean containsAll = polygon.getPoints().containsAll(arralocation);
                            if (containsAll) {

                                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_marker_plane_offline);
                                icon = Bitmap.createScaledBitmap(icon, 1, 1, true);


                                if (marker != null) marker.remove();
                                // The marker sits at the vertex average from computeCentroid, so
                                // the info window appears over the middle of the shape.
                                marker = map.addMarker(new MarkerOptions().position(computeCentroid(polygon.getPoints())).icon(BitmapDescriptorFactory.fromBitmap(icon)));
                                map.setInfoWindowAdapter(null);
                                map.setInfoWindowAdapter(new MyInfoWindowAdapter(arrResult.get(i)));
                                marker.showInfoWindow();

                                break;
                            }
                            }
                    }
                }
            });

            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                @Override
                public void onMapClick(LatLng latLng) {

                    showCircleGeoFenceAt(latLng);
                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");

    }



    /**
     * Info window bound to one fence. A new instance is created for each tap, and its contents
     * view is inflated once in the constructor and reused.
     */
    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private final View myContentsView;
        private TextView lblDeviceName;

        GeoFenceInfoStruct geoFenceInfoStruct;

        MyInfoWindowAdapter(GeoFenceInfoStruct fenceInfoStruct) {
            myContentsView = getActivity().getLayoutInflater().inflate(R.layout.geo_fence_info_window, null);
            geoFenceInfoStruct = fenceInfoStruct;
        }

        @Override
        public View getInfoContents(Marker marker) {
            lblDeviceName = (TextView) myContentsView.findViewById(R.id.lblDeviceName);
            // The empty-string concatenation prints a null name as "null" instead of throwing.
            lblDeviceName.setText("" + geoFenceInfoStruct.name);

            return myContentsView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null makes the Maps API keep its default frame and call getInfoContents
            // for the inner view.
            return null;
        }
    }

    /**
     * Holds no items itself: the superclass list stays empty, and getCount and getView read
     * arrResult. Replacing arrResult and calling notifyDataSetChanged is therefore how the list
     * updates.
     */
    class GeoFenceListAdapter extends ArrayAdapter {

        public GeoFenceListAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getCount() {
            return arrResult == null ? 0 : arrResult.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.item_geofencelist, null);
                holder = new ViewHolder();
                holder.btnEdit = (ImageView) convertView.findViewById(R.id.btnEdit);
                // The listener is set once per inflated row; only the position tag is refreshed
                // when a row is reused, and onClick reads that tag.
                holder.btnEdit.setOnClickListener(FragmentTab3.this);

                holder.lblTitle = (TextView) convertView.findViewById(R.id.lblTitle);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            GeoFenceInfoStruct info = arrResult.get(position);

            holder.lblTitle.setText("" + info.name);
            holder.btnEdit.setTag(position);
            return convertView;
        }

    }

    /**
     * Caches the row's views in the row tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        ImageView btnEdit;
        TextView lblTitle;

    }
}
