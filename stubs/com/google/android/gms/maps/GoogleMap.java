/*
 * Stand-in for the Google Maps SDK (a renderer, not rebuilt here): keeps what the app adds and
 * draws it plainly on MapPanel. Only the members the app calls.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap implements Marker.Owner {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    final List<Marker> markers = new ArrayList<>();
    final List<Circle> circles = new ArrayList<>();
    final List<Polygon> polygons = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private int mapType = MAP_TYPE_NORMAL;
    private final UiSettings uiSettings = new UiSettings();
    private InfoWindowAdapter infoWindowAdapter;
    OnMapClickListener mapClickListener;
    OnMarkerClickListener markerClickListener;
    OnPolygonClickListener polygonClickListener;
    OnInfoWindowClickListener infoWindowClickListener;
    MapPanel panel;

    // What the map holds, for reading: a renderer would show these.
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Circle> getCircles() {
        return new ArrayList<>(circles);
    }

    public List<Polygon> getPolygons() {
        return new ArrayList<>(polygons);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        redraw();
    }

    /**
     * Does nothing, so no location dot or button appears, unlike the SDK, which draws the device's
     * location layer when this is enabled.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setBuildingsEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Moves at once; a bounds update takes the largest zoom at which the bounds fit the panel. */
    public void animateCamera(CameraUpdate update) {
        float zoom = update.zoom;
        // Before the panel is laid out, or while the padding leaves it no room, a bounds update
        // falls back to zoom 15, whereas the SDK throws IllegalStateException for a bounds update
        // on a map not yet laid out.
        if (update.bounds != null) {
            zoom = 15;
            if (panel != null && panel.getWidth() > 2 * update.padding && panel.getHeight() > 2 * update.padding) {
                double spanLng = Math.max(1e-9, update.bounds.northeast.longitude - update.bounds.southwest.longitude);
                double spanLat = Math.max(1e-9, update.bounds.northeast.latitude - update.bounds.southwest.latitude);
                double fit = Math.min((panel.getWidth() - 2 * update.padding) / spanLng,
                        (panel.getHeight() - 2 * update.padding) / spanLat);
                zoom = (float) Math.min(21, Math.log(fit * 360 / 256) / Math.log(2));
            }
        }
        camera = new CameraPosition(update.target, zoom);
        redraw();
    }

    public void clear() {
        markers.clear();
        circles.clear();
        polygons.clear();
        polylines.clear();
        if (panel != null)
            panel.hideInfoWindow();
        redraw();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        redraw();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        redraw();
        return circle;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        redraw();
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        redraw();
        return polyline;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
        polygonClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    @Override
    public void remove(Marker marker) {
        markers.remove(marker);
        if (panel != null && panel.infoWindowMarker == marker)
            panel.hideInfoWindow();
        redraw();
    }

    /** Builds the window from the adapter, as the SDK does, and shows it above the marker. */
    @Override
    public void showInfoWindow(Marker marker) {
        // With no adapter, or when both adapter methods give null, nothing is shown, unlike the
        // SDK, which then draws its default window from the marker's title and snippet.
        if (panel == null || infoWindowAdapter == null || !markers.contains(marker))
            return;
        View window = infoWindowAdapter.getInfoWindow(marker);
        if (window == null)
            window = infoWindowAdapter.getInfoContents(marker);
        if (window != null)
            panel.showInfoWindow(marker, window);
    }

    private void redraw() {
        if (panel != null) {
            panel.placeInfoWindow(); // an open info window follows its marker
            panel.invalidate();
        }
    }
}
