/*
 * Holds account credentials, token data and ten status counters, all as strings, and stores them
 * in the private "accinfo" preferences file. saveToLocal writes each field under its own field
 * name. loadLocalInfo reads the fields back with the same defaults as the initializers, so a save
 * followed by a load round-trips the values, and a load with nothing saved yields empty strings
 * and "0" counters. Both methods then log every stored entry, passing each through loggableValue
 * so the password and token are masked.
 */
package com.fenmenix.sveafordon.api.response;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fenmenix.sveafordon.app.SweTruckApplication;

import java.util.Map;

public class GetAccountResponse {
	
	public String strName = "";
	public String strPassword = "";
	public String strEmail = "";
    public String strToken = "";
    public String strExpirationTime = "";
    public String strPermission = "";
    /**
     * The ten counters are kept as strings that start at "0", the same fallback loadLocalInfo
     * uses.
     */
    public String deviceOnline = "0";
    public String deviceOffline= "0";
    public String deviceMoving= "0";
    public String deviceStopped= "0";
    public String deviceOverspeed= "0";
    public String alarm= "0";
    public String geofenceExit= "0";
    public String geofenceEnter= "0";
    public String ignitionOn= "0";
    public String ignitionOff= "0";
	
	/**
	 * Copies all sixteen fields into a new holder. The strings are shared but immutable, so
	 * editing either object leaves the other unchanged.
	 */
	public GetAccountResponse clone(){
		GetAccountResponse newobj = new GetAccountResponse();
		
		newobj.strName =this.strName;
		newobj.strPassword =this.strPassword;
		newobj.strEmail =this.strEmail;
        newobj.strToken = this.strToken;
        newobj.strExpirationTime = this.strExpirationTime;
        newobj.strPermission = this. strPermission;
        newobj.deviceOnline = this.deviceOnline;
        newobj.deviceOffline = this.deviceOffline;
        newobj.deviceMoving =this.deviceMoving;
        newobj.deviceStopped = this.deviceStopped;
        newobj.deviceOverspeed = this.deviceOverspeed;
        newobj.alarm = this.alarm;
        newobj.geofenceExit = this.geofenceExit;
        newobj.geofenceEnter =this.geofenceEnter;
        newobj.ignitionOn = this.ignitionOn;
        newobj.ignitionOff = this.ignitionOff;
		return newobj;
	}

    public void saveToLocal(){
        // Takes its context from the application singleton, so no Context argument is needed, but
        // SweTruckApplication.getInstance() must return a live instance.
        SharedPreferences settings = SweTruckApplication.getInstance().getSharedPreferences("accinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("strName", strName);
        editor.putString("strEmail", strEmail);
        editor.putString("strPassword", strPassword);
        editor.putString("strToken", strToken);
        editor.putString("strExpirationTime", strExpirationTime);
        editor.putString("strPermission", strPermission);
        editor.putString("deviceOnline", deviceOnline);
        editor.putString("deviceOffline", deviceOffline);
        editor.putString("deviceMoving", deviceMoving);
        editor.putString("deviceStopped", deviceStopped);
        editor.putString("deviceOverspeed", deviceOverspeed);
        editor.putString("alarm", alarm);
        editor.putString("geofenceExit", geofenceExit);
        editor.putString("geofenceEnter", geofenceEnter);
        editor.putString("ignitionOn", ignitionOn);
        editor.putString("ignitionOff", ignitionOff);

        // commit writes synchronously on the calling thread and its boolean result is ignored, so
        // the log loop below runs only after the write completes.
        editor.commit();


        // Display all map values, secrets masked
        Map<String, ?> values = settings.getAll();
        // Logs every entry in the file, including keys not written above, with strPassword and
        // strToken replaced by "***".
        for (Map.Entry<String, ?> value : values.entrySet()) {
            Log.d("map values", value.getKey() + ": " + loggableValue(value));
        }



    }

    /**
     * A key that was never saved falls back to its initializer's default; e.g. a missing
     * deviceOnline reads as "0" and a missing strEmail as "".
     */
    public void loadLocalInfo(){
        SharedPreferences settings = SweTruckApplication.getInstance().getSharedPreferences("accinfo", Context.MODE_PRIVATE);

        strName = settings.getString("strName", "");
        strEmail = settings.getString("strEmail", "");
        strPassword = settings.getString("strPassword", "");
        strToken = settings.getString("strToken", "");
        strExpirationTime = settings.getString("strExpirationTime", "");
        strPermission = settings.getString("strPermission", "");
        deviceOnline = settings.getString("deviceOnline", "0");
        deviceOffline = settings.getString("deviceOffline", "0");
        deviceMoving = settings.getString("deviceMoving", "0");
        deviceStopped = settings.getString("deviceStopped", "0");
        deviceOverspeed = settings.getString("deviceOverspeed", "0");
        alarm = settings.getString("alarm", "0");
        geofenceExit = settings.getString("geofenceExit", "0");
        geofenceEnter = settings.getString("geofenceEnter", "0");
        ignitionOn = settings.getString("ignitionOn", "0");
        ignitionOff = settings.getString("ignitionOff", "0");


        // Display all map values, secrets masked
        Map<String, ?> values = settings.getAll();
        for (Map.Entry<String, ?> value : values.entrySet()) {
            Log.d("GET map values", value.getKey() + ": " + loggableValue(value));
        }

    }

    /**
     * Masks by key only: strPassword and strToken print "***", and any other key prints its
     * value's toString, so strEmail shows the stored address.
     */
    private static String loggableValue(Map.Entry<String, ?> value) {
        if ("strPassword".equals(value.getKey()) || "strToken".equals(value.getKey())) {
            return "***";
        }
        return value.getValue().toString();
    }

    @Override
    public String toString() {
        // Prints every field, with "***" in place of the password and token values.
        return "GetAccountResponse{" +
                "strName='" + strName + '\'' +
                ", strPassword='***'" +
                ", strEmail='" + strEmail + '\'' +
                ", strToken='***'" +
                ", strExpirationTime='" + strExpirationTime + '\'' +
                ", strPermission='" + strPermission + '\'' +
                ", deviceOnline='" + deviceOnline + '\'' +
                ", deviceOffline='" + deviceOffline + '\'' +
                ", deviceMoving='" + deviceMoving + '\'' +
                ", deviceStopped='" + deviceStopped + '\'' +
                ", deviceOverspeed='" + deviceOverspeed + '\'' +
                ", alarm='" + alarm + '\'' +
                ", geofenceExit='" + geofenceExit + '\'' +
                ", geofenceEnter='" + geofenceEnter + '\'' +
                ", ignitionOn='" + ignitionOn + '\'' +
                ", ignitionOff='" + ignitionOff + '\'' +
                '}';
    }
}
