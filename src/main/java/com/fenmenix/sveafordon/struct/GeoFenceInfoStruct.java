/*
 * Holds one geofence's details as public fields with empty defaults and copies them into the
 * application's shared current geofence. copyToCurrentGeoInfo replaces that shared object with a
 * fresh instance before filling it, so code still holding the old reference keeps the old values.
 * toString formats every field for logging.
 */
package com.fenmenix.sveafordon.struct;

import com.fenmenix.sveafordon.app.SweTruckApplication;

import java.util.ArrayList;

/**
 * Class For GeoFenceInfoStruct.
 */
public class GeoFenceInfoStruct {

    /**
     * contains the geofence name
     */
    public String name = "";

    /**
     * contains geofencedescription
     */
    public String description = "";

    /**
     * contains geofenceArea
     */
    public String area = "";


    /**
     * contains geofence  attributes
     */
    public String attributes = "";


    /**
     * contains geofence  calendarid
     */
    public String calendarid = "";


    /**
     * contains geofence  userId
     */
    public int userid = 0;


    /**
     * contains geofence  geofenceid
     */
    public int geofenceid = 0;


    /**
     * contains geofence type
     */
    public String type = "";


    /**
     * contains geofence  radius
     */
    public String radius = "";


    /**
     * contains geofence  points
     */
    public String points = "";


    /**
     * contains geofence  device_id
     */
    public ArrayList<Integer> deviceId = new ArrayList<Integer>();


    /**
     * contains geofence  strTime
     */
    public String strTime = "";




    /**
     * Copies the given geofence into the application's current geofence.
     */
    public void copyToCurrentGeoInfo(GeoFenceInfoStruct geoFenceInfoStruct) {

        // The receiver's own fields are never read; only the argument's are. A new instance is
        // assigned first so no field of the previous current geofence survives, and a null
        // argument throws at the first field read.
        SweTruckApplication.getInstance().currentGeoInfo = new GeoFenceInfoStruct();
        SweTruckApplication.getInstance().currentGeoInfo.name = geoFenceInfoStruct.name;
        SweTruckApplication.getInstance().currentGeoInfo.description = geoFenceInfoStruct.description;
        SweTruckApplication.getInstance().currentGeoInfo.area = geoFenceInfoStruct.area;
        SweTruckApplication.getInstance().currentGeoInfo.attributes = geoFenceInfoStruct.attributes;
        SweTruckApplication.getInstance().currentGeoInfo.calendarid = geoFenceInfoStruct.calendarid;
        SweTruckApplication.getInstance().currentGeoInfo.userid = geoFenceInfoStruct.userid;
        SweTruckApplication.getInstance().currentGeoInfo.geofenceid = geoFenceInfoStruct.geofenceid;
        SweTruckApplication.getInstance().currentGeoInfo.type = geoFenceInfoStruct.type;
        SweTruckApplication.getInstance().currentGeoInfo.radius = geoFenceInfoStruct.radius;
        SweTruckApplication.getInstance().currentGeoInfo.points = geoFenceInfoStruct.points;
        // Only the list reference is copied, so the current geofence and the source share one
        // deviceId list and changes made through either are seen by both.
        SweTruckApplication.getInstance().currentGeoInfo.deviceId = geoFenceInfoStruct.deviceId;
        SweTruckApplication.getInstance().currentGeoInfo.strTime = geoFenceInfoStruct.strTime;
    }

    /**
     * Strings are printed in single quotes and numbers and the list bare, for example
     * name='Depot', userid=3, deviceId=[1, 2].
     */
    @Override
    public String toString() {
        return "GeoFenceInfoStruct{" +
                "name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", area='" + area + '\'' +
                ", attributes='" + attributes + '\'' +
                ", calendarid='" + calendarid + '\'' +
                ", userid=" + userid +
                ", geofenceid=" + geofenceid +
                ", type='" + type + '\'' +
                ", radius='" + radius + '\'' +
                ", points='" + points + '\'' +
                ", deviceId=" + deviceId +
                ", strTime='" + strTime + '\'' +
                '}';
    }
}
