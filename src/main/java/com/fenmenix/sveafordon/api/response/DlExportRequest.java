/*
 * Request body asking for an export of the listed devices between two dates, with an email address
 * and a type.
 */
package com.fenmenix.sveafordon.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DlExportRequest {

    /**
     * Starts null, and Gson by default leaves null fields out of the JSON it writes.
     */
    @SerializedName("deviceID")
    @Expose
    public List<String> deviceID = null;
    @SerializedName("startdate")
    @Expose
    public String startdate;
    @SerializedName("enddate")
    @Expose
    public String enddate;
    @SerializedName("email")
    @Expose
    public String email;
    @SerializedName("type")
    @Expose
    public String type;

}
