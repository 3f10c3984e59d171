/*
 * Stand-in for the Google Maps SDK (a renderer, not rebuilt here): keeps what the app adds and
 * draws it plainly on MapPanel. Only the members the app calls.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    public final PolylineOptions options;
    private final List<LatLng> points;

    /** Takes the options' points as they are now, as the SDK does. */
    public Polyline(PolylineOptions options) {
        this.options = options;
        this.points = new ArrayList<>(options.points);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }
}
