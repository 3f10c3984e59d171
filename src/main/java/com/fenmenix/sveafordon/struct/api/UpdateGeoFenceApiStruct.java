/*
 * Holds a geofence ID plus its new name, devices, area and description, mapped by Gson to the JSON
 * keys in each SerializedName; newDevices stays null until set.
 */
package com.fenmenix.sveafordon.struct.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateGeoFenceApiStruct {

    @SerializedName("newName")
    @Expose
    public String newName;

    @SerializedName("newDevices")
    @Expose
    public List<List<String>> newDevices = null;

    @SerializedName("newArea")
    @Expose
    public String newArea;

    @SerializedName("newDescription")
    @Expose
    public String newDescription;

    @SerializedName("GeofenceID")
    @Expose
    public Integer geofenceID;

}
