/*
 * Request body that completes a trip by its id with a stop time, a stop address and a distance,
 * all sent as strings under capitalized keys.
 */
package com.fenmenix.sveafordon.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FixBrokenTripRequest {

    @SerializedName("TripID")
    @Expose
    public String TripID;
    @SerializedName("Stoptime")
    @Expose
    public String Stoptime;
    @SerializedName("Stopaddress")
    @Expose
    public String Stopaddress;
    @SerializedName("Distance")
    @Expose
    public String Distance;


}
