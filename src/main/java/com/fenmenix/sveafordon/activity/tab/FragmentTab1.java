/*
 * Shows tracked devices as markers on a Google map inside a tab fragment. The user can pick a
 * device from a dialog list or by tapping its marker. createView wires the map-type picker and the
 * device-list dialog, starts the asynchronous map load, and, when a location permission is held,
 * asks for network location updates. onMapReady then stores the map and calls setMap, which
 * installs the click handlers and draws the markers through notifyUpdatedDeviceList. That method
 * rebuilds the fragment's device list from the hosting MainActivity's arrResult, redraws every
 * marker and opens one chosen device's info window; updateDeviceList fetches fresh data into
 * arrResult first.
 */
package com.fenmenix.sveafordon.activity.tab;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fenmenix.sveafordon.MainActivity;
import com.fenmenix.sveafordon.R;
import com.fenmenix.sveafordon.activity.sub.DeviceInfoActivity;
import com.fenmenix.sveafordon.api.ApiHelper;
import com.fenmenix.sveafordon.api.response.DeviceDetailResponse;
import com.fenmenix.sveafordon.api.response.DeviceListResponse;
import com.fenmenix.sveafordon.app.SweTruckApplication;
import com.fenmenix.sveafordon.util.GPSTracker;
import com.fenmenix.sveafordon.util.Utils;

import in.srain.cube.mints.base.TitleBaseFragment;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements OnMapReadyCallback so initMap can pass the fragment itself to getMapAsync; the map
 * field stays null until onMapReady runs, and code that draws markers depends on it being set.
 */
public class FragmentTab1 extends TitleBaseFragment implements OnMapReadyCallback {
    /**
     * Latitude and Longitude hold the last camera target: the GPSTracker position set in setMap,
     * or the device picked in the dialog; both start at 0.
     */
    double Latitude = 0;
    View view;
    /**
     * Set true when a device is picked from the dialog; setanimatcamera reads it to keep the
     * current zoom and then clears it.
     */
    private boolean isSelectFromDialog;
    private GoogleMap map;
    private SupportMapFragment mapFragment;
    /**
     * Devices with a positive latitude, rebuilt from MainActivity.arrResult on every
     * notifyUpdatedDeviceList call, so an index here is what the dialog rows and marker lookups
     * share; it is null until the first rebuild, and tapping the device bar does nothing while it
     * is null.
     */
    private ArrayList<DeviceDetailResponse> arrResultDeviceList;
    private Context context;
    private DeviceListAdapter adapter;
    private ApiHelper apiHelper;
    private Bundle savedInstanceState;
    Dialog deviceListDialog;
    ListView deviceListView;
    private LinearLayout llDeviceList;
    private ImageView imgMapType;
    Button btn_dialod_cancel;
    GPSTracker gps;
    double Longitude = 0;
    private String SelectedDeviceName = "";
    private String TAG = FragmentTab1.class.getSimpleName() + " ";
    /**
     * Once true, notifyUpdatedDeviceList stops moving the camera; nothing in this class sets it
     * back to false, so only the first redraw that opens an info window calls setanimatcamera.
     */
    private boolean mapAlreadyZoom = false;
    private LocationManager mlocManager;
    private MyLocationListener mlocListener;

