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
    public void getGeoFance(GeoFenceInfoStruct geotFenceInfoStruct) {

        SweTruckApplication.getInstance().currentGeoInfo = new GeoFenceInfoStruct();
        SweTruckApplication.getInstance().currentGeoInfo.name = geotFenceInfoStruct.name;
        SweTruckApplication.getInstance().currentGeoInfo.description = geotFenceInfoStruct.description;
        SweTruckApplication.getInstance().currentGeoInfo.area = geotFenceInfoStruct.area;
        SweTruckApplication.getInstance().currentGeoInfo.attributes = geotFenceInfoStruct.attributes;
        SweTruckApplication.getInstance().currentGeoInfo.calendarid = geotFenceInfoStruct.calendarid;
        SweTruckApplication.getInstance().currentGeoInfo.userid = geotFenceInfoStruct.userid;
        SweTruckApplication.getInstance().currentGeoInfo.geofenceid = geotFenceInfoStruct.geofenceid;
        SweTruckApplication.getInstance().currentGeoInfo.type = geotFenceInfoStruct.type;
        SweTruckApplication.getInstance().currentGeoInfo.radius = geotFenceInfoStruct.radius;
        SweTruckApplication.getInstance().currentGeoInfo.points = geotFenceInfoStruct.points;
        SweTruckApplication.getInstance().currentGeoInfo.deviceId = geotFenceInfoStruct.deviceId;
        SweTruckApplication.getInstance().currentGeoInfo.strTime = geotFenceInfoStruct.strTime;
    }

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
