/*
 * Holds one unhandled trip that initTripDetail reads from a Gson JsonObject: ids, username, device
 * name, start and stop times, addresses and odometers, start points and distance, each zero or
 * empty until filled. isHeader and headerTitle are set only from outside the class, since
 * initTripDetail and clone leave them alone.
 */
package com.fenmenix.sveafordon.api.response;

import com.google.gson.JsonObject;
import com.fenmenix.sveafordon.util.DataUtils;

public class UnhandledTripDetailResponse {
    /**
     * A clone gets false and null for these two, so callers that use them must set them again on
     * the copy.
     */
    public boolean isHeader;
    public String headerTitle;

    public Integer id = 0;
    public Integer deviceId = 0;
    public String username = "";
    public String deviceName = "";
    public String starttime = "";
    public String startpoints = "";
    public String startaddress = "";
    public String startodometer = "";
    public String stoptime = "";
    public String stopaddress = "";
    public String stopodometer = "";
    public String distance = "";


    @Override
    public UnhandledTripDetailResponse clone()
    {
        // Sharing references is enough because Integer and String values cannot change, so the
        // copy's fields can be reassigned independently.
        UnhandledTripDetailResponse newobj = new UnhandledTripDetailResponse();
        newobj.id = this.id;
        newobj.deviceId = this.deviceId;
        newobj.username = this.username;
        newobj.deviceName = this.deviceName;
        newobj.starttime = this.starttime;
        newobj.startpoints = this.startpoints;
        newobj.startaddress = this.startaddress;
        newobj.startodometer = this.startodometer;
        newobj.stoptime = this.stoptime;
        newobj.stopaddress = this.stopaddress;
        newobj.stopodometer = this.stopodometer;
        newobj.distance = this.distance;
        return newobj;
    }

    /**
     * Reads username where the handled reply reads driver, and camel-case deviceId and deviceName.
     * Every key must match case exactly, and a null resultObject throws NullPointerException.
     */
    public void initTripDetail(JsonObject resultObject) {
        this.id = DataUtils.getIntSafely(resultObject.get("id"));
        this.deviceId = DataUtils.getIntSafely(resultObject.get("deviceId"));
        this.username = DataUtils.getStringSafely(resultObject.get("username"));
        this.deviceName = DataUtils.getStringSafely(resultObject.get("deviceName"));
        this.starttime = DataUtils.getStringSafely(resultObject.get("starttime"));
        this.startpoints = DataUtils.getStringSafely(resultObject.get("startpoints"));
        this.startaddress = DataUtils.getStringSafely(resultObject.get("startaddress"));
        this.startodometer = DataUtils.getStringSafely(resultObject.get("startodometer"));
        this.stoptime = DataUtils.getStringSafely(resultObject.get("stoptime"));
        this.stopaddress = DataUtils.getStringSafely(resultObject.get("stopaddress"));
        this.stopodometer = DataUtils.getStringSafely(resultObject.get("stopodometer"));
        this.distance = DataUtils.getStringSafely(resultObject.get("distance"));
    }


    /**
     * Omits id and labels the text DrivingLogsDetailResponse, the same label the handled reply
     * prints, so logs alone do not tell the two apart.
     */
    public String toString() {
        return "DrivingLogsDetailResponse{, deviceId=" + deviceId + ", username='" + username
                + "', deviceName='" + deviceName+ "', starttime='" + starttime
                + "', startpoints='" + startpoints + "', startaddress='" + startaddress
                + "', startodometer='" + startodometer + "', stoptime='" + stoptime
                + "', stopaddress=" + stopaddress + ", stopodometer=" + stopodometer
                + ", distance='" + distance
                + "'}";
    }

}
