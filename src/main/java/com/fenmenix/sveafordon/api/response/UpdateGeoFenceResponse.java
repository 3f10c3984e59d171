/*
 * Holds the fields of a geofence update reply and offers getGeoFance, which returns a new
 * GeoFenceInfoStruct without copying any of these fields into it.
 */
package com.fenmenix.sveafordon.api.response;

import com.fenmenix.sveafordon.struct.GeoFenceInfoStruct;

public class UpdateGeoFenceResponse {

    public int id;
    public int device_id;
    public String type;
    public String name;
    public String description;
    public String color;
    public int radius;
    public String points;
    public int allDevices;

    public GeoFenceInfoStruct getGeoFance()
    {
        GeoFenceInfoStruct obj = new GeoFenceInfoStruct();


        return obj;
    }



}
