/*
 * Stand-in for the Google Maps SDK (a renderer, not rebuilt here): keeps what the app adds and
 * draws it plainly on MapPanel. Only the members the app calls.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    public static int initialize(Context context) {
        return 0;
    }
}
