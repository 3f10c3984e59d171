package com.fenmenix.sveafordon.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The phone's last known position, read once when it is made. Without a location permission or a
 * fix, latitude and longitude are 0.
 */
public class GPSTracker {

    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    break;
                }
            }
        } catch (SecurityException e) {
            // No location permission: the position stays 0, 0.
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