    public static FragmentTab1 newInstance() {
        FragmentTab1 fragment1 = new FragmentTab1();
        return fragment1;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tab1, null);
        // For API levels above 9, lifts all thread-policy checks on the calling thread, so
        // StrictMode does not stop blocking work such as network I/O done on the main thread.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Kept for the map-type dialog builder and for the drawable lookup by name in
        // notifyUpdatedDeviceList.
        context = getActivity();
        this.savedInstanceState = savedInstanceState;
        llDeviceList = (LinearLayout) view.findViewById(R.id.llDeviceList);
        imgMapType = (ImageView) view.findViewById(R.id.tab1MapType);
        imgMapType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FragmentTab1.this.context);
                builder.setTitle(getString(R.string.str_MapTitle));
                // The order of this array sets the index the handler below receives; for example,
                // picking the second entry gives which = 1 and selects the hybrid map type.
                String[] mapTypes = {getString(R.string.str_Map_NORMAL), getString(R.string.str_Map_HYBRID), getString(R.string.str_Map_SATELLITE), getString(R.string.str_Map_TERRAIN)};
                builder.setItems(mapTypes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Before the map has loaded there is no map to change.
                        if (map == null)
                            return;
                        switch (which) {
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
                        }

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        // The map loads asynchronously, so onMapReady, and with it the first marker drawing, runs
        // after createView has returned.
        initMap(savedInstanceState);
        mlocManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        mlocListener = new MyLocationListener();
        // Location updates wait for a location permission; the device list needs none.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Updates come only from the network provider, at most every 10000 ms with no minimum
            // distance; the registered listener only logs each fix.
            if (mlocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                mlocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 0, mlocListener);
            // The listener is created but never registered with the map
            GoogleMap.OnMyLocationButtonClickListener listener = new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    View mapView = mapFragment.getView();
                    View btnMyLocation = ((View) mapView
                            .findViewById(Integer.parseInt("1")).getParent())
                            .findViewById(Integer.parseInt("2"));

                    btnMyLocation.setBackgroundColor(getResources().getColor(R.color.app_green_color));
                    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) btnMyLocation.getLayoutParams();
                    // position on top
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    // Margins are in pixels: 180 from the top and 180 from the right.
                    rlp.setMargins(0, 180, 180, 0);
                    Log.e(TAG, "rlp");
                    return true;
                }
            };
        }
        // Tapping the device bar opens a fresh dialog on each tap; an empty list shows a toast
        // instead, and a null list does nothing.
        llDeviceList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (arrResultDeviceList != null) {
                    if (arrResultDeviceList.size() > 0) {
                        deviceListDialog = new Dialog(getActivity());
                        deviceListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        deviceListDialog.setCancelable(true);
                        deviceListDialog.setContentView(R.layout.layout_device_list);
                        deviceListView = (ListView) deviceListDialog.findViewById(R.id.lv_device);
                        btn_dialod_cancel = (Button) deviceListDialog.findViewById(R.id.btn_dialod_cancel);
                        // The adapter keeps the list object held by the field at this moment;
                        // later rebuilds assign a new list to the field, not to this adapter.
                        adapter = new DeviceListAdapter(FragmentTab1.this.getContext(), arrResultDeviceList);
                        deviceListView.setAdapter(adapter);
                        deviceListDialog.show();
                        btn_dialod_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deviceListDialog.cancel();
                            }
                        });

                        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                deviceListDialog.cancel();
                                isSelectFromDialog = true;
                                // The picked device's position is read before
                                // notifyUpdatedDeviceList runs, because that call replaces
                                // arrResultDeviceList with a newly built list.
                                LatLng location = new LatLng(
                                        arrResultDeviceList.get(position).latitude,
                                        arrResultDeviceList.get(position).longitude);
                                // The dialog position indexes the same filtered list, so the
                                // redraw opens the picked device's info window, provided arrResult
                                // has not changed since the dialog was built.
                                notifyUpdatedDeviceList(position);
                                Latitude = location.latitude;
                                Longitude = location.longitude;
                                // Always ends at zoom 15 on the picked device, whatever
                                // setanimatcamera did during the redraw.
                                map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Latitude, Longitude), 15.0f));
                            }

                        });

                    } else {
                        Toast.makeText(getActivity(), R.string.s_msg_no_devicefind, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        return view;
    }

    /**
     * Initialize Google Map
     */
    private void initMap(Bundle savedInstanceState) {
        // Initializes the Maps library before the map or BitmapDescriptorFactory is used.
        MapsInitializer.initialize(getActivity());
        mapFragment =
                (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapView);
        mapFragment.getMapAsync(this);

    }

    /**
     * Called once the map exists. With a location permission, it turns on the location layer and
     * centers the camera on the GPSTracker position at zoom 15. It then installs the marker and
     * map click handlers and draws the markers for device index 0.
     */
    private void setMap() {

        // The map's own location layer and the first camera move wait for a location permission;
        // the markers and their click handlers need none.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            map.setBuildingsEnabled(true);
            gps = new GPSTracker(getActivity());
            Latitude = gps.getLatitude();
            Longitude = gps.getLongitude();
            // Clears the map before the first camera move; the markers come back in the
            // notifyUpdatedDeviceList call at the end of this method.
            map.clear();
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(Latitude, Longitude), 15.0f));
        }
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Finds the tapped marker's device by exact position equality with each list
                // entry. If the marker sits at list index 2, for example, pos becomes 2, the
                // redraw opens that device's window and false is returned, so the map's default
                // marker handling also runs. With no match, true is returned and the default
                // handling is skipped.
                int pos = -1;
                for (int i = 0; i < arrResultDeviceList.size(); i++) {

                    LatLng location = new LatLng(
                            arrResultDeviceList.get(i).latitude,
                            arrResultDeviceList.get(i).longitude);
                    if (marker.getPosition().equals(location)) {
                        pos = i;
                        marker.showInfoWindow();
                        break;
                    }
                }
                boolean status = true;
                if (pos != -1) {
                    notifyUpdatedDeviceList(pos);
                    status = false;
                }
                return status;
            }
        });

        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng arg0) {
                // A tap on empty map reopens the first device's info window.
                notifyUpdatedDeviceList(0);
            }
        });
        notifyUpdatedDeviceList(0);

    }

    /**
     * A dialog pick keeps the current zoom and only moves to the location; any other call zooms to
     * 15. The flag is cleared after each call, so it affects one move only.
     */
    private void setanimatcamera(LatLng location, int pos) {
        if (isSelectFromDialog) {
            float zoompos = map.getCameraPosition().zoom;
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(location, zoompos));
        } else {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 15.0f));
        }
        isSelectFromDialog = false;
    }

    /**
     * Shows a progress dialog and requests the device list from the API. On success, it stores the
     * list in the hosting MainActivity, asks the other tabs to refresh, and redraws with the first
     * device selected. Any exception in that path is printed and the redraw is skipped; on failure
     * the error goes to Utils.showError.
     */
    public void updateDeviceList(final Marker marker) {
        Utils.showProgressDialog(getActivity(), null);
        Log.e(TAG, "Update Device List");
        apiHelper = new ApiHelper(getActivity());
        apiHelper.getDevices(new Callback<DeviceListResponse>() {
            @Override
            public void success(DeviceListResponse mainres, Response response) {
                Utils.dismissDialog();
                try {

                    ArrayList<DeviceDetailResponse> arrResultDeviceListTemp = mainres.arrayList;
                    ((MainActivity) getActivity()).arrResult = arrResultDeviceListTemp;
                    ((MainActivity) getActivity()).refreshDeviceListTab2Tab4();
                    arrResultDeviceList = new ArrayList<DeviceDetailResponse>();
                    for (int j = 0; j < arrResultDeviceListTemp.size(); j++) {
                        arrResultDeviceList.add(arrResultDeviceListTemp.get(j));

                    }
                    // notifyUpdatedDeviceList rebuilds arrResultDeviceList from arrResult, so the
                    // copy made above is replaced by the filtered list.
                    notifyUpdatedDeviceList(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                Utils.showError(getActivity(), error);
            }
        });
    }

    public void processResume() {

    }

    public void processPause() {

    }

    public void processDestroy() {

    }

    /** The location updates asked for in createView end with the view. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the network location updates requested in createView, so the listener gets no
        // fixes after the view is gone.
        mlocManager.removeUpdates(mlocListener);
    }

    /**
     * campos is an index into the filtered device list, not into arrResult. For example, latitudes
     * 59.3, 0 and 57.7 give a two-entry list with indexes 0 and 1, so campos 1 refers to the third
     * arrResult entry. Any exception, including a null map or a missing MainActivity host, is
     * printed and stops the redraw at that point.
     */
    public void notifyUpdatedDeviceList(int campos) {
        MainActivity activity = ((MainActivity) getActivity());
        try {

            arrResultDeviceList = new ArrayList<DeviceDetailResponse>();
            if (null != activity.arrResult) {
                for (int i = 0; i < activity.arrResult.size(); i++) {
                    System.out.println("Latitude and Longitude===========" + (activity.arrResult.get(i).latitude) + "====" + (activity.arrResult.get(i).longitude));
                    // Only a latitude greater than 0 is kept, so entries at latitude 0 or south of
                    // the equator get no marker and no list index.
                    if (activity.arrResult.get(i).latitude > 0)
                        arrResultDeviceList.add(activity.arrResult.get(i));
                }
            }
            // Removes every old marker, and with it any open info window, before all markers are
            // drawn again.
            map.clear();
            if (arrResultDeviceList != null) {
                for (int i = 0; i < arrResultDeviceList.size(); i++) {
                    LatLng location = new LatLng(
                            arrResultDeviceList.get(i).latitude,
                            arrResultDeviceList.get(i).longitude);

                    // Drawable name from category and status, e.g. category "a" and status
                    // "online" give "device_marker_a_online". A category or status with no such
                    // drawable gets the default offline marker.
                    String imageName = "device_marker_" + arrResultDeviceList.get(i).strCategory
                            + "_" + arrResultDeviceList.get(i).strStatus;
                    System.out.println("Image for Data===========" + imageName);
                    System.out.println("Latitude and Longitude===========" + arrResultDeviceList.get(i).latitude + "====" + arrResultDeviceList.get(i).longitude);
                    System.out.println("Here device name ===========" + arrResultDeviceList.get(i).strDeviceName);
                    // getIdentifier returns 0 when no drawable has that name in the given package,
                    // which triggers the fallback below.
                    int resourceId = context.getResources().getIdentifier(imageName, "drawable", "com.fenmenix.sveafordon");
                    if (resourceId == 0)
                        resourceId = R.drawable.device_marker_default_offline;
                    Bitmap icon = BitmapFactory.decodeResource(getResources(), resourceId);
                    // Each marker icon is scaled to 100 by 110 pixels, with filtering.
                    Bitmap smallMarker = Bitmap.createScaledBitmap(icon, 100, 110, true);
                    if (map != null) {
                        Marker marker = map.addMarker(new MarkerOptions()
                                .position(location)
                                .icon(BitmapDescriptorFactory.fromBitmap(smallMarker)));
                        // An index past the end falls back to the first device; for example,
                        // campos 5 with two devices becomes 0.
                        if (campos >= arrResultDeviceList.size()) {
                            campos = 0;
                        }
                        if (campos == i) {
                            // The map has one info-window adapter, so it is set to the device
                            // whose window opens.
                            map.setInfoWindowAdapter(new MyInfoWindowAdapter(arrResultDeviceList.get(i)));
                            marker.showInfoWindow();
                            if (!mapAlreadyZoom) {
                                mapAlreadyZoom = true;
                                setanimatcamera(location, campos);
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches an image with a GET request, using 10-second connect and read timeouts, decodes it
     * to a Bitmap and re-encodes it as JPEG at quality 100. It blocks the calling thread. Any
     * exception is printed rather than thrown, and the method returns whatever bytes were written,
     * which can be an empty array.
     */
    public byte[] downloadImage(URL toDownload) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            HttpURLConnection con = (HttpURLConnection) toDownload.openConnection();
            con.setRequestMethod("GET");
            con.setReadTimeout(10000);
            con.setConnectTimeout(10000);
            try {
                Bitmap b = BitmapFactory.decodeStream(con.getInputStream());
                // If decoding yields null, this call throws; the outer catch then leaves the
                // stream empty.
                b.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            } finally {
                // The connection is closed whether or not decoding succeeded.
                con.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bos.toByteArray();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The field is set before setMap, because setMap and the handlers it installs all use map.
        map = googleMap;
        setMap();
    }

    /**
     * Receives the network location fixes requested in createView; every callback only logs.
     */
    public class MyLocationListener implements LocationListener {

        private String TAG = MyLocationListener.class.getSimpleName();

        @Override
        public void onLocationChanged(Location loc) {
            LatLng pos = new LatLng(loc.getLatitude(), loc.getLongitude());
            Log.e(TAG, " onLocationChanged " + pos);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e(TAG, " onProviderDisabled ");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e(TAG, " onProviderEnabled ");
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e(TAG, " onStatusChanged ");
        }
    }

    /**
     * Caches a row's child views, stored on the row with setTag, so recycled rows skip
     * findViewById.
     */
    private static class ViewHolder {
        private TextView lblDeviceName;
        private TextView txtActiveDactive;
        private TextView txtDate;
        private TextView txtStatus;
        private LinearLayout llDeviceItem;
        private ImageView ivNext;
    }

    /**
     * Supplies the rows of the device-picker dialog from the list given at construction; the
     * context argument is not stored.
     */
    class DeviceListAdapter extends BaseAdapter {
        private ArrayList<DeviceDetailResponse> deviceDetailResponses;

        public DeviceListAdapter(Context context, ArrayList<DeviceDetailResponse> arrList) {
            deviceDetailResponses = arrList;
        }

        @Override
        public int getCount() {
            return deviceDetailResponses.size();
        }

        @Override
        public Object getItem(int i) {
            return deviceDetailResponses.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is the row position itself.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View listItem;
            if (convertView == null) {
                // Rows reuse the info-window layout, with the next arrow hidden.
                listItem = getActivity().getLayoutInflater().inflate(R.layout.marker_info_window, null);
                viewHolder = new ViewHolder();
                viewHolder.txtActiveDactive = (TextView) listItem.findViewById(R.id.txtActiveDactive);
                viewHolder.txtStatus = (TextView) listItem.findViewById(R.id.txtStatus);
                viewHolder.txtDate = (TextView) listItem.findViewById(R.id.txtDate);
                viewHolder.lblDeviceName = (TextView) listItem.findViewById(R.id.lblDeviceName);
                viewHolder.ivNext = (ImageView) listItem.findViewById(R.id.ivNext);
                viewHolder.llDeviceItem = (LinearLayout) listItem.findViewById(R.id.llDeviceItem);
                listItem.setTag(viewHolder);
            } else {
                listItem = convertView;
                viewHolder = (ViewHolder) listItem.getTag();
            }
            viewHolder.ivNext.setVisibility(View.GONE);
            // Only a status equal to online, ignoring case, shows the active label; any other
            // status shows the inactive one. Both branches display the raw status text, and a null
            // status would throw here.
            if (deviceDetailResponses.get(position).getStatus().equalsIgnoreCase("online")) {
                viewHolder.txtActiveDactive.setText(getResources().getString(R.string.str_Active_Marker));
                viewHolder.txtStatus.setText(deviceDetailResponses.get(position).getStatus());
            } else {
                viewHolder.txtActiveDactive.setText(getResources().getString(R.string.str_Dactive_Marker));
                viewHolder.txtStatus.setText(deviceDetailResponses.get(position).getStatus());
            }
            viewHolder.lblDeviceName.setText(deviceDetailResponses.get(position).strDeviceName);
            String inputDateStr = deviceDetailResponses.get(position).strlastupdate;
            // The last-update string is formatted by Utils.getDateAccordingToTimeZone before
            // display.
            viewHolder.txtDate.setText(Utils.getDateAccordingToTimeZone(inputDateStr));
            return listItem;
        }
    }

    /**
     * Renders the info window for one device fixed at construction. The contents view is inflated
     * once per adapter instance and filled again on each getInfoContents call.
     */
    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private final View myContentsView = getActivity().getLayoutInflater().inflate(R.layout.marker_info_window, null);
        private TextView txtActiveDactive;
        private ImageView ivNext;
        private TextView lblDeviceName;
        private TextView txtStatus;
        private TextView txtDate;
        LinearLayout llClickDevice;
        DeviceDetailResponse deviceDetailResponse;

        MyInfoWindowAdapter(DeviceDetailResponse deviceDetailResponse) {
            this.deviceDetailResponse = deviceDetailResponse;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            Log.e(TAG, "marker.getPosition() " + marker.getPosition());
            return null;
        }


        @Override
        public View getInfoContents(Marker marker) {
            txtActiveDactive = (TextView) myContentsView.findViewById(R.id.txtActiveDactive);
            lblDeviceName = (TextView) myContentsView.findViewById(R.id.lblDeviceName);
            txtStatus = (TextView) myContentsView.findViewById(R.id.txtStatus);
            txtDate = (TextView) myContentsView.findViewById(R.id.txtDate);
            ivNext = (ImageView) myContentsView.findViewById(R.id.ivNext);
            llClickDevice = (LinearLayout) myContentsView.findViewById(R.id.llClickDevice);
            if (deviceDetailResponse.getStatus().equalsIgnoreCase("online")) {
                txtActiveDactive.setText(getResources().getString(R.string.str_Active_Marker));
                txtStatus.setText(deviceDetailResponse.getStatus());
            } else {
                txtActiveDactive.setText(getResources().getString(R.string.str_Dactive_Marker));
                txtStatus.setText(deviceDetailResponse.getStatus());
            }
            lblDeviceName.setText(deviceDetailResponse.strDeviceName);
            String inputDateStr = deviceDetailResponse.strlastupdate;
            txtDate.setText(Utils.getDateAccordingToTimeZone(inputDateStr));
            // This listener only logs the device name; opening the device screen is handled by the
            // map's info-window click listener set below.
            llClickDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e(TAG, "Click on Device" + deviceDetailResponse.strDeviceName);
                }
            });
            // Each render replaces the map's single info-window click listener with one bound to
            // this adapter's device. A tap stores that device in the application singleton, then
            // opens DeviceInfoActivity with the slide animations.
            map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    SweTruckApplication.getInstance().currentDeviceInfo = deviceDetailResponse;
                    Log.e(TAG, "marker Position!! " + marker.getPosition());
                    Intent i = new Intent(getActivity(), DeviceInfoActivity.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            });
            return myContentsView;
        }
    }

}
