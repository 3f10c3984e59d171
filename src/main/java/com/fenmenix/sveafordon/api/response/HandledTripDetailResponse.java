/*
 * Holds one handled trip that initTripDetail reads from a Gson JsonObject: ids, driver, device
 * name, start and stop times, addresses and odometers, start points and distance. Each trip field
 * starts at zero or an empty string. isHeader and headerTitle are set only from outside the class.
 */
package com.fenmenix.sveafordon.api.response;

import com.google.gson.JsonObject;
import com.fenmenix.sveafordon.util.DataUtils;

public class HandledTripDetailResponse {
    /**
     * Neither initTripDetail nor clone writes these two, so a clone always has isHeader false and
     * headerTitle null.
     */
    public boolean isHeader;
    public String headerTitle;

    public Integer id = 0;
    public Integer deviceId = 0;
    public String driver = "";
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
    public HandledTripDetailResponse clone()
    {
        // Integer and String values are immutable, so sharing the references gives a copy whose
        // trip fields can be reassigned independently.
        HandledTripDetailResponse newobj = new HandledTripDetailResponse();
        newobj.id = this.id;
        newobj.deviceId = this.deviceId;
        newobj.driver = this.driver;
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
     * Reads driver where the unhandled reply reads username, plus camel-case deviceId and
     * deviceName. Any key with different casing is not found, and Gson's get then hands null to
     * DataUtils.
     */
    public void initTripDetail(JsonObject resultObject) {
        this.id = DataUtils.getIntSafely(resultObject.get("id"));
        this.deviceId = DataUtils.getIntSafely(resultObject.get("deviceId"));
        this.driver = DataUtils.getStringSafely(resultObject.get("driver"));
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
     * Lists every trip field except id under the label DrivingLogsDetailResponse, which is the
     * same label the unhandled reply prints.
     */
    public String toString() {
        return "DrivingLogsDetailResponse{, deviceId=" + deviceId + ", driver='" + driver
                + "', deviceName='" + deviceName+ "', starttime='" + starttime
                + "', startpoints='" + startpoints + "', startaddress='" + startaddress
                + "', startodometer='" + startodometer + "', stoptime='" + stoptime
                + "', stopaddress=" + stopaddress + ", stopodometer=" + stopodometer
                + ", distance='" + distance
                + "'}";
    }

}
