/*
 * Carries a device ID and a distance, each bound by Gson to the JSON key of the same name.
 */
package com.fenmenix.sveafordon.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Update of distnce
 */
public class UpdateMileRequest {
    @SerializedName("DeviceID")
    @Expose
    public String DeviceID;

    @SerializedName("Distance")
    @Expose
    public Integer Distance;

}
