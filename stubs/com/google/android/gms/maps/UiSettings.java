/*
 * Stand-in for the Google Maps SDK (a renderer, not rebuilt here): keeps what the app adds and
 * draws it plainly on MapPanel. Only the members the app calls.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
