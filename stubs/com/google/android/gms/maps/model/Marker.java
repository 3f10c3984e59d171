/*
 * Stand-in for the Google Maps SDK (a renderer, not rebuilt here): keeps what the app adds and
 * draws it plainly on MapPanel. Only the members the app calls.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    /** What the map does when a marker is removed or its info window is asked for. */
    public interface Owner {
        void remove(Marker marker);

        void showInfoWindow(Marker marker);
    }

    private final Owner owner;
    private final LatLng position;
    private final BitmapDescriptor icon;

    public Marker(Owner owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.position;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void showInfoWindow() {
        owner.showInfoWindow(this);
    }

    public void remove() {
        owner.remove(this);
    }
}
