/*
 * Holds a geofence's name, devices, area and description, each mapped by Gson to the capitalized
 * JSON key in its SerializedName.
 */
package com.fenmenix.sveafordon.struct.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GeoFenceApiStruct {

    @SerializedName("Name")
    @Expose
    public String name;

    /**
     * Each device is a list of strings; the outer list stays null until it is set.
     */
    @SerializedName("Devices")
    @Expose
    public List<List<String>> devices = null;

    @SerializedName("Area")
    @Expose
    public String area;

    @SerializedName("Description")
    @Expose
    public String description;

}
