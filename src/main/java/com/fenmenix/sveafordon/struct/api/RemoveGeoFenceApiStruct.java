/*
 * Carries one geofence ID; toString prints it unquoted, or null when unset.
 */
package com.fenmenix.sveafordon.struct.api;

public class RemoveGeoFenceApiStruct {
    public Integer GeoFenceID;

    @Override
    public String toString() {
        return "RemoveGeoFenceApiStruct{" +
                "GeoFenceID=" + GeoFenceID +
                '}';
    }
}
