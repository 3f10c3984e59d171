/*
 * Holds eight nullable Integer values, one per notification kind: geofence enter and exit, device
 * online, offline and overspeed, ignition on and off, and alarm. Gson maps each field to the JSON
 * key in its SerializedName. Each getter returns the stored value unchanged, and each setter
 * replaces it.
 */
package com.fenmenix.sveafordon.struct.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Notifications {

    /**
     * The fields are boxed Integers, so a key missing from the JSON leaves its field null; a
     * caller that unboxes one must check for null first.
     */
    @SerializedName("geofenceEnter")
    @Expose
    private Integer geofenceEnter;
    @SerializedName("deviceOnline")
    @Expose
    private Integer deviceOnline;
    @SerializedName("deviceOffline")
    @Expose
    private Integer deviceOffline;
    @SerializedName("deviceOverspeed")
    @Expose
    private Integer deviceOverspeed;
    @SerializedName("geofenceExit")
    @Expose
    private Integer geofenceExit;
    @SerializedName("ignitionOn")
    @Expose
    private Integer ignitionOn;
    @SerializedName("alarm")
    @Expose
    private Integer alarm;
    @SerializedName("ignitionOff")
    @Expose
    private Integer ignitionOff;

    /**
     * The getters and setters do no checks or conversion, so any Integer, including null or a
     * negative value, is stored and returned as given.
     */
    public Integer getGeofenceEnter() {
        return geofenceEnter;
    }

    public void setGeofenceEnter(Integer geofenceEnter) {
        this.geofenceEnter = geofenceEnter;
    }

    public Integer getDeviceOnline() {
        return deviceOnline;
    }

    public void setDeviceOnline(Integer deviceOnline) {
        this.deviceOnline = deviceOnline;
    }

    public Integer getDeviceOffline() {
        return deviceOffline;
    }

    public void setDeviceOffline(Integer deviceOffline) {
        this.deviceOffline = deviceOffline;
    }

    public Integer getDeviceOverspeed() {
        return deviceOverspeed;
    }

    public void setDeviceOverspeed(Integer deviceOverspeed) {
        this.deviceOverspeed = deviceOverspeed;
    }

    public Integer getAlarm() {
        return alarm;
    }

    public void setAlarm(Integer alarm) {
        this.alarm = alarm;
    }

    public Integer getGeofenceExit() {
        return geofenceExit;
    }

    public void setGeofenceExit(Integer geofenceExit) {
        this.geofenceExit = geofenceExit;
    }

    public Integer getIgnitionOn() {
        return ignitionOn;
    }

    public void setIgnitionOn(Integer ignitionOn) {
        this.ignitionOn = ignitionOn;
    }

    public Integer getIgnitionOff() {
        return ignitionOff;
    }

    public void setIgnitionOff(Integer ignitionOff) {
        this.ignitionOff = ignitionOff;
    }
}
