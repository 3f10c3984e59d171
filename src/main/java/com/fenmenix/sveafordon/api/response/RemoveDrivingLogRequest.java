/*
 * Carries one TripID string, which Gson serializes under the key TripID.
 */
package com.fenmenix.sveafordon.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemoveDrivingLogRequest {

    @Expose
    @SerializedName("TripID")
    public String TripID;
}
