/*
 * Holds one trip record, which is either a data row filled from JSON or a header row marked by
 * isHeader and headerTitle. The data fields start as 0 or empty strings and initTripDetail
 * overwrites them. clone and toString cover only the data fields, so header state stays with the
 * original object.
 */
package com.fenmenix.sveafordon.api.response;

import com.google.gson.JsonObject;
import com.fenmenix.sveafordon.util.DataUtils;

public class BrokenTripDetailResponse {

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


    /**
     * Parsing here never sets these two fields, so isHeader stays false and headerTitle stays null
     * until the caller assigns them.
     */
    public boolean isHeader;
    public String headerTitle;

    public BrokenTripDetailResponse() {
    }

    /**
     * Copies the twelve data fields into a new object, so a copy of a header row comes back with
     * isHeader false and headerTitle null.
     */
    public BrokenTripDetailResponse clone(){
        BrokenTripDetailResponse newobj = new BrokenTripDetailResponse();

        newobj.id = this.id;
        newobj.deviceId = this.deviceId;
        newobj.driver = this.driver;
        newobj.deviceName= this.deviceName;
        newobj.starttime= this.starttime;
        newobj.startpoints= this.startpoints;
        newobj.startaddress= this.startaddress;
        newobj.startodometer= this.startodometer;
        newobj.stoptime= this.stoptime;
        newobj.stopaddress = this.stopaddress;
        newobj.stopodometer = this.stopodometer;
        newobj.distance = this.distance;

        return newobj;
    }

    /**
     * Reads id and deviceId through getIntSafely and the ten other fields through getStringSafely,
     * each from the key of the same name.
     */
    public void initTripDetail(JsonObject jsonObject){

        id     = DataUtils.getIntSafely(jsonObject.get("id"));
        deviceId = DataUtils.getIntSafely(jsonObject.get("deviceId"));
        driver     = DataUtils.getStringSafely(jsonObject.get("driver"));
        deviceName = DataUtils.getStringSafely(jsonObject.get("deviceName"));
        starttime = DataUtils.getStringSafely(jsonObject.get("starttime"));
        startpoints = DataUtils.getStringSafely(jsonObject.get("startpoints"));
        startaddress = DataUtils.getStringSafely(jsonObject.get("startaddress"));
        startodometer = DataUtils.getStringSafely(jsonObject.get("startodometer"));
        stoptime = DataUtils.getStringSafely(jsonObject.get("stoptime"));
        stopaddress = DataUtils.getStringSafely(jsonObject.get("stopaddress"));
        stopodometer = DataUtils.getStringSafely(jsonObject.get("stopodometer"));
        distance = DataUtils.getStringSafely(jsonObject.get("distance"));
    }

    @Override
    public String toString() {
        // Lists deviceId through distance but not id, and starts with "{, ". stopaddress and
        // stopodometer are printed without quotes.
        return "BrokenTripDetailResponse{" +
                ", deviceId=" + deviceId +
                ", driver='" + driver + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", starttime='" + starttime + '\'' +
                ", startpoints='" + startpoints + '\'' +
                ", startaddress='" + startaddress + '\'' +
                ", startodometer='" + startodometer + '\'' +
                ", stoptime='" + stoptime + '\'' +
                ", stopaddress=" + stopaddress +
                ", stopodometer=" + stopodometer +
                ", distance='" + distance + '\'' +
                '}';
    }
}
