/*
 * Holds one trip record together with a single point's name, coordinates, speed and fix time, all
 * read from one Gson JsonObject by initTripDetail. Every field keeps its zero or empty starting
 * value until that call. clone gives a field-by-field copy that shares only immutable values.
 */
package com.fenmenix.sveafordon.api.response;

import com.google.gson.JsonObject;
import com.fenmenix.sveafordon.util.DataUtils;

public class GetTripDetailResponse {

    /**
     * The boxed Integer fields start at 0 rather than null, so unboxing them before initTripDetail
     * runs does not throw.
     */
    public Integer startposition = 0;
    public Integer stopposition = 0;
    public String starttime = "";
    public String stoptime = "";
    public String startaddress = "";
    public String stopaddress = "";
    /**
     * Odometer, distance and speed are kept as strings, so any arithmetic on them needs parsing
     * first.
     */
    public String startodometer = "";
    public String stopodometer="";
    public String distance = "";
    public String triptype = "";
    public String purpose = "";
    public String driver = "";
    public Integer deviceid=0;
    public Integer id = 0;
    public String name = "";
    /**
     * The coordinates are boxed Doubles starting at 0.0, so an unfilled record reads as latitude
     * 0.0, longitude 0.0 rather than null.
     */
    public Double latitude = 0.0;
    public Double longitude= 0.0;
    public String speed = "";
    public String fixtime = "";

    @Override
    public GetTripDetailResponse clone()
    {
        // Every field holds an immutable Integer, Double or String, so copying the references
        // yields a copy whose fields can be reassigned on their own.
        GetTripDetailResponse newobj = new GetTripDetailResponse();
        newobj.startposition = this.startposition;
        newobj.stopposition = this.stopposition;
        newobj.starttime = this.starttime;
        newobj.stoptime = this.stoptime;
        newobj.startaddress = this.startaddress;
        newobj.stopaddress = this.stopaddress;
        newobj.startodometer = this.startodometer;
        newobj.stopodometer = this.stopodometer;

        newobj.distance = this.distance;
        newobj.triptype = this.triptype;
        newobj.purpose = this.purpose;
        newobj.driver= this.driver;
        newobj.deviceid = this.deviceid;

        newobj.id = this.id;
        newobj.name = this.name;
        newobj.latitude = this.latitude;
        newobj.longitude = this.longitude;
        newobj.speed = this.speed;
        newobj.fixtime = this.fixtime;
        return newobj;
    }

    /**
     * Reads each field by its exact server key. An absent key passes null from Gson's get to
     * DataUtils. The key deviceid is all lower case here, unlike deviceId in the handled and
     * unhandled trip replies.
     */
    public void initTripDetail(JsonObject resultObject) {
        this.id = DataUtils.getIntSafely(resultObject.get("id"));
        this.startposition = DataUtils.getIntSafely(resultObject.get("startposition"));
        this.stopposition = DataUtils.getIntSafely(resultObject.get("stopposition"));
        this.starttime = DataUtils.getStringSafely(resultObject.get("starttime"));
        this.stoptime = DataUtils.getStringSafely(resultObject.get("stoptime"));
        this.startaddress = DataUtils.getStringSafely(resultObject.get("startaddress"));
        this.stopaddress = DataUtils.getStringSafely(resultObject.get("stopaddress"));
        this.startodometer = DataUtils.getStringSafely(resultObject.get("startodometer"));
        this.stopodometer = DataUtils.getStringSafely(resultObject.get("stopodometer"));

        this.distance = DataUtils.getStringSafely(resultObject.get("distance"));
        this.triptype = DataUtils.getStringSafely(resultObject.get("triptype"));
        this.purpose = DataUtils.getStringSafely(resultObject.get("purpose"));
        this.driver = DataUtils.getStringSafely(resultObject.get("driver"));
        this.deviceid = DataUtils.getIntSafely(resultObject.get("deviceid"));


        // These point fields come from the same JSON object as the trip fields, so one record
        // fills both the trip and its point.
        this.name = DataUtils.getStringSafely(resultObject.get("name"));
        this.latitude = DataUtils.getDoubleSafely(resultObject.get("latitude"));
        this.longitude = DataUtils.getDoubleSafely(resultObject.get("longitude"));
        this.speed = DataUtils.getStringSafely(resultObject.get("speed"));
        this.fixtime = DataUtils.getStringSafely(resultObject.get("fixtime"));
    }


    /**
     * Lists every field except id on one line, and nothing in the class reads this text back.
     */
    public String toString() {
        return "GetTripDetailResponse{, startposition=" + startposition + ", stopposition='" + stopposition
                + "', starttime='" + starttime+ "', stoptime='" + stoptime
                + "', startaddress='" + startaddress + "', stopaddress='" + stopaddress
                + "', startodometer='" + startodometer + "', stopodometer='" + stopodometer
                + "', distance='" + distance + "', triptype=" + triptype
                + ", purpose=" + purpose
                + ", driver='" + driver
                + "', deviceid='" + deviceid
                + "', name='" + name
                + "', latitude='" + latitude
                + "', longitude='" + longitude
                + "', speed='" + speed
                 + "', fixtime='" + fixtime
                + "'}";
    }
}
