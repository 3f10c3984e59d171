/*
 * Sends one TripID string, which Gson writes under the key TripID.
 */
package com.fenmenix.sveafordon.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetTripRequest {

    @Expose
    @SerializedName("TripID")
    public String TripID;
}
